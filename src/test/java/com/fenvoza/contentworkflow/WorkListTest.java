/*
 * Checks the WorkList methods behind the work list: dg1DataBind with its TOME, HANDLED and ALL
 * types and its catalog, keyword and paging filters, plus the catalog tree, assigning a workflow
 * to catalogs, the content log and the editor and preview URL lists. Each call goes through
 * HostCase.call as a demo user, and ids joins the ID column of the returned data, so an expected
 * string checks both the rows and their order.
 */
package com.fenvoza.contentworkflow;

import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WorkListTest extends HostCase {
	@Test
	public void toMeListsTheStepsTheUserMayTakeWithTheirNames() throws Exception {
		// Rows carry names for step, action, state and catalog plus the content type; the first
		// row's state name is expected as the language key itself.
		Mapx<String, Object> result = call("editor1", "WorkList.dg1DataBind", "Type", "TOME");
		assertEquals("3,2", ids(result));
		assertEquals(2, result.get("total"));
		DataTable dt = (DataTable) result.get("data");
		assertEquals("@{Contentworkflow.Underway}", dt.getString(0, "StateName"));
		assertEquals("初审,送审,未读,国内新闻,流转中,Article", dt.getString(1, "StepName") + "," + dt.getString(1, "ActionName") + ","
				+ dt.getString(1, "StateName") + "," + dt.getString(1, "CatalogIDName") + "," + dt.getString(1, "Status") + ","
				+ dt.getString(1, "ContentType"));
	}

	@Test
	public void toMeFollowsTheBranchTheNamedUserAndTheCatalogPrivilege() throws Exception {
		// editor2 may take content 5's step by branch 0002; chief1 is named on content 4's step, and
		// would take 5's by branch and role but holds no privilege on its catalog; content 3's step is
		// editor1's, who has taken it
		assertEquals("5,2", ids(call("editor2", "WorkList.dg1DataBind", "Type", "TOME")));
		assertEquals("4", ids(call("chief1", "WorkList.dg1DataBind", "Type", "TOME")));
	}

	@Test
	public void handledListsContentsWithStepsTheUserAdded() throws Exception {
		// Content 6 has no current state; its null is blanked before comparing.
		Mapx<String, Object> result = call("editor1", "WorkList.dg1DataBind", "Type", "HANDLED");
		assertEquals("6,4,3,2", ids(result));
		assertEquals(",Unread,Underway,Unread", column(result, "data", "State").replace("null", ""));
	}

	@Test
	public void allIsForTheAdministratorOnly() throws Exception {
		// Without Type admin gets all four contents, while ALL from editor2 gives the same rows as
		// its TOME list.
		assertEquals("5,4,3,2", ids(call("admin", "WorkList.dg1DataBind")));
		assertEquals("5,2", ids(call("editor2", "WorkList.dg1DataBind", "Type", "ALL")));
	}

	@Test
	public void catalogKeywordAndPaging() throws Exception {
		// CatalogID 1, which has catalogs 2 and 3 under it in bindTree, gives all four contents
		// and catalog 2 only two; a keyword with surrounding spaces still finds content 4.
		assertEquals("5,4,3,2", ids(call("admin", "WorkList.dg1DataBind", "CatalogID", "1")));
		assertEquals("4,2", ids(call("admin", "WorkList.dg1DataBind", "CatalogID", "2")));
		assertEquals("4", ids(call("admin", "WorkList.dg1DataBind", "Keyword", " 终审 ")));
		// PageIndex counts from 0: with page size 3, index 1 holds only the fourth row, content 2,
		// and total still counts all 4; the HANDLED paging gives 3,2 the same way.
		Mapx<String, Object> page = call("admin", "WorkList.dg1DataBind", "PageSize", "3", "PageIndex", "1");
		assertEquals("2", ids(page));
		assertEquals(4, page.get("total"));
		Mapx<String, Object> handled = call("editor1", "WorkList.dg1DataBind", "Type", "HANDLED", "PageSize", "2", "PageIndex", "1");
		assertEquals("3,2", ids(handled));
		assertEquals(4, handled.get("total"));
	}

	@Test
	public void bindListAndListInit() throws Exception {
		// bindList gives the TOME rows; contentWorkflowListInit sets IsBranchAdministrator for
		// admin and leaves it absent, not false, for editor1.
		assertEquals("3,2", ids(call("editor1", "WorkList.bindList", "Type", "TOME")));
		assertEquals(true, call("admin", "WorkList.contentWorkflowListInit").get("IsBranchAdministrator"));
		assertNull(call("editor1", "WorkList.contentWorkflowListInit").get("IsBranchAdministrator"));
	}

	@Test
	public void bindTreeMarksOtherContentTypesAndParents() throws Exception {
		// The tree lists catalogs 1 to 5 with only catalog 4 disabled and only catalog 1 marked as
		// having children; ParentID 1 gives its children 2 and 3.
		Mapx<String, Object> result = call("admin", "WorkList.bindTree", "ContentType", "Article");
		assertEquals("1,2,3,4,5", ids(result));
		assertEquals("false,false,false,true,false", column(result, "data", "ChkDisabled"));
		assertEquals("true,false,false,false,false", column(result, "data", "hasChild"));
		assertEquals("演示站点", result.get("rootText"));
		assertEquals("2,3", ids(call("admin", "WorkList.bindTree", "ParentID", "1")));
	}

	@Test
	public void applyToCatalogSetsACatalogOrASubtree() throws Exception {
		// Catalog 1 is read before the change, so the check of it afterwards also covers a catalog
		// read earlier.
		CatalogUtil.getDAO(1);
		// CatalogIDs is a JSON array; lazy 0 sets one catalog and lazy 1 its subtree as well, so
		// catalogs 1 and 3 gain WorkflowID while keeping their BranchIndependenceAudit, and
		// catalog 4 keeps empty ConfigProps.
		Mapx<String, Object> result = call("admin", "WorkList.applyToCatalog", "WorkflowID", "2", "CatalogIDs",
				"[{\"id\":\"5\",\"lazy\":\"0\",\"innercode\":\"000003\"},{\"id\":\"1\",\"lazy\":\"1\",\"innercode\":\"000001\"}]");
		assertEquals(1, result.get("status"));
		assertEquals("WorkflowID=2", CatalogUtil.getDAO(5).getConfigProps());
		assertEquals("WorkflowID=2\nBranchIndependenceAudit=N", CatalogUtil.getDAO(1).getConfigProps());
		assertEquals("WorkflowID=2\nBranchIndependenceAudit=Y", CatalogUtil.getDAO(3).getConfigProps());
		assertEquals("", sql("select ConfigProps from ZCCatalog where ID=4"));
		// a catalog without the user's privilege is left as it is
		call("editor1", "WorkList.applyToCatalog", "WorkflowID", "1", "CatalogIDs", "[{\"id\":\"5\",\"lazy\":\"0\"}]");
		assertEquals("WorkflowID=2", sql("select ConfigProps from ZCCatalog where ID=5"));
		// Without CatalogIDs the call answers status 0.
		assertEquals(0, call("admin", "WorkList.applyToCatalog", "WorkflowID", "2").get("status"));
	}

	@Test
	public void logDataBindFiltersByUserAndTime() throws Exception {
		// Content 2 has three log rows; UserName matches part of a name, and StartDate and EndDate
		// each bound the time from one side.
		assertEquals(3, call("admin", "WorkList.logDataBind", "ContentID", "2").get("total"));
		Mapx<String, Object> byUser = call("admin", "WorkList.logDataBind", "ContentID", "2", "UserName", "itor2");
		assertEquals("编辑", column(byUser, "data", "ActionType"));
		assertEquals(1, call("admin", "WorkList.logDataBind", "ContentID", "2", "StartDate", "2026-01-06 00:00:00").get("total"));
		assertEquals(2, call("admin", "WorkList.logDataBind", "ContentID", "2", "EndDate", "2026-01-05 10:00:00").get("total"));
	}

	@Test
	public void editorAndPreviewURLsOfEachContentType() throws Exception {
		// Each content type's URL templates come back with their placeholders unfilled.
		assertEquals("host/editor.zhtml?ID={ID}&CatalogID={CatalogID}",
				column(call("editor1", "WorkList.bindEditorList"), "data", "EditorURL"));
		assertEquals("host/preview.zhtml?ID={ID}", column(call("editor1", "WorkList.bindPreviewerList"), "data", "PreviewURL"));
	}
}
