/*
 * Registers the content workflow type under the ID "ContentWorkflow". Each getAdapter call creates
 * a new ContentWorkflowAdapter, and the type offers two node methods, publish and wait-publish.
 */
package com.fenvoza.contentworkflow.item;

import com.fenvoza.workflow.IWorkflowType;
import com.fenvoza.workflow.WorkflowAdapter;
import com.fenvoza.workflow.methods.ConditionMethod;
import com.fenvoza.workflow.methods.NodeMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档工作流类型
 *
 */
public class ContentWorkflowType implements IWorkflowType {
	public static final String ID = "ContentWorkflow";

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Contentworkflow.ContentWorkflow}";
	}

	@Override
	public WorkflowAdapter getAdapter() {
		return new ContentWorkflowAdapter();
	}

	@Override
	public List<ConditionMethod> getConditionMethods() {
		// Returns null rather than an empty list, so callers must handle a missing list.
		return null;
	}

	@Override
	public List<NodeMethod> getNodeMethods() {
		ArrayList<NodeMethod> list = new ArrayList<NodeMethod>();
		list.add(new PublishMethod());
		list.add(new WaitPublishMethod());
		return list;
	}

}
