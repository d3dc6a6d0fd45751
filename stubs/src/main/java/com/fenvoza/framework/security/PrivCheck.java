// Stand-in for the host: privileges; the admin holds all, others those listed for them or their roles.
package com.fenvoza.framework.security;

import com.fenvoza.framework.User;
import com.fenvoza.framework.data.Q;
import com.fenvoza.platform.config.AdminUserName;

public class PrivCheck {
	public static boolean check(String code) {
		String user = User.getUserName();
		if (AdminUserName.getValue().equals(user)) {
			return true;
		}
		return new Q("select count(1) from ZDPrivilege where Code=? and (Owner=? or Owner in "
				+ "(select RoleCode from ZDUserRole where UserName=?))", code, user, user).executeInt() > 0;
	}
}
