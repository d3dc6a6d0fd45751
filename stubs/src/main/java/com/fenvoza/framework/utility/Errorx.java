// Stand-in for the host.
package com.fenvoza.framework.utility;

import com.fenvoza.framework.Current;

import java.util.ArrayList;
import java.util.List;

public class Errorx {
	@SuppressWarnings("unchecked")
	private static List<String> list(String key) {
		List<String> list = (List<String>) Current.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			Current.put(key, list);
		}
		return list;
	}

	public static void addError(String message) {
		list("Errorx.Errors").add(message);
	}

	public static void addMessage(String message) {
		list("Errorx.Messages").add(message);
	}

	public static boolean hasError() {
		return !list("Errorx.Errors").isEmpty();
	}

	/**
	 * True once the messages have been read with getAllMessage.
	 */
	public static boolean hasDealed() {
		return Current.get("Errorx.Dealed") != null;
	}

	public static String getAllMessage() {
		Current.put("Errorx.Dealed", true);
		List<String> all = new ArrayList<String>(list("Errorx.Messages"));
		all.addAll(list("Errorx.Errors"));
		return String.join("\n", all);
	}
}
