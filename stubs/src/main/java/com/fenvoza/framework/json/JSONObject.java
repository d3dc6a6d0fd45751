// Stand-in for the host.
package com.fenvoza.framework.json;

public class JSONObject extends org.json.JSONObject {
	public JSONObject(String text) {
		super(text);
	}

	/**
	 * Returns the text of any value, whereas org.json's own getString throws for a value that is
	 * not a string.
	 */
	@Override
	public String getString(String key) {
		return String.valueOf(get(key));
	}
}
