/*
 * Builds the paged grids of content in workflow and runs batch workflow actions on selected rows.
 * bindContentGrid picks a list type and hands off to bindAll, bindToMe or bindHandled. Each of
 * these runs query to fetch ZCContent rows for the current site, optionally narrowed by catalog
 * and keyword. It then merges in step data from getAllWorkflowData or getHandledWorkflowData
 * through join and pages the result in memory. applyStep and forceEnd walk a table of selected
 * rows, call WorkflowUtil for each row and report per-row failures through Errorx.
 */
package com.fenvoza.contentworkflow.bl;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentworkflow.property.BranchIndependenceAudit;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Filter;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataColumn;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.QueryBuilder;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.security.PrivCheck;
import com.fenvoza.framework.ui.IPageEnableAction;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZWInstance;
import com.fenvoza.workflow.core.WorkflowUtil;

import java.util.List;

/**
 * @Description 文档工作流
 */
public class ContentWorkflowBL {
	/**
	 * 与我相关
	 */
	public static DataTable bindToMe(IPageEnableAction action, Mapx<String, Object> params) {
		// Only content with Status 10 in the current site is read, unpaged, so the filters below
		// see every row before paging.
		QueryBuilder qb = new QueryBuilder(
				"select ID,ContentTypeID,CatalogID,CatalogInnerCode,Title,AddUser,AddTime,Status from ZCContent "
				+ "where SiteID=? and Status=?", SiteBL.getCurrentSite(), 10);
		DataTable dt = query(action, params, qb, false);
		DataTable dt2 = getAllWorkflowData();
		// Content with no active step keeps empty workflow columns, so its State is empty and the
		// filter below drops it.
		dt = join(dt, dt2, "ID", "DataID");
		// Roles are read once here rather than inside the filter for every row.
		List<String> roleList = PlatformUtil.getRoleCodesByUserName(User.getUserName());
		dt = filterPriv(dt);
		// Rows with no active step are dropped. An Unread step is kept if the user is in
		// AllowUser. Otherwise AllowOrgan, when set, must hold the user's branch, and one of the
		// user's roles must appear in AllowRole. Other states are kept for their Owner. Lists are wrapped in
		// commas so that ",ab," cannot match inside ",abc,".
		dt = dt.filter(new Filter<DataRow>() {
			@Override
			public boolean filter(DataRow dr) {
				String state = dr.getString("State");
				if (ObjectUtil.empty(state)) {
					return false;
				}
				String allowUser = "," + dr.getString("AllowUser") + ",";
				String allowRole = "," + dr.getString("AllowRole") + ",";

				String allowOrgan = "," + dr.getString("AllowOrgan") + ",";
				if ("Unread".equals(state)) {
					if (allowUser.indexOf("," + User.getUserName() + ",") >= 0) {
						return true;
					}
					if (StringUtil.isNotEmpty(dr.getString("AllowOrgan")) && allowOrgan.indexOf("," + User.getBranchInnerCode() + ",") < 0) {
						return false;
					}
					// Splitting the wrapped list gives a leading empty entry, e.g. "editor,chief"
					// becomes ",editor,chief," and then "", "editor", "chief".
					String[] roles = allowRole.split(",");
					for (String role : roles) {
						if (roleList.contains(role)) {
							return true;
						}
					}
					return false;
				}
				// Any non-Unread state, such as Underway, is kept only when Owner equals the
				// current user name.
				return User.getUserName().equals(dr.getString("Owner"));
			}
		});
		// The total is set after filtering, so the page count matches the rows that remain.
		action.setTotal(dt.getRowCount());
		return dt.getPagedDataTable(action.getPageSize(), action.getPageIndex());
	}

	/**
	 * 所有文档
	 */
	public static DataTable bindAll(IPageEnableAction action, Mapx<String, Object> params) {
		// Uses the same base query as bindToMe, but keeps every row that passes the privilege
		// check, whether or not it has an active step.
		QueryBuilder qb = new QueryBuilder(
				"select ID,ContentTypeID,CatalogID,CatalogInnerCode,Title,AddUser,AddTime,Status from ZCContent "
				+ "where SiteID=? and Status=?", SiteBL.getCurrentSite(), 10);
		DataTable dt = query(action, params, qb, false);
		dt = filterPriv(dt);
		DataTable dt2 = getAllWorkflowData();
		dt = join(dt, dt2, "ID", "DataID");
		action.setTotal(dt.getRowCount());
		return dt.getPagedDataTable(action.getPageSize(), action.getPageIndex());
	}

