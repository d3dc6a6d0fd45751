// Stand-in for the host.
package com.fenvoza.framework.utility;

import com.fenvoza.framework.collection.Mapx;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Empty, or the text "null".
	 */
	public static boolean isNull(String s) {
		return isEmpty(s) || "null".equals(s);
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	public static boolean isDigit(String s) {
		return isNotEmpty(s) && s.chars().allMatch(Character::isDigit);
	}

	/**
	 * As the browser's escape(): letters, digits and @*_+-./ stay, other characters become %XX or
	 * %uXXXX, so the result fits in any script string and unescape() gives it back.
	 */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				sb.append(c < 256 ? String.format("%%%02X", (int) c) : String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	public static String replaceEx(String s, String from, String to) {
		return s == null ? null : s.replace(from, to == null ? "" : to);
	}

	/**
	 * "a=1,b=2" split by "," and "=" gives {a=1, b=2}; a piece without the separator is left out.
	 */
	public static Mapx<String, String> splitToMapx(String s, String entrySeparator, String keySeparator) {
		Mapx<String, String> map = new Mapx<String, String>();
		for (String entry : isEmpty(s) ? new String[0] : s.split(java.util.regex.Pattern.quote(entrySeparator))) {
			int i = entry.indexOf(keySeparator);
			if (i > 0) {
				map.put(entry.substring(0, i).trim(), entry.substring(i + keySeparator.length()).trim());
			}
		}
		return map;
	}
}
