// Stand-in for the host's workflow engine: instances (ZWInstance) and their steps (ZWStep). The
// current step has Flag Y; a step is Unread (waiting to be applied for), Underway (owned) or Finish.
package com.fenvoza.workflow.core;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Executor;
import com.fenvoza.framework.data.DAO;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZWInstance;
import com.fenvoza.schema.ZWStep;
import com.fenvoza.schema.ZWWorkflow;
import com.fenvoza.workflow.WorkflowAdapter;
import com.fenvoza.workflow.methods.NodeMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WorkflowUtil {
	public static Workflow findWorkflow(long id) {
		ZWWorkflow dao = new ZWWorkflow();
		dao.set("ID", id);
		return dao.fill() ? new Workflow(dao) : null;
	}

	private static Workflow workflow(long id) throws WorkflowException {
		Workflow workflow = findWorkflow(id);
		if (workflow == null) {
			throw new WorkflowException("未找到工作流：" + id);
		}
		return workflow;
	}

	public static String getActionNodeName(long workflowID, int actionID) {
		return getStepName(workflowID, actionID);
	}

	public static String getStepName(long workflowID, int nodeID) {
		Workflow workflow = findWorkflow(workflowID);
		Workflow.Node node = workflow == null ? null : workflow.findNode(nodeID);
		return node == null ? null : node.getName();
	}

	public static WorkflowAction[] findInitActions(long workflowID) throws WorkflowException {
		Workflow workflow = workflow(workflowID);
		return workflow.actions(workflow.findNode("Start")).toArray(new WorkflowAction[0]);
	}

	/**
	 * Apply, for an Unread step the user may take; for an Underway step the user owns, the node's
	 * actions, temp save, and the message that the step before left.
	 */
	public static WorkflowAction[] findAvaiableActions(long instanceID) throws WorkflowException {
		ZWStep step = findCurrentStep(instanceID);
		Workflow workflow = workflow(findInstance(instanceID).getWorkflowID());
		List<WorkflowAction> list = new ArrayList<WorkflowAction>();
		if ("Unread".equals(step.getString("State")) && allowed(step)) {
			list.add(new WorkflowAction(workflow, -3, "申请处理", Collections.singletonMap("NodeID", step.getNodeID())));
		} else if ("Underway".equals(step.getString("State")) && ObjectUtil.equal(User.getUserName(), step.getString("Owner"))) {
			list.addAll(workflow.actions(workflow.findNode(step.getNodeID())));
			list.add(findAction(workflow.getDAO().getID(), -1));
			DataTable before = new Q("select Memo from ZWStep where InstanceID=? and ID<? order by ID desc", instanceID,
					step.getLong("ID")).fetch(1, 0);
			if (before.getRowCount() > 0 && StringUtil.isNotEmpty(before.getString(0, "Memo"))) {
				list.add(new WorkflowAction(workflow, -7, "查看意见", Collections.singletonMap("Memo", before.getString(0, "Memo"))));
			}
		}
		return list.toArray(new WorkflowAction[0]);
	}

	public static WorkflowAction findAction(long workflowID, int actionID) throws WorkflowException {
		Workflow workflow = workflow(workflowID);
		if (actionID == -1) {
			return new WorkflowAction(workflow, -1, "暂存", Collections.emptyMap());
		}
		Workflow.Node node = workflow.findNode(actionID);
		if (node == null || !"Action".equals(node.type)) {
			throw new WorkflowException("未找到动作：" + actionID);
		}
		return new WorkflowAction(workflow, actionID, node.getName(), node.getData());
	}

	public static ZWInstance findInstance(long id) throws WorkflowException {
		ZWInstance instance = new ZWInstance();
		instance.setID(id);
		if (!instance.fill()) {
			throw new WorkflowException("未找到工作流实例：" + id);
		}
		return instance;
	}

	public static ZWStep findCurrentStep(long instanceID) throws WorkflowException {
		ZWStep step = new ZWStep();
		step.set("InstanceID", instanceID);
		step.set("Flag", "Y");
		if (!step.fill()) {
			throw new WorkflowException("未找到当前步骤：" + instanceID);
		}
		return step;
	}

	/**
	 * The user takes the Unread step at the node, if it allows them; commits the request's transaction.
	 */
	public static void applyStep(long instanceID, int nodeID) throws WorkflowException {
		ZWStep step = findCurrentStep(instanceID);
		if (!"Unread".equals(step.getString("State")) || step.getNodeID() != nodeID || !allowed(step)) {
			throw new WorkflowException("您不能申请此步骤");
		}
		step.set("State", "Underway");
		step.setOwner(User.getUserName());
		Current.getTransaction().update(step);
		Current.getTransaction().commit();
	}

	/**
	 * The instance ends as at its End node; without its workflow it is only marked finished. Commits the
	 * request's transaction.
	 */
	public static void forceEnd(long instanceID, int nodeID) throws WorkflowException {
		ZWInstance instance = findInstance(instanceID);
		ZWStep step = findCurrentStep(instanceID);
		Transaction tran = Current.getTransaction();
		step.set("State", "Finish");
		step.set("Flag", "N");
		tran.update(step);
		Workflow workflow = findWorkflow(instance.getWorkflowID());
		if (workflow == null) {
			instance.set("State", "Finish");
			tran.update(instance);
		} else {
			moveTo(new Context(tran, instance, step), workflow, workflow.findNode("End"), 0, null);
		}
		tran.commit();
	}

	public static void restartInstance(Transaction tran, ZWInstance instance, String dataVersionID) throws WorkflowException {
		ZWStep step = findCurrentStep(instance.getID());
		step.set("Flag", "N");
		tran.update(step);
		instance.set("State", "Active");
		tran.update(instance);
		start(tran, instance, dataVersionID);
	}

	public static Context createInstance(Transaction tran, long workflowID, String instanceType, String dataID,
			String dataVersionID) throws WorkflowException {
		workflow(workflowID);
		ZWInstance instance = new ZWInstance();
		instance.setID(DAO.newID("ZWInstance"));
		instance.set("WorkflowID", workflowID);
		instance.set("InstanceType", instanceType);
		instance.setDataID(dataID);
		instance.set("State", "Active");
		instance.set("AddUser", User.getUserName());
		instance.set("AddTime", new Date());
		tran.insert(instance);
		return start(tran, instance, dataVersionID);
	}

	/**
	 * A current step at Start, Underway and owned by the user.
	 */
	private static Context start(Transaction tran, ZWInstance instance, String dataVersionID) throws WorkflowException {
		Workflow workflow = workflow(instance.getWorkflowID());
		ZWStep step = newStep(instance, workflow.findNode("Start").id, 0);
		step.set("State", "Underway");
		step.setOwner(User.getUserName());
		step.setAllowUser(User.getUserName());
		step.setDataVersionID(dataVersionID);
		tran.insert(step);
		return new Context(tran, instance, step);
	}

	private static ZWStep newStep(ZWInstance instance, int nodeID, int actionID) {
		ZWStep step = new ZWStep();
		step.set("ID", DAO.newID("ZWStep"));
		step.set("InstanceID", instance.getID());
		step.setWorkflowID(instance.getWorkflowID());
		step.set("NodeID", nodeID);
		step.set("ActionID", actionID);
		step.set("Flag", "Y");
		step.set("AddUser", User.getUserName());
		step.set("AddTime", new Date());
		return step;
	}

	/**
	 * Makes the node the current step (Unread, or Finish at End, which finishes the instance) and calls
	 * the adapter; the node's method runs once the transaction has committed, on one of its own.
	 */
	static void moveTo(Context context, Workflow workflow, Workflow.Node node, int actionID, String nextStepUser) {
		final ZWInstance instance = context.getInstance();
		final ZWStep step = newStep(instance, node.id, actionID);
		step.set("State", "End".equals(node.type) ? "Finish" : "Unread");
		if (StringUtil.isNotEmpty(nextStepUser)) {
			step.setAllowUser(nextStepUser);
		} else {
			step.setAllowUser(node.getData().get("User"));
			step.setAllowRole(node.getData().get("Role"));
			step.setAllowOrgan(node.getData().get("Organ"));
		}
		context.getTransaction().insert(step);
		if ("End".equals(node.type)) {
			instance.set("State", "Finish");
			context.getTransaction().update(instance);
		}
		context.step = step;
		WorkflowAdapter adapter = workflow.adapter();
		adapter.onStepCreate(context);
		List<String> users = new ArrayList<String>();
		for (DataRow dr : getPrivUserQ(step).fetch()) {
			users.add(dr.getString("UserName"));
		}
		adapter.notifyNextStep(context, users.toArray(new String[0]));
		adapter.saveVariables(context);
		for (final NodeMethod method : workflow.type().getNodeMethods()) {
			if (method.getID().equals(node.getData().get("Method"))) {
				context.getTransaction().addExecutor(new Executor() {
					public boolean execute() {
						Transaction own = new Transaction();
						method.execute(new Context(own, instance, step));
						return own.commit();
					}
				});
			}
		}
	}

	/**
	 * The users a step allows: those in AllowUser, and those with a role in AllowRole who, where
	 * AllowOrgan is set, are in one of its branches.
	 */
	public static Q getPrivUserQ(ZWStep step) {
		Q q = new Q("select UserName,RealName,BranchInnerCode,Email,AddTime from ZDUser where (");
		in(q, "UserName", step.getString("AllowUser")).append(" or (");
		if (StringUtil.isNotEmpty(step.getString("AllowOrgan"))) {
			in(q, "BranchInnerCode", step.getString("AllowOrgan")).append(" and ");
		}
		q.append("UserName in (select UserName from ZDUserRole where ");
		return in(q, "RoleCode", step.getString("AllowRole")).append(")))");
	}

	private static Q in(Q q, String column, String list) {
		return StringUtil.isEmpty(list) ? q.append("1=0") : q.in(column, list.split(","));
	}

	private static boolean allowed(ZWStep step) {
		return getPrivUserQ(step).append(" and UserName=?", User.getUserName()).fetch().getRowCount() > 0;
	}

	/**
	 * The workflow admin's delete: the type's adapter updates its data in the same transaction.
	 */
	public static boolean deleteWorkflow(long id) {
		Workflow workflow = findWorkflow(id);
		if (workflow == null) {
			Errorx.addError("未找到工作流：" + id);
			return false;
		}
		Transaction tran = new Transaction();
		workflow.adapter().onWorkflowDelete(tran, id);
		tran.add(new Q("delete from ZWNode where WorkflowID=?", id));
		tran.add(new Q("delete from ZWWorkflow where ID=?", id));
		return tran.commit();
	}
}
