// Stand-in for the host.
package com.fenvoza.workflow;

import com.fenvoza.workflow.methods.ConditionMethod;
import com.fenvoza.workflow.methods.NodeMethod;

import java.util.List;

public interface IWorkflowType {
	String getExtendItemID();

	String getExtendItemName();

	WorkflowAdapter getAdapter();

	List<ConditionMethod> getConditionMethods();

	List<NodeMethod> getNodeMethods();
}
