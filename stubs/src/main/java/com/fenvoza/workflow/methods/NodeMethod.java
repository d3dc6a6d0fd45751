// Stand-in for the host.
package com.fenvoza.workflow.methods;

import com.fenvoza.workflow.core.Context;

public abstract class NodeMethod {
	public abstract String getID();

	public abstract String getName();

	public abstract void execute(Context context);
}
