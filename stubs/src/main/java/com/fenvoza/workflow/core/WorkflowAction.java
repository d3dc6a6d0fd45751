// Stand-in for the host.
package com.fenvoza.workflow.core;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZWStep;

import java.util.Map;

public class WorkflowAction {
	private final Workflow workflow;
	private final int id;
	private final String name;
	private final Mapx<String, Object> data = new Mapx<String, Object>();

	WorkflowAction(Workflow workflow, int id, String name, Map<String, ?> data) {
		this.workflow = workflow;
		this.id = id;
		this.name = name;
		this.data.putAll(data);
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Mapx<String, Object> getData() {
		return data;
	}

	public void execute(Transaction tran, long instanceID, String nextStepUser, String memo) throws WorkflowException {
		execute(new Context(tran, WorkflowUtil.findInstance(instanceID), WorkflowUtil.findCurrentStep(instanceID)), nextStepUser,
				memo);
	}

	/**
	 * Temp save keeps the step and saves the variables. An action that follows the current step's node
	 * closes the step with the memo and makes the node of its first valid transition the current step.
	 */
	public void execute(Context context, String nextStepUser, String memo) throws WorkflowException {
		if (id < 0) {
			workflow.adapter().saveVariables(context);
			return;
		}
		ZWStep step = context.getStep();
		boolean follows = false;
		for (WorkflowAction action : workflow.actions(workflow.findNode(step.getNodeID()))) {
			follows |= action.getID() == id;
		}
		if (!follows) {
			throw new WorkflowException("当前步骤没有此动作：" + name);
		}
		step.set("Memo", memo);
		step.set("State", "Finish");
		step.set("Flag", "N");
		context.getTransaction().update(step);
		workflow.adapter().onActionExecute(context, this);
		for (WorkflowTransition transition : workflow.findNode(id).getTransitions()) {
			if (transition.validate(context)) {
				WorkflowUtil.moveTo(context, workflow, transition.getTargetNode(), id, nextStepUser);
				return;
			}
		}
		throw new WorkflowException("No node follows the action " + name);
	}
}
