// Stand-in for the host.
package com.fenvoza.framework.extend.plugin;

public class PluginException extends Exception {
	public PluginException(String message) {
		super(message);
	}
}
