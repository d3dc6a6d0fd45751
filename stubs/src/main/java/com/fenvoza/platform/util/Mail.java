// Stand-in for the host's mail: no mail leaves; each one is recorded in the table ZDMail.
package com.fenvoza.platform.util;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.LogUtil;

import java.util.Date;

public class Mail {
	public static String sendSimpleEmail(Mapx<String, String> mail) {
		new Q("insert into ZDMail(ToUser,Subject,Content,AddTime) values(?,?,?,?)", mail.get("ToUser"), mail.get("Subject"),
				mail.get("Content"), new Date()).executeNoQuery();
		LogUtil.info("mail to " + mail.get("ToUser") + ": " + mail.get("Subject"));
		return "success";
	}
}
