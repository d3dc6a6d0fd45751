// Stand-in for the host.
package com.fenvoza.workflow.service;

import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;

public class WorkflowService {
	public static DataTable getWorkflows(String workflowType) {
		return new Q("select ID,Name from ZWWorkflow where WorkflowType=? order by ID", workflowType).fetch();
	}
}
