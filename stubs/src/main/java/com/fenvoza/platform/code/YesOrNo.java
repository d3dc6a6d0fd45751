// Stand-in for the host.
package com.fenvoza.platform.code;

public class YesOrNo {
	public static boolean isYes(String value) {
		return "Y".equals(value);
	}
}
