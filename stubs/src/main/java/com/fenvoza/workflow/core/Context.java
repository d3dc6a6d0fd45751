// Stand-in for the host.
package com.fenvoza.workflow.core;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZWInstance;
import com.fenvoza.schema.ZWStep;

public class Context {
	private final Transaction transaction;
	private final ZWInstance instance;
	ZWStep step;
	private Mapx<String, Object> variables;

	public Context(Transaction transaction, ZWInstance instance, ZWStep step) {
		this.transaction = transaction;
		this.instance = instance;
		this.step = step;
	}

	public ZWInstance getInstance() {
		return instance;
	}

	public ZWStep getStep() {
		return step;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	/**
	 * The variables, from the workflow type's adapter on first use.
	 */
	public Mapx<String, Object> getVariables() {
		if (variables == null) {
			variables = WorkflowUtil.findWorkflow(instance.getWorkflowID()).adapter().getVariables(this);
		}
		return variables;
	}

	public Object getValue(String key) {
		return getVariables().get(key);
	}

	public void setValue(String key, Object value) {
		getVariables().put(key, value);
	}
}
