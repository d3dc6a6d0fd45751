/*
 * Web-facing workflow operations for content, used under the alias ContentWorkflow. Methods read
 * request values through $V, $L and Request, find or create workflow instances and steps through
 * WorkflowUtil, and report through success, fail and $S. restart, commitAction and applyStep work
 * on the shared Current transaction and commit it. They then, like loadButtons, send back the
 * button table built by ContentWorkflowUtil.getButtons. Saving content sets status 10 and stores
 * the instance ID in the ContentWorkflowInstanceID property.
 */
package com.fenvoza.contentworkflow.ui;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentworkflow.property.BranchIndependenceAudit;
import com.fenvoza.contentworkflow.property.ContentWorkflowInstanceID;
import com.fenvoza.contentworkflow.util.ContentWorkflowUtil;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.annotation.Verify;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.platform.util.PlatformCache;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZWInstance;
import com.fenvoza.schema.ZWStep;
import com.fenvoza.workflow.core.Context;
import com.fenvoza.workflow.core.Workflow;
import com.fenvoza.workflow.core.WorkflowAction;
import com.fenvoza.workflow.core.WorkflowException;
import com.fenvoza.workflow.core.WorkflowTransition;
import com.fenvoza.workflow.core.WorkflowUtil;
import com.fenvoza.workflow.service.WorkflowService;

/**
 * 内容工作流控制类
 */
@Alias("ContentWorkflow")
public class ContentWorkflowUI extends UIFacade {
	/**
	 * 获取所有可选工作流
	 */
	@Priv
	public DataTable getWorkflows() {
		// "ContentWorkflow" selects which workflows are offered.
		return WorkflowService.getWorkflows("ContentWorkflow");
	}


	/**
	 * 加载工作流按钮
	 */
	@Verify(ignoreAll = true)
	@Priv
	public void loadButtons() {
		long instanceID = 0;
		String props = $V("ConfigProps");
		long catalogID = $L("CatalogID");
		// Without a catalog, no ButtonsDT is set.
		if (catalogID == 0) {
			return;
		}
		if (ObjectUtil.notEmpty(props)) {
			// The marker is turned back into newlines before the instance ID is read. With empty
			// props, instanceID stays 0.
			if (props.indexOf("__FENVOZA__") > -1) {
				props = StringUtil.replaceEx(props, "__FENVOZA__", "\n");
			}
			instanceID = ContentWorkflowInstanceID.getValue(props);
		}
		int status = Request.getInt("Status");
		// Statuses 20 and 30 set publishFlag; 20 is the status WaitPublishMethod writes.
		boolean publishFlag = (status == 30 || status == 20);
		DataTable dt = ContentWorkflowUtil.getButtons(catalogID, instanceID, publishFlag);
		$S("ButtonsDT", dt);
	}

