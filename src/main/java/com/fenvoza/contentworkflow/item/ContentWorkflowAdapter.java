/*
 * Connects workflow engine callbacks to content items. Most callbacks resolve the content type
 * from the instance type and load the content whose ID is the instance's data ID, then log, back
 * up, notify or save it. getVariables exposes the content's fields and properties plus the content
 * object itself under ContentInstanceKey. saveVariables reads that object back, so it relies on
 * getVariables having filled the context first. onWorkflowDelete pages through every catalog,
 * strips the deleted workflow from matching catalogs and reworks their status 10 contents inside
 * the caller's transaction.
 */
package com.fenvoza.contentworkflow.item;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.bl.ContentLogBL;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentworkflow.property.WorkflowID;
import com.fenvoza.contentworkflow.util.ContentWorkflowUtil;
import com.fenvoza.framework.User;
import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.collection.Executor;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.workflow.WorkflowAdapter;
import com.fenvoza.workflow.core.Context;
import com.fenvoza.workflow.core.Workflow;
import com.fenvoza.workflow.core.WorkflowAction;
import com.fenvoza.workflow.core.WorkflowUtil;

import java.util.List;

/**
 * 文档工作流适配器
 */
public class ContentWorkflowAdapter extends WorkflowAdapter {
	/**
	 * getVariables stores the loaded content under this key and saveVariables casts the value at
	 * this key back to IContent, so both must use the same key.
	 */
	public static final String ContentInstanceKey = "_IContent";

	/**
	 * Logs the executed action against the content. The memo gets a leading colon only when it is
	 * non-empty: action "Approve" with memo "ok" logs "Approve:ok", and with no memo it logs just
	 * "Approve".
	 */
	public void onActionExecute(Context context, WorkflowAction action) {
		String contentType = context.getInstance().getInstanceType();
		IContentType ct = ContentTypeService.getContentType(contentType);

		// The instance data ID is the content ID in decimal text; Long.parseLong throws
		// NumberFormatException if it is not a number.
		IContent content = ct.loadContent(Long.parseLong(context.getInstance().getDataID()));
		String memo = context.getStep().getMemo();
		if (StringUtil.isEmpty(memo)) {
			memo = "";
		} else {
			memo = ":" + memo;
		}
		ContentLogBL.success(content.getContentDAO(), "WORKFLOW", action.getName() + memo);
	}

	/**
	 * 当工作流转到新步骤时调用
	 * 
	 * @param context
	 */
	public void onStepCreate(Context context) {
		String type = context.getInstance().getInstanceType();
		IContentType contentType = ContentTypeService.getContentType(type);
		IContent content = contentType.loadContent(Long.parseLong(context.getInstance().getDataID()));
		content.setTransaction(context.getTransaction());
		// The backup number returned here is stored as the step's data version ID at the end of
		// this method, tying the new step to the content state at the moment it was entered.
		String backupNo = content.backup(User.getUserName(), "WorkflowBackup");

		// Node and action names come from the workflow definition and are used only for the log
		// text and the message.
		Workflow wf = WorkflowUtil.findWorkflow(context.getStep().getWorkflowID());
		String nodeName = wf.findNode(context.getStep().getNodeID()).getName();
		String actionName = WorkflowUtil.getActionNodeName(wf.getDAO().getID(), context.getStep().getActionID());
		ContentLogBL.success(content.getContentDAO(), "WORKFLOW", "文档流转到步骤:" + nodeName);

		long siteid = content.getSiteID();
		ContentWorkflowUtil.addMessage(content.getID() + "", contentType.getExtendItemID(), content.getCatalogID() + "",
				siteid, content.getTitle(), nodeName, context.getStep().getAddUser(), actionName);
		context.getStep().setDataVersionID(backupNo);
	}

	/**
	 * 通知待办事项到相关人员
	 * 
	 * @param context
	 * @param users
	 */
	public void notifyNextStep(Context context, String[] users) {
		// Resolves the same node and action names as onStepCreate, but takes ID and Title from the
		// context variables rather than the loaded content; a missing ID or Title value makes
		// toString throw NullPointerException.
		Workflow wf = WorkflowUtil.findWorkflow(context.getStep().getWorkflowID());
		String stepName = wf.findNode(context.getStep().getNodeID()).getName();
		String actionName = WorkflowUtil.getActionNodeName(wf.getDAO().getID(), context.getStep().getActionID());
		String type = context.getInstance().getInstanceType();
		IContentType contentType = ContentTypeService.getContentType(type);
		IContent content = contentType.loadContent(Long.parseLong(context.getInstance().getDataID()));

		long siteid = content.getSiteID();

		ContentWorkflowUtil.addNotifyMessage(context.getValue("ID").toString(), contentType.getExtendItemID(),
				content.getCatalogID() + "", siteid, context.getValue("Title").toString(), stepName,
				context.getStep().getAddUser(), actionName, users);
	}

