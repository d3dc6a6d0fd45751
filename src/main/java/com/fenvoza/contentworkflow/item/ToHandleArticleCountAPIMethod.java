/*
 * Counts the articles at status 10 that wait for a given user's workflow action, and returns that
 * number as "count". execute checks the username and loads the user, then builds a ZCContent query
 * from the optional request filters. It adds catalog names to the rows and copies onto each
 * article the first workflow step row whose DataID equals the article ID. A filter then keeps an
 * article only if its step is Unread and the user is allowed by user, organ or role, or if the
 * step is in another state and the user is its Owner.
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
 * 获取待审稿件数的API方法寄宿件
 */
public class ToHandleArticleCountAPIMethod extends AbstractAPIMethod {
	/**
	 * Identifier returned by getExtendItemID for this API method.
	 */
	public static final String ID = "tohandlecount";

	/**
	 * 构造待处理稿件数量API方法寄宿件
	 */
	public ToHandleArticleCountAPIMethod() {
		addParam("author", "@{Contentcore.Basic.Author}", 1, true);
		addParam("logofile", "@{Contentworkflow.LogoFile}", 1, true);
		addParam("siteid", "@{Contentcore.SiteID}", 7, true);
		// Whatever this registration allows, execute answers with status 0 when username is empty.
		addParam("username", "@{Common.UserName}", 1, false);
		addParam("temporaryid", "@{Contentworkflow.TemporaryID}", 7, true);
		addParam("flag","@{Contentworkflow.Flag}",1,true);
	}
	
	/**
	 * 功能:获得待处理稿件数量API方法寄宿件ID
	 */
	public String getExtendItemID() {
		return ID;
	}

	/**
	 * 功能:获得待处理稿件数量API方法寄宿件名称
	 */
	public String getExtendItemName() {
		return "@{Contentworkflow.ToHandleArticleCountAPI}";
	}

