// Stand-in for the host.
package com.fenvoza.framework.utility;

public class ObjectUtil {
	/**
	 * Null, an empty string and the number zero are empty.
	 */
	public static boolean empty(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue() == 0;
		}
		return o == null || o.toString().isEmpty();
	}

	public static boolean notEmpty(Object o) {
		return !empty(o);
	}

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A number, or the text of one; anything else is 0.
	 */
	public static long toLong(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return empty(o) ? 0 : Long.parseLong(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
