// Stand-in for the host.
package com.fenvoza.platform.util;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;

import java.util.Date;

public class MessageCache {
	public static void addMessage(Transaction tran, String subject, String content, String toUser, String fromUser,
			String redirectURL) {
		tran.add(new Q("insert into ZDMessage(Subject,Content,ToUser,FromUser,RedirectURL,AddTime) values(?,?,?,?,?,?)",
				subject, content, toUser, fromUser, redirectURL, new Date()));
	}
}