	/**
	 * 已处理的
	 */
	public static DataTable bindHandled(IPageEnableAction action, Mapx<String, Object> params) {
		// Limited to steps added by the current user; distinct collapses several steps on one
		// content into one row. Paged after the count, so the total covers every page.
		QueryBuilder qb = new QueryBuilder(
				"select distinct c.ID,ContentTypeID,CatalogID,CatalogInnerCode,Title,c.AddUser,c.AddTime,Status "
				+ "from zccontent c right join zwinstance i on i.dataid=c.id right join zwstep s on s.instanceid=i.id where c.siteID=? and s.adduser=?",
				SiteBL.getCurrentSite(), User.getUserName());
		DataTable dt = query(action, params, qb, false);
		// Looks up only steps belonging to the content IDs just fetched.
		DataTable dt2 = getHandledWorkflowData(dt);
		dt = join(dt, dt2, "ID", "DataID");
		action.setTotal(dt.getRowCount());
		return dt.getPagedDataTable(action.getPageSize(), action.getPageIndex());
	}

	/**
	 * Keeps rows whose catalog passes the content privilege check; for example, CatalogID 42
	 * checks "com.fenvoza.cms.Catalog.Content.42".
	 */
	public static DataTable filterPriv(DataTable dt) {
		return dt.filter(new Filter<DataRow>() {
			@Override
			public boolean filter(DataRow dr) {
				return PrivCheck.check("com.fenvoza.cms.Catalog.Content." + dr.getString("CatalogID"));
			}
		});
	}

	/**
	 * Appends catalog and keyword conditions to qb and always orders by ID descending. It fetches
	 * one page only when paged is true, and every caller here passes false.
	 */
	private static DataTable query(IPageEnableAction action, Mapx<String, Object> params, QueryBuilder qb, boolean paged) {
		long catalogID = params.getLong("CatalogID");
		String innercode = "";
		// A CatalogID of 0 or none leaves the inner code empty, so no catalog condition is added.
		if (catalogID != 0) {
			innercode = CatalogUtil.getInnerCode(catalogID);
		}
		String keyword = params.getString("Keyword");
		if (StringUtil.isNotEmpty(innercode)) {
			// A prefix match, so it selects the catalog and any catalog whose inner code starts
			// with it.
			qb.append(" and CatalogInnerCode like ?", innercode + "%");
		}
		if (StringUtil.isNotEmpty(keyword)) {
			// The keyword is trimmed and wrapped in % for a substring match on Title.
			qb.append(" and Title like ? ", "%" + keyword.trim() + "%");
		}
		qb.append(" order by ID desc");
		DataTable dt = null;
		if (paged) {
			dt = qb.fetch(action.getPageSize(), action.getPageIndex());
		} else {
			dt = qb.fetch();
		}
		// Status codes are replaced by their labels from the ContentStatus code map.
		dt.decodeColumn("Status", PlatformUtil.getCodeMap("ContentStatus"));
		dt.insertColumn("CatalogIDName");
		// The column is renamed to ContentType, the name applyStep and forceEnd read.
		dt.getDataColumn("ContentTypeID").setColumnName("ContentType");
		for (DataRow dr : dt) {
			String cid = dr.getString("CatalogID");
			ZCCatalog dao = CatalogUtil.getDAO(cid);
			// A catalog that does not load leaves CatalogIDName empty.
			if (dao != null) {
				dr.set("CatalogIDName", dao.getName());
			}
		}
		return dt;
	}

	/**
	 * Only steps that are Unread or Underway and flagged Y are read. A step without an instance
	 * gets a null DataID and so joins to no content.
	 */
	public static DataTable getAllWorkflowData() {
		QueryBuilder qb = new QueryBuilder(
				"select c.ID as WorkflowInstanceID,c.InstanceType,c.DataID,"
				+ " b.WorkflowID as WorkflowConfigID,b.AllowOrgan,b.AllowRole,b.AllowUser,b.AddUser as StepAddUser,b.Owner,b.State,"
				+ "b.NodeID,b.ActionID from ZWStep b left join ZWInstance c on b.InstanceID=c.ID"
				+ " where (b.State=? or b.State=?) and b.Flag=?", "Unread", "Underway", "Y");
		return getWorkflowData(qb);
	}

