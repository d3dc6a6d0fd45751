// Stand-in for the host: the administrator's user name, setting AdminUserName (default admin).
package com.fenvoza.platform.config;

public class AdminUserName {
	public static String getValue() {
		return System.getProperty("AdminUserName", "admin");
	}
}
