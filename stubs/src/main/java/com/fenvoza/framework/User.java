// Stand-in for the host.
package com.fenvoza.framework;

import com.fenvoza.schema.ZDUser;

public class User {
	public static String getUserName() {
		return (String) Current.get("User.UserName");
	}

	public static String getBranchInnerCode() {
		return (String) Current.get("User.BranchInnerCode");
	}

	/**
	 * Sign-in stand-in: a user name and no password.
	 */
	public static boolean login(String userName) {
		ZDUser user = new ZDUser();
		user.setUserName(userName);
		if (userName == null || !user.fill()) {
			return false;
		}
		Current.put("User.UserName", userName);
		Current.put("User.BranchInnerCode", user.getBranchInnerCode());
		return true;
	}
}
