// Stand-in for the host.
package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.User;
import com.fenvoza.framework.data.Q;
import com.fenvoza.schema.ZCContent;

import java.util.Date;

public class ContentLogBL {
	public static void success(ZCContent content, String actionType, String message) {
		new Q("insert into ZCContentLog(DataType,DataID,ActionType,Message,AddUser,AddTime) values(?,?,?,?,?,?)", "Content",
				content.getLong("ID"), actionType, message, User.getUserName(), new Date()).executeNoQuery();
	}
}
