// Stand-in for the host.
package com.fenvoza.framework.collection;

public abstract class Executor {
	protected Object[] params;

	public Executor(Object... params) {
		this.params = params;
	}

	public abstract boolean execute();
}