	public static DataTable getHandledWorkflowData(DataTable dt) {
		// Null or empty input returns an empty table, so the IN list below is never built from no
		// IDs.
		if (dt == null || dt.getRowCount() <= 0) {
			return new DataTable();
		}
		Q qb = new Q(
				"select c.ID as WorkflowInstanceID,c.InstanceType,c.DataID,"
				+ " b.workflowid as WorkflowConfigID,b.AllowOrgan,b.AllowRole,b.AllowUser,b.AddUser as StepAddUser,b.Owner,b.State,"
				+ "b.NodeID,b.ActionID from ZWStep b left join ZWInstance c on b.InstanceID=c.ID");
		qb.append(" where b.AddUser=? and b.Flag=?", User.getUserName(), "Y");
		qb.and().in("c.DataID", dt.getColumnValues("ID"));
		return getWorkflowData(qb);
	}

	/**
	 * Runs the query and adds display columns for state, step and action names, looked up from
	 * each row's WorkflowConfigID, NodeID and ActionID.
	 */
	public static DataTable getWorkflowData(QueryBuilder qb) {
		DataTable dt = qb.fetch();
		dt.insertColumns("StateName", "StepName", "ActionName");
		for (DataRow dr : dt) {
			String state = dr.getString("State");
			if ("Unread".equals(state)) {
				dr.set("ActionName", WorkflowUtil.getActionNodeName(dr.getLong("WorkflowConfigID"), dr.getInt("ActionID")));
				dr.set("StepName", WorkflowUtil.getStepName(dr.getLong("WorkflowConfigID"), dr.getInt("NodeID")));
				dr.set("StateName", Lang.get("Contentworkflow.NotRead"));
			} else {
				// An ActionID of 0 gets the Common.New label instead of a looked-up action name.
				if (dr.getInt("ActionID") != 0) {
					dr.set("ActionName", WorkflowUtil.getActionNodeName(dr.getLong("WorkflowConfigID"), dr.getInt("ActionID")));
				} else {
					dr.set("ActionName", Lang.get("Common.New"));
				}
				dr.set("StepName", WorkflowUtil.getStepName(dr.getLong("WorkflowConfigID"), dr.getInt("NodeID")));
				String stateName = null;
				if ("Unread".equals(dr.getString("State"))) {
					stateName = "@{Contentworkflow.Unread}";
				} else if ("Finish".equals(dr.getString("State"))) {
					stateName = "@{Contentcore.Finish}";
				} else {
					stateName = "@{Contentworkflow.Underway}";
				}
				dr.set("StateName", stateName);
			}
		}
		return dt;
	}

	/**
	 * Adds any dt2 columns that dt1 lacks. Each dt1 row then gets all dt2 values from the first
	 * dt2 row whose column2 equals its column1, compared as strings. dt1 is changed in place.
	 * Where both tables share a column name, dt2's value overwrites dt1's on matched rows.
	 */
	private static DataTable join(DataTable dt1, DataTable dt2, String column1, String column2) {
		for (DataColumn dc : dt2.getDataColumns()) {
			if (!dt1.containsColumn(dc.getColumnName())) {
				dt1.insertColumn(dc);
			}
		}
		for (DataRow dr1 : dt1) {
			for (DataRow dr2 : dt2) {
				if (ObjectUtil.equal(dr1.getString(column1), dr2.getString(column2))) {
					for (DataColumn dc : dt2.getDataColumns()) {
						dr1.set(dc.getColumnName(), dr2.get(dc.getColumnName()));
					}
					// Only the first match is copied, so content with several steps shows just one
					// of them.
					break;
				}
			}
		}
		return dt1;
	}

	/**
	 * A missing Type defaults to ALL. Any user other than the admin who asks for ALL is switched
	 * to TOME; for example, a non-admin with no Type gets bindToMe.
	 */
	public static DataTable bindContentGrid(IPageEnableAction action, Mapx<String, Object> params) {
		String listType = params.getString("Type");
		if (StringUtil.isEmpty(listType)) {
			listType = "ALL";
		}
		if (!AdminUserName.getValue().equals(User.getUserName()) && (StringUtil.isEmpty(listType) || listType.equals("ALL"))) {
			listType = "TOME";
		}
		if ("HANDLED".equals(listType)) {
			return ContentWorkflowBL.bindHandled(action, params);
		}
		if ("TOME".equals(listType)) {
			return ContentWorkflowBL.bindToMe(action, params);
		}
		return ContentWorkflowBL.bindAll(action, params);
	}

