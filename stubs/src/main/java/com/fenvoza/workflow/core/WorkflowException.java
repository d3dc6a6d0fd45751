// Stand-in for the host.
package com.fenvoza.workflow.core;

public class WorkflowException extends Exception {
	public WorkflowException(String message) {
		super(message);
	}
}
