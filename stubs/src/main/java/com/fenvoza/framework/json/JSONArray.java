// Stand-in for the host.
package com.fenvoza.framework.json;

public class JSONArray extends org.json.JSONArray {
	public JSONArray(String text) {
		super(text);
	}
}
