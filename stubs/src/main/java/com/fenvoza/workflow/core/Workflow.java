// Stand-in for the host: a workflow definition, a graph of nodes (table ZWNode): one Start, steps,
// actions and one End. A node's NextIDs are its transitions; its Data holds key=value lines.
package com.fenvoza.workflow.core;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZWWorkflow;
import com.fenvoza.workflow.IWorkflowType;
import com.fenvoza.workflow.WorkflowAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Workflow {
	private final ZWWorkflow dao;
	private final Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();

	Workflow(ZWWorkflow dao) {
		this.dao = dao;
		for (DataRow dr : new Q("select * from ZWNode where WorkflowID=? order by ID", dao.getID()).fetch()) {
			nodes.put(dr.getInt("ID"), new Node(this, dr));
		}
	}

	public ZWWorkflow getDAO() {
		return dao;
	}

	public Node findNode(int id) {
		return nodes.get(id);
	}

	Node findNode(String type) {
		for (Node node : nodes.values()) {
			if (node.type.equals(type)) {
				return node;
			}
		}
		return null;
	}

	IWorkflowType type() {
		for (Object item : ExtendManager.get("WorkflowType")) {
			if (((IWorkflowType) item).getExtendItemID().equals(dao.getString("WorkflowType"))) {
				return (IWorkflowType) item;
			}
		}
		return null;
	}

	WorkflowAdapter adapter() {
		return type().getAdapter();
	}

	/**
	 * The action nodes the node leads to.
	 */
	List<WorkflowAction> actions(Node node) {
		List<WorkflowAction> list = new ArrayList<WorkflowAction>();
		for (WorkflowTransition transition : node.getTransitions()) {
			Node target = transition.getTargetNode();
			if ("Action".equals(target.type)) {
				list.add(new WorkflowAction(this, target.id, target.name, target.data));
			}
		}
		return list;
	}

	public static class Node {
		private final Workflow workflow;
		final int id;
		final String type;
		private final String name;
		private final String next;
		private final Mapx<String, String> data;

		Node(Workflow workflow, DataRow dr) {
			this.workflow = workflow;
			id = dr.getInt("ID");
			type = dr.getString("Type");
			name = dr.getString("Name");
			next = dr.getString("NextIDs");
			data = StringUtil.splitToMapx(dr.getString("Data"), "\n", "=");
		}

		public String getName() {
			return name;
		}

		public Mapx<String, String> getData() {
			return data;
		}

		public WorkflowTransition[] getTransitions() {
			List<WorkflowTransition> list = new ArrayList<WorkflowTransition>();
			for (String id : StringUtil.isEmpty(next) ? new String[0] : next.split(",")) {
				list.add(new WorkflowTransition(workflow.findNode(Integer.parseInt(id.trim()))));
			}
			return list.toArray(new WorkflowTransition[0]);
		}
	}
}