	/**
	 * 删除工作流时，更新对应的文档
	 * 
	 * @param tran
	 * @param workflowID
	 */
	public void onWorkflowDelete(Transaction tran, final long workflowID) {
		// Catalogs are read in pages of 100 after counting them first; for example, 250 catalogs
		// give pages 0, 1 and 2, because 2*100 < 250 but 3*100 is not.
		int count = new Q("select count(1) from ZCCatalog").executeInt();
		int pageSize = 100;
		for (int i = 0; i * pageSize < count; i++) {
			DataTable dt = new Q("select ID from ZCCatalog").fetch(pageSize, i);
			for (DataRow dr : dt) {
				ZCCatalog catalog = CatalogUtil.getDAO(dr.getLong("ID"));
				long id = WorkflowID.getValue(catalog.getConfigProps());

				// Only catalogs whose configured WorkflowID equals the deleted workflow are
				// changed; the property is removed and the update joins the given transaction.
				if (id == workflowID) {
					String props = PropertyUtil.removeValue(catalog.getConfigProps(), "WorkflowID");
					catalog.setConfigProps(props);
					tran.update(catalog);
					// The cache refresh is queued on the transaction rather than done immediately,
					// and it puts the updated catalog object under its ID.
					tran.addExecutor(new Executor(catalog) {
						@Override
						public boolean execute() {
							CacheManager.set("ContentCoreCache", "Catalog", catalog.getID(), catalog);
							return true;
						}
					});

					IContentType contentType = ContentTypeService.getContentType(catalog.getContentType());
					// Only contents in this catalog with status 10 are touched, paged 100 at a
					// time in the same way as the catalogs.
					Q wherePart = new Q("where CatalogID=? and Status=?", catalog.getID(), 10);
					int contentTotal = contentType.getCount(wherePart);
					for (int j = 0; j * pageSize < contentTotal; j++) {
						List<IContent> contents = contentType.loadContents(pageSize, j, wherePart);
						for (IContent content : contents) {
							// Each matching content is moved to status 60 and has its
							// ContentWorkflowInstanceID property removed, then saved through the
							// same transaction as the catalog update.
							content.getContentDAO().setStatus(60L);
							String contentProps = PropertyUtil.removeValue(content.getContentDAO().getConfigProps(),
									"ContentWorkflowInstanceID");
							content.getContentDAO().setConfigProps(contentProps);
							content.setTransaction(tran);
							content.save();
						}
					}
				}
			}
		}
	}

	/**
	 * 获得工作流本身的堆栈变量，同时也获取对应的文档字段
	 * 
	 * @param context
	 * @return
	 */
	public Mapx<String, Object> getVariables(Context context) {
		String type = context.getInstance().getInstanceType();
		IContentType contentType = ContentTypeService.getContentType(type);

		Mapx<String, Object> map = new Mapx<String, Object>();
		// Returns an empty map when the content type is unknown or the instance has no data ID.
		if (contentType != null && ObjectUtil.notEmpty(context.getInstance().getDataID())) {
			IContent content = contentType.loadContent(Long.parseLong(context.getInstance().getDataID()));
			// The map is replaced by the content's field map. Properties are added after it, so a
			// property with the same name as a field overwrites it in the result.
			map = content.getFields();
			map.put(ContentInstanceKey, content);
			map.putAll(content.getProperties());
		}
		return map;
	}

	/**
	 * 同getVariables，设置工作流堆栈变量
	 */
	public boolean saveVariables(Context context) {
		// Depends on getVariables having put the content under ContentInstanceKey; if it is
		// absent, the cast yields null and setFields throws NullPointerException.
		IContent content = (IContent) context.getValue(ContentInstanceKey);

		// The whole variable map is written both as fields and into the properties, including the
		// content object stored under ContentInstanceKey.
		content.setFields(context.getVariables());
		content.getProperties().putAll(context.getVariables());
		content.setTransaction(context.getTransaction());

		// Saves through the workflow transaction and always reports success.
		content.save();
		return true;
	}
}
