// Stand-in for the host.
package com.fenvoza.workflow.core;

public class WorkflowTransition {
	private final Workflow.Node target;

	WorkflowTransition(Workflow.Node target) {
		this.target = target;
	}

	/**
	 * No workflow type here has condition methods, so a transition holds when it leads to a node.
	 */
	public boolean validate(Context context) throws WorkflowException {
		return target != null;
	}

	public Workflow.Node getTargetNode() {
		return target;
	}
}