	/**
	 * 获取要选择的用户信息
	 */
	@Priv
	public void bindSelectUser(DataGridAction dga) {
		long workflowID = $L("workflowID");
		int actionID = Request.getInt("actionID");
		long instanceID = $L("instanceID");
		Transaction tran = new Transaction();
		ZWStep step = new ZWStep();
		ZWInstance instance = new ZWInstance();

		// For an existing instance, the stored instance and its current step are used, and a
		// lookup failure ends the call with nothing bound. Otherwise an unsaved step owned by and
		// allowed to the current user, with data ID "0", gives the transitions something to
		// validate against.
		if (instanceID != 0) {
			try {
				instance = WorkflowUtil.findInstance(instanceID);
			} catch (WorkflowException e) {
				e.printStackTrace();
				return;
			}

			try {
				step = WorkflowUtil.findCurrentStep(instanceID);
			} catch (WorkflowException e) {
				e.printStackTrace();
				return;
			}
		} else {
			step.setWorkflowID(workflowID);
			step.setOwner(User.getUserName());
			step.setAllowUser(User.getUserName());
			
			instance.setDataID("0");
			step.setDataVersionID("0");
		}

		Context context = new Context(tran, instance, step);
		WorkflowTransition[] wts = WorkflowUtil.findWorkflow(workflowID).findNode(actionID).getTransitions();
		Q qb = null;

		// The first transition that validates decides. Its target node's User, Organ and Role data
		// go onto the step, and getPrivUserQ builds the user query from them. An exception from
		// one transition is printed and the loop tries the next one.
		for (WorkflowTransition wt : wts) {
			try {
				if (wt.validate(context)) {
					Workflow.Node node = wt.getTargetNode();
					Mapx<String, String> map = node.getData();
					step.setAllowUser(map.getString("User"));
					step.setAllowOrgan(map.getString("Organ"));
					step.setAllowRole(map.getString("Role"));

					qb = WorkflowUtil.getPrivUserQ(step);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If no transition validates, nothing is bound to the grid.
		if (qb == null) {
			return;
		}

		// 构造查询
		if (StringUtil.isNotEmpty(dga.getParam("SearchContent"))) {
			// The two appends form one group, "and (UserName like ? or RealName like ?)"; a search
			// for "li" matches "%li%" in either column.
			qb.append(" and (UserName like ?", new Object[] { "%" + dga.getParam("SearchContent") + "%" });
			qb.append(" or RealName like ?)", new Object[] { "%" + dga.getParam("SearchContent") + "%" });
		}
		if (StringUtil.isNotEmpty(dga.getParam("BranchInnerCode"))) {
			qb.append(" and BranchInnerCode = ?", new Object[] { dga.getParam("BranchInnerCode") });
		}
		qb.append(" order by AddTime desc,UserName");

		// The total is taken from the full query before one page is fetched.
		dga.setTotal(qb);
		DataTable dt = qb.fetch(dga.getPageSize(), dga.getPageIndex());
		dt.insertColumn("BranchName");
		dt.insertColumn("RoleNames");
		for (DataRow dr : dt) {
			dr.set("BranchName", PlatformCache.getBranch(dr.getString("BranchInnerCode")).getName());
			dr.set("RoleNames", PlatformUtil.getRoleNames(PlatformUtil.getRoleCodesByUserName(dr.getString("UserName"))));
		}
		dga.bindData(dt);
	}

	/**
	 * 重新启动工作流
	 */
	@Priv
	public void restart() {
		long workflowID = $L("WorkflowID");
		long contentID = $L("ContentID");
		long catalogID = $L("CatalogID");
		String instanceType = $V("InstanceType");
		long instanceID = $L("InstanceID");

		// The instance is restarted only if it belongs to the requested workflow. A different
		// workflow, or any exception from findInstance, leads to a new instance for the content.
		Transaction tran = Current.getTransaction();
		boolean create = false;

		try {
			ZWInstance instance = WorkflowUtil.findInstance(instanceID);
			if (instance.getWorkflowID() == workflowID) {
				WorkflowUtil.restartInstance(tran, instance, "0");
			} else {
				create = true;
			}
		} catch (Exception e) {
			create = true;
		}
		if (create) {
			try {
				Context context = WorkflowUtil.createInstance(tran, workflowID, instanceType, contentID + "", "0");
				instanceID = context.getInstance().getID();
			} catch (Exception e) {
				e.printStackTrace();
				fail(Lang.get("Contentworkflow.WorkflowEditFailure") + ":" + e.getMessage());
				return;
			}
		}
		IContentType ct = ContentTypeService.getContentType(instanceType);
		IContent content = ct.loadContent(contentID);
		// Status 10 and the instance ID are saved in the same transaction as the workflow changes,
		// so the commit decides both together.
		content.getContentDAO().setStatus(10L);
		content.setProp("ContentWorkflowInstanceID", instanceID + "");
		content.setTransaction(tran);
		content.save();

		if (!tran.commit()) {
			fail(Lang.get("Contentworkflow.WorkflowEditFailure") + Errorx.getAllMessage());
			return;
		}
		// Buttons are rebuilt with publishFlag false.
		$S("Data", ContentWorkflowUtil.getButtons(catalogID, instanceID, false));
		success(Lang.get("Contentworkflow.WorkflowOperationSuccess"));
	}

	/**
	 * 提交操作
	 */
	@Priv
	public void commitAction() {
		long workflowID = $L("WorkflowID");
		long catalogID = $L("CatalogID");
		long instanceID = $L("InstanceID");
		int actionID = Request.getInt("ActionID");
		long contentID = $L("ContentID");
		String instanceType = $V("InstanceType");

		try {
			/**
			 * 机构独立审核
			 */
			IContentType ct = ContentTypeService.getContentType(instanceType);
			IContent content = ct.loadContent(contentID);
			ZCCatalog catalog = CatalogUtil.getDAO(content.getCatalogID());
			// When the catalog flag is on and the user is not the admin user, content that has a
			// branch code can only be acted on by users of that branch.
			boolean independenceFlag = BranchIndependenceAudit.getValue(catalog.getConfigProps());
			if(independenceFlag&&!AdminUserName.getValue().equals(User.getUserName())){
				String branchInnerCode = content.getContentDAO().getBranchInnerCode();
				if(StringUtil.isNotEmpty(branchInnerCode)&&!User.getBranchInnerCode().equals(branchInnerCode)){
					fail(Lang.get("Contentworkflow.WorkflowEditFailure") + ":您没有操作文档“"+content.getTitle()+"”的权限！");
					return;
				}
			}
			
			Transaction tran = Current.getTransaction();
			WorkflowAction action = WorkflowUtil.findAction(workflowID, actionID);
			// found tells the two failures apart. If findInstance throws, a new instance is
			// created. An exception thrown after the instance was found is rethrown to the outer
			// catch.
			boolean found = false;
			try {
				WorkflowUtil.findInstance(instanceID);
				found = true;
				action.execute(tran, instanceID, $V("NextStepUser"), $V("Memo"));
			} catch (WorkflowException e) {
				if (found) {
					throw e;
				}
				try {
					Context context = WorkflowUtil.createInstance(tran, workflowID, instanceType, contentID + "", "0");
					instanceID = context.getInstance().getID();
					// The instance ID and status 10 are put into the new context before the action
					// runs on it.
					context.setValue("ContentWorkflowInstanceID", instanceID);
					context.setValue("Status", 10);
					action.execute(context, $V("NextStepUser"), $V("Memo"));
				} catch (Exception e1) {
					e1.printStackTrace();
					fail(Lang.get("Contentworkflow.WorkflowEditFailure") + ":" + e1.getMessage());
					return;
				}
			}
			content.getContentDAO().setStatus(10L);
			content.setProp("ContentWorkflowInstanceID", instanceID + "");
			// Privilege checks are turned off for this save, because access was already decided
			// above.
			content.setCheckPriv(false);
			content.setTransaction(tran);
			content.save();
			if (tran.commit()) {
				DataTable dt = ContentWorkflowUtil.getButtons(catalogID, instanceID, false);
				$S("Data", dt);
				success(Lang.get("Contentworkflow.WorkflowOperationSuccess"));
			} else {
				fail(Lang.get("Contentworkflow.WorkflowEditFailure") + Errorx.getAllMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail(Lang.get("Contentworkflow.WorkflowEditFailure") + ":" + e.getMessage());
		}
	}

	/**
	 * 步骤申请
	 */
	@Priv
	public void applyStep() {
		long catalogID = $L("CatalogID");
		long instanceID = $L("InstanceID");
		int nodeID = Request.getInt("NodeID");

		Transaction tran = Current.getTransaction();
		try {
			// If applying the step fails, the call ends before the commit.
			WorkflowUtil.applyStep(instanceID, nodeID);
			success(Lang.get("Contentworkflow.ApplicationSuccessful"));
		} catch (Exception e) {
			e.printStackTrace();
			fail(Lang.get("Contentworkflow.ApplyFilure") + ":" + e.getMessage());
			return;
		}
		// If the commit fails, the error messages from Errorx are appended and no buttons are
		// sent.
		if (!tran.commit()) {
			fail(Lang.get("Contentworkflow.ApplyFilure") + ":" + Errorx.getAllMessage());
			return;
		}

		$S("Data", ContentWorkflowUtil.getButtons(catalogID, instanceID, false));
		success(Lang.get("Contentworkflow.ApplySetpSuccess"));
	}

}
