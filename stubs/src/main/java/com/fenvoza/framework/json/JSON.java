// Stand-in for the host.
package com.fenvoza.framework.json;

public class JSON {
	public static JSONArray parseJSONArray(String text) {
		return new JSONArray(text);
	}

	public static JSONObject parseJSONObject(String text) {
		return new JSONObject(text);
	}
}
