// Stand-in for the host.
package com.fenvoza.workflow;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.workflow.core.Context;
import com.fenvoza.workflow.core.WorkflowAction;

public abstract class WorkflowAdapter {
	public abstract void onActionExecute(Context context, WorkflowAction action);

	public abstract void onStepCreate(Context context);

	public abstract void notifyNextStep(Context context, String[] users);

	public abstract void onWorkflowDelete(Transaction tran, long workflowID);

	public abstract Mapx<String, Object> getVariables(Context context);

	public abstract boolean saveVariables(Context context);
}
