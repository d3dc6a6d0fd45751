// Stand-in for the host.
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;

public class UIFacade {
	protected RequestData Request = new RequestData();
	protected Mapx<String, Object> Response = new Mapx<String, Object>();

	public String $V(String key) {
		return Request.getString(key);
	}

	public long $L(String key) {
		return Request.getLong(key);
	}

	public void $S(String key, Object value) {
		Response.put(key, value);
	}

	public void success(String message) {
		Response.put("status", 1);
		Response.put("message", message);
	}

	public void fail(String message) {
		Response.put("status", 0);
		Response.put("message", message);
	}
}
