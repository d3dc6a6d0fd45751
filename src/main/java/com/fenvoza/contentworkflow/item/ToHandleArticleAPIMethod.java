/*
 * API method "tohandledata" that lists Article contents with status 10 that the named user can act
 * on in a workflow. It queries the content rows and adds catalog names. It then merges columns
 * from Unread or Underway steps of Article instances and filters rows by the step state and its
 * allowed users, organization and roles. The result is one page of rows. username is required and
 * must match an existing user.
 */
package com.fenvoza.contentworkflow.item;

import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentworkflow.bl.ContentWorkflowBL;
import com.fenvoza.framework.collection.Filter;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataColumn;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.AbstractAPIMethod;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZDUser;

import java.util.List;

/**
 * 文档在工作流中的待处理文档列表接口
 *
 */
public class ToHandleArticleAPIMethod extends AbstractAPIMethod {
	public static final String ID = "tohandledata";

	public ToHandleArticleAPIMethod() {
		addOutput("", "DataTable", 13, false, "@{Platform.API.DataTable}");
		addOutput("DataTable", "ID", 7, false, "@{Contentcore.Template.ArticleID}");
		addOutput("DataTable", "ContentTypeID", 1, true, "@{Contentcore.ContentTag.ContentTypeUsage}");
		addOutput("DataTable", "CatalogID", 7, false, "@{Contentcore.BelongsCatalog}");
		addOutput("DataTable", "CatalogInnerCode", 1, false, "@{Contentcore.CatalogTag.InnerCodeUsage}");
		addOutput("DataTable", "Title", 1, false, "@{Contentcore.Basic.Title}");
		addOutput("DataTable", "AddUser", 1, false, "@{Common.AddUser}");
		addOutput("DataTable", "AddTime", 12, false, "@{Common.AddTime}");
		addOutput("DataTable", "Status", 7, true, "@{Common.Status}");
		addOutput("DataTable", "LogoFile", 1, true, "@{Contentworkflow.ArticleGuideDiagram}");
		addOutput("DataTable", "Author", 1, true, "@{Contentcore.Template.ArticleAuthor}");

		addParam("pageSize", "@{Contentworkflow.PageSize}", 1, true);
		addParam("page", "@{Contentworkflow.Page}", 7, true);
		addParam("siteid", "@{Contentcore.SiteID}", 7, true);
		addParam("username", "@{Common.UserName}", 1, false);
		addParam("temporaryid", "@{Contentworkflow.TemporaryID}", 7, true);
		addParam("flag", "@{Contentworkflow.Flag}", 1, true);
		addParam("columns", "@{Platform.FieldList}", 1, true);
	}

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "@{Contentworkflow.ToHandleArticleAPI}";
	}

	public void execute(APIRequest request, APIResponse response) {
		Mapx<String, Object> params = request.getParameters();
		// Missing parameters default to pageSize 20, page 0 and siteid 0.
		int pageSize = StringUtil.isNull(params.getString("pageSize")) ? 20 : params.getInt("pageSize");
		int pageIndex = StringUtil.isNull(params.getString("page")) ? 0 : params.getInt("page");
		long siteid = StringUtil.isNull(params.getString("siteid")) ? 0 : params.getLong("siteid");
		String username = params.getString("username");
		if (StringUtil.isEmpty(username)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.Catalog.LoseRequiredParams")+"："+"username");

			return;
		}
		ZDUser user = new ZDUser();
		user.setUserName(username);
		if (!user.fill()) {
			response.setStatus(0);
			response.setMessage(Lang.get("Platform.HasNoUser"));
			return;
		}
		String branchInnerCode = user.getBranchInnerCode();

		Q qb = new Q(
				"select ID,ContentTypeID,CatalogID,CatalogInnerCode,Title,AddUser,AddTime,Status,LogoFile,Author from ZCContent where Status=? and ContentTypeID=?",
				10, "Article");

		if (ObjectUtil.notEmpty(siteid))
			qb.append(" and SiteID=?", siteid);
		// With temporaryid set, flag "new" keeps IDs greater than it and "history" keeps IDs less
		// than it; any other flag adds no ID condition. Together with the descending ID order,
		// this fetches items newer or older than a known ID.
		if (StringUtil.isNotEmpty(params.getString("temporaryid"))) {
			if ("new".equals(params.getString("flag"))) {
				qb.append(" and ID >?", params.getString("temporaryid"));
			} else if ("history".equals(params.getString("flag"))) {
				qb.append(" and ID <?", params.getString("temporaryid"));
			}
		}
		qb.append(" order by ID desc");
		DataTable dt = qb.fetch();

		// Status values are replaced through the ContentStatus code map, and ContentTypeID is
		// renamed ContentType for the output.
		dt.decodeColumn("Status", PlatformUtil.getCodeMap("ContentStatus"));
		dt.insertColumn("CatalogName");
		dt.getDataColumn("ContentTypeID").setColumnName("ContentType");
		for (DataRow dr : dt) {
			String cid = dr.getString("CatalogID");
			// Rows whose catalog is not found get no CatalogName set.
			ZCCatalog dao = CatalogUtil.getDAO(cid);
			if (dao != null) {
				dr.set("CatalogName", dao.getName());
			}
		}

		// The step query aliases its ID and AddUser columns as WorkflowInstanceID and StepAddUser,
		// so they do not collide with the content columns when merged.
		Q qb2 = new Q(
				"select c.ID as WorkflowInstanceID,c.InstanceType,c.DataID, b.WorkflowID as WorkflowConfigID,b.AllowOrgan,b.AllowRole,b.AllowUser,b.AddUser as StepAddUser,b.Owner,b.State,b.NodeID,b.ActionID from ZWStep b left join ZWInstance c on b.InstanceID=c.ID where (b.State=? or b.State=?) and c.InstanceType=? and b.Flag=?",
				"Unread", "Underway", "Article", "Y");
		DataTable dt2 = ContentWorkflowBL.getWorkflowData(qb2);
		for (DataColumn dc : dt2.getDataColumns()) {
			if (!dt.containsColumn(dc.getColumnName())) {
				dt.insertColumn(dc);
			}
		}
		// 将第一个匹配的工作流步骤数据合并到文档行中
		for (DataRow dtRow : dt) {
			// Each content row is compared with every step row on ID equals DataID, and only the
			// first match is copied. A content with no matching step keeps an empty State and is
			// dropped by the filter below.
			for (DataRow wfRow : dt2) {
				if (ObjectUtil.equal(dtRow.getString("ID"), wfRow.getString("DataID"))) {
					for (DataColumn dc : dt2.getDataColumns()) {
						dtRow.set(dc.getColumnName(), wfRow.get(dc.getColumnName()));
					}
					break;
				}
			}
		}

		// Role codes are fetched once, outside the filter, and reused for every row.
		final List<String> roleList = PlatformUtil.getRoleCodesByUserName(username);
		dt = dt.filter(new Filter<DataRow>() {
			public boolean filter(DataRow dr) {
				String state = dr.getString("State");
				if (ObjectUtil.empty(state)) {
					return false;
				}

				// Wrapping in commas makes indexOf match whole list entries: ",alice," is found in
				// ",bob,alice," but not in ",malice,".
				String allowUser = "," + dr.getString("AllowUser") + ",";
				String allowRole = "," + dr.getString("AllowRole") + ",";
				String allowOrgan = "," + dr.getString("AllowOrgan") + ",";

				// For an Unread step, a user listed in AllowUser passes at once. If AllowOrgan is
				// set and does not contain the user's branch inner code, the row is rejected.
				// Otherwise the row passes only if one of the AllowRole entries is among the
				// user's roles, which also applies when AllowOrgan is empty.
				if ("Unread".equals(state)) {

					if (allowUser.indexOf("," + username + ",") >= 0) {
						return true;
					} else if (StringUtil.isNotEmpty(dr.getString("AllowOrgan"))) {
						if (allowOrgan.indexOf("," + branchInnerCode + ",") < 0) {
							return false;
						}
					}

					String[] roles = allowRole.split(",");
					for (String role : roles) {
						if (roleList.contains(role)) {
							return true;
						}
					}
					return false;
				}
				// Any other state, here Underway, passes only when the user is the step owner.
				return username.equals(dr.getString("Owner"));
			}
		});
		response.setStatus(1);
		// Paging is applied in memory to the filtered table, and the columns parameter is passed
		// with it to the response.
		response.setDataTable(params.getString("columns"), dt.getPagedDataTable(pageSize, pageIndex));

	}
}