	/**
	 * 功能：执行待处理稿件数量API
	 */
	public void execute(APIRequest request, APIResponse response) {
		Mapx<String, Object> params = request.getParameters();

		// A missing or blank siteid gives 0 instead of parsing an empty string.
		long siteid = StringUtil.isNull(params.getString("siteid")) ? 0 : params.getLong("siteid");
		String username = params.getString("username");
		
		// username is needed twice: to load the user's branch code and, in the filter below, to
		// match AllowUser and Owner.
		if (StringUtil.isEmpty(username)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.Catalog.LoseRequiredParams") + "：username");
			return;
		}
		ZDUser user = new ZDUser();
		user.setUserName(username);
		// fill loads the ZDUser row by user name; if none is found the call ends with status 0.
		if(!user.fill()){
			response.setStatus(0);
			response.setMessage(Lang.get("Platform.HasNoUser"));
			return;
		}
		
		final String branchInnerCode = user.getBranchInnerCode();
		
		// 查找状态为10的文章稿件
		Q qb = new Q("select ID,ContentTypeID,CatalogID,CatalogInnerCode,Title,AddUser,AddTime,Status from ZCContent where Status=? and ContentTypeID=?",
				new Object[] { 10, "Article" });
		if (ObjectUtil.notEmpty(siteid)) {
			qb.append(" and SiteID=?", new Object[] { siteid });
		}
		if (StringUtil.isNotEmpty(params.getString("author"))) {
			qb.append(" and Author = ?", new Object[] { params.getString("author") });
		}
		if (StringUtil.isNotEmpty(params.getString("logofile"))) {
			qb.append(" and LogoFile = ?", new Object[] {params.getString("logofile") });
		}
		// temporaryid works as a cursor over IDs: flag "new" keeps IDs above it and flag "history"
		// keeps IDs below it. Any other flag adds no ID condition. For example, temporaryid 500
		// with flag new keeps ID 501 and up.
		if (StringUtil.isNotEmpty(params.getString("temporaryid"))) {
			if("new".equals(params.getString("flag"))){
				qb.append(" and ID >?", new Object[] { params.getString("temporaryid") });
			} else {
				if("history".equals(params.getString("flag"))){
					qb.append(" and ID <?", new Object[] { params.getString("temporaryid") });
				}
			}
		}
		// Only the row count leaves this method, so the ordering and the column changes below do
		// not change the result.
		qb.append(" order by ID desc");
		DataTable dt = null;
		dt = qb.fetch();
		dt.decodeColumn("Status", PlatformUtil.getCodeMap("ContentStatus"));
		dt.insertColumn("CatalogName");
		dt.getDataColumn("ContentTypeID").setColumnName("ContentType");
		for (DataRow dr : dt) {
			String cid = dr.getString("CatalogID");
			// When getDAO returns null, the row keeps an empty CatalogName.
			ZCCatalog dao = CatalogUtil.getDAO(cid);
			if (dao != null) {
				dr.set("CatalogName", dao.getName());
			}
		}
		
		// 获取用户关联的流程中的数据（结果包括工作流实例ID、工作流实例类型、工作流ID、文档ID、动作ID、允许用户、允许角色、允许机构）

		Q workflowQ = new Q(
				"select c.ID as WorkflowInstanceID,c.InstanceType,c.DataID, "
						+ "b.WorkflowID as WorkflowConfigID,b.AllowOrgan,b.AllowRole,b.AllowUser,b.AddUser as StepAddUser,b.Owner,b.State,"
						+ "b.NodeID,b.ActionID from ZWStep b left join ZWInstance c "
						+ "on b.InstanceID=c.ID and b.Flag=? where c.InstanceType=?", new Object[] { "Y",
						"Article" });
		// Rows are ZWStep records left-joined to ZWInstance on the instance ID and Flag Y, kept
		// only for Article instances.
		DataTable workflowData = ContentWorkflowBL.getWorkflowData(workflowQ);
		
		//合并dt和workflowData，每条稿件只取第一条匹配的流程数据
		for(DataColumn dc:workflowData.getDataColumns()){
			if(!dt.containsColumn(dc.getColumnName())){
				dt.insertColumn(dc);
			}
		}
		// Each article is compared with every workflow row by string equality of ID and DataID,
		// and the break keeps only the first match. An article with no match has no State, so the
		// filter drops it.
		for (DataRow contentData : dt) {
			for (DataRow workflowDr : workflowData) {
				if (ObjectUtil.equal(contentData.getString("ID"), workflowDr.getString("DataID"))) {
					for(DataColumn dc:workflowData.getDataColumns()){
						contentData.set(dc.getColumnName(),workflowDr.get(dc.getColumnName()));
					}
					break;
				}
			}
		}
		
		//过滤待审稿件
		List<String> roleList = PlatformUtil.getRoleCodesByUserName(username);
		dt = dt.filter(new Filter<DataRow>() {
			@Override
			public boolean filter(DataRow dr) {
				// 如果不是待审稿件，则只显示给其处理人（Owner），否则检查权限（状态为Unread的表示待审）
				String state = dr.getString("State");
				// An empty State means the article had no matching workflow row.
				if (ObjectUtil.empty(state))
					return false;
				
					// Wrapping each list in commas makes indexOf match whole entries. For
					// AllowUser "alice,bob", user "bob" finds ",bob," but user "bo" does not.
					String allowUser = "," + dr.getString("AllowUser") + ",";
					String allowRole = "," + dr.getString("AllowRole") + ",";
					String allowOrgan = "," + dr.getString("AllowOrgan") + ",";
					// 检查当前用户是否在步骤的允许列表或待办者中
					if ("Unread".equals(state)) {
						if (allowUser.indexOf("," + username + ",") >= 0) {
							return true;
						}
						if (StringUtil.isNotEmpty(dr.getString("AllowOrgan"))) {
							// For example, with AllowOrgan "A,B" and the user's branch "C", the
							// row is excluded even if a role would match.
							if (allowOrgan.indexOf("," + branchInnerCode + ",") < 0) {
								return false;
							}
						}
						for (String role : allowRole.split(",")) {
							if (roleList.contains(role))
								return true;
						}

						return false;
					} else {
						// A step in any other state counts only for the user recorded as its
						// Owner.
						return username.equals(dr.getString("Owner"));
					}
			
			}
		});
		
		//输出待处理的数量
		response.setStatus(1);
		// The count is the number of rows left after the filter.
		response.put("count", dt.getRowCount());
	}
}