	/**
	 * Rows without a numeric ID, without a ContentType, or whose content does not load are skipped
	 * and not counted as failures. The method returns the number of rows that threw.
	 */
	public static int applyStep(DataTable dt) {
		int failCount = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dt.getRowCount(); i++) {
			try {
				String id = dt.getString(i, "ID");
				String contentType = dt.getString(i, "ContentType");
				if (StringUtil.isEmpty(id) || !StringUtil.isDigit(id)) {
					continue;
				}
				if (StringUtil.isEmpty(contentType)) {
					continue;
				}
				IContent content = ContentTypeService.getContentType(contentType, SiteBL.getCurrentSite()).loadContent(Long.parseLong(id));
				if (content == null) {
					continue;
				}
				ZCCatalog catalog = CatalogUtil.getDAO(content.getCatalogID());
				boolean independenceFlag = BranchIndependenceAudit.getValue(catalog.getConfigProps());
				// When the catalog's branch independence audit is on, a non-admin may act only on
				// content that has no branch or belongs to the user's own branch.
				if (independenceFlag && !AdminUserName.getValue().equals(User.getUserName())) {
					String branchInnerCode = content.getContentDAO().getBranchInnerCode();
					if (StringUtil.isNotEmpty(branchInnerCode) && !User.getBranchInnerCode().equals(branchInnerCode)) {
						Errorx.addError("发生错误：您没有操作文档“" + content.getTitle() + "”的权限！");
						// Stops the whole batch: steps already applied stay, later rows are not
						// tried, and the summary message below is not added.
						return failCount;
					}
				}
				WorkflowUtil.applyStep(dt.getLong(i, "WorkflowInstanceID"), dt.getInt(i, "NodeID"));
			} catch (Exception e) {
				e.printStackTrace();
				// Failures are numbered as they occur, e.g. the second one appends "2、" followed
				// by its message.
				sb.append(++failCount).append("、").append(e.getMessage()).append("<br>");
			}
		}
		if (failCount > 0) {
			// Success is counted as rows minus failures, e.g. 5 rows with 2 failures reports 3
			// successes, skipped rows included.
			Errorx.addMessage((dt.getRowCount() - failCount) + "个申请成功，" + failCount + "个申请失败!<br><br>" + sb);
		}
		return failCount;
	}

	/**
	 * Force-ends the workflow instance of each row and gathers per-row notes. A missing instance
	 * is noted and skipped without counting as a failure.
	 */
	public static int forceEnd(DataTable dt) {
		int failCount = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dt.getRowCount(); i++) {
			try {
				long instanceID = dt.getLong(i, "WorkflowInstanceID");
				ZWInstance instance = new ZWInstance();
				instance.setID(instanceID);
				if (!instance.fill()) {
					sb.append("第" + (i + 1) + "行、未找到工作流实例，己将文件状态转为待发布<br>");
					continue;
				}
				long flowID = instance.getWorkflowID();
				// If the workflow definition is gone, the content is set to Status 20 first, and
				// forceEnd is still called below.
				if (WorkflowUtil.findWorkflow(flowID) == null) {
					String contentType = dt.getString(i, "ContentType");
					new QueryBuilder("update ZCContent set Status=? where ID=? and ContentTypeID=?", 20, dt.getLong(i, "ID"),
							contentType).executeNoQuery();
					sb.append("第" + (i + 1) + "行、未找到工作流定义，己将文件状态转为待发布<br>");
				}
				WorkflowUtil.forceEnd(instanceID, dt.getInt(i, "NodeID"));
			} catch (Exception e) {
				e.printStackTrace();
				failCount++;
				sb.append("第" + (i + 1) + "行、" + e.getMessage() + "<br>");
			}
		}
		// Even with no failures, the success message carries any notes about missing instances or
		// definitions.
		if (failCount == 0) {
			Errorx.addMessage("强制结束流程成功<br><br>" + sb);
		} else {
			Errorx.addError((dt.getRowCount() - failCount) + "个成功，" + failCount + "个失败!<br><br>" + sb);
		}
		return failCount;
	}
}
