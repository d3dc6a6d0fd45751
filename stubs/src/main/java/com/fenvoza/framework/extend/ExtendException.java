// Stand-in for the host.
package com.fenvoza.framework.extend;

public class ExtendException extends Exception {
	public ExtendException(String message) {
		super(message);
	}
}
