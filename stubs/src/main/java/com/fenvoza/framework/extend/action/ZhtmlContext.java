// Stand-in for the host.
package com.fenvoza.framework.extend.action;

import com.fenvoza.framework.Host;
import com.fenvoza.framework.RequestData;

public class ZhtmlContext {
	private final RequestData request;
	private final StringBuilder out = new StringBuilder();

	public ZhtmlContext(RequestData request) {
		this.request = request;
	}

	public void include(String path) {
		out.append(Host.read(path));
	}

	public RequestData getRequest() {
		return request;
	}

	public String toString() {
		return out.toString();
	}
}
