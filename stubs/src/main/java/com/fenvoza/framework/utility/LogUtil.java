// Stand-in for the host.
package com.fenvoza.framework.utility;

public class LogUtil {
	public static void info(String message) {
		System.out.println("INFO " + message);
	}

	public static void warn(String message) {
		System.err.println("WARN " + message);
	}
}
