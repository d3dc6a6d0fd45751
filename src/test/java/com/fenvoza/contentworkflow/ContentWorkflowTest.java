/*
 * Tests the plug-in's ContentWorkflow methods through HostCase.call, signed in as demo users, then
 * reads ZWInstance, ZWStep, ZCContent, ZCContentLog, ZCContentBackup, ZDMessage and ZDMail with
 * sql to check what each call wrote. buttons and commit wrap call: buttons joins one column of the
 * returned ButtonsDT table, and commit always sends the instance type Article and the same memo.
 * Each test starts through HostCase's startHost, so the expected numbers rest on the demo data the
 * host starts with, and deletions made in one test are not seen by the next.
 */
package com.fenvoza.contentworkflow;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Q;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContentWorkflowTest extends HostCase {
	/**
	 * Joins the named ButtonsDT column, ID or Event, with commas; an empty string means no buttons
	 * came back.
	 */
	static String buttons(String user, long catalogID, String configProps, int status, String column) throws Exception {
		return column(call(user, "ContentWorkflow.loadButtons", "CatalogID", catalogID, "ConfigProps", configProps, "Status", status),
				"ButtonsDT", column);
	}

	/**
	 * An instanceID of 0 commits on content that has no instance yet, which
	 * commitActionOnNewContentCreatesAnInstance shows creates one.
	 */
	static Mapx<String, Object> commit(String user, long workflowID, long catalogID, long instanceID, int actionID, long contentID,
			String nextStepUser) throws Exception {
		return call(user, "ContentWorkflow.commitAction", "WorkflowID", workflowID, "CatalogID", catalogID, "InstanceID", instanceID,
				"ActionID", actionID, "ContentID", contentID, "InstanceType", "Article", "NextStepUser", nextStepUser, "Memo", "请看");
	}

	@Test
	public void buttonsFollowTheCurrentStep() throws Exception {
		// Without ConfigProps and at status 0, editor1 on catalog 2 and editor2 on catalog 3 each
		// get one commit button; the second argument, 0 here, follows the instance number in
		// ConfigProps, as the 2 below shows.
		assertEquals("workflowCommitAction(1,0,11,true,true)", buttons("editor1", 2, "", 0, "Event"));
		assertEquals("workflowCommitAction(2,0,11,false,true)", buttons("editor2", 3, "", 0, "Event"));
		// With an instance in ConfigProps at status 10, editor1 gets an apply-step button instead
		// of commit buttons.
		assertEquals("workflowApplyStep(1,1,2)", buttons("editor1", 2, "ContentWorkflowInstanceID=1", 10, "Event"));
		// ConfigProps here holds two properties joined by the __FENVOZA__ separator, so the
		// instance number must be found past the first key.
		String own = "A=1__FENVOZA__ContentWorkflowInstanceID=2";
		// On instance 2 editor1 gets action 12, temporary save and message buttons; the Event
		// column lists their script calls in the same order.
		assertEquals("CommitAction12,TempSave,Message", buttons("editor1", 1, own, 10, "ID"));
		assertEquals("workflowCommitAction(1,2,12,true,true),workflowTempSave(1,2,-1),workflowShowMessage('%u52A0%u6025')",
				buttons("editor1", 1, own, 10, "Event"));
		// chief1 gets no button on the same content and status.
		assertEquals("", buttons("chief1", 1, own, 10, "ID"));
	}

	@Test
	public void buttonsForPublishedContentAndWithoutAWorkflow() throws Exception {
		// At status 30 admin gets Publish and Restart; at status 20 editor1 gets only Restart.
		assertEquals("Publish,Restart", buttons("admin", 2, "ContentWorkflowInstanceID=5", 30, "ID"));
		assertEquals("workflowRestart(1,5)", buttons("editor1", 2, "ContentWorkflowInstanceID=5", 20, "Event"));
		// Catalog 5 gives no buttons, and so does catalog 2 once workflow 1 is deleted from
		// ZWWorkflow.
		assertEquals("", buttons("editor1", 5, "", 0, "ID"));
		new Q("delete from ZWWorkflow where ID=1").executeNoQuery();
		assertEquals("", buttons("editor1", 2, "", 0, "ID"));
	}

	@Test
	public void commitActionOnNewContentCreatesAnInstance() throws Exception {
		// Status 1 means success; the content moves to status 10 and its ConfigProps holds the new
		// instance, found by DataID.
		assertEquals(1, commit("editor1", 1, 2, 0, 11, 1, "editor2").get("status"));
		String instanceID = sql("select ID from ZWInstance where DataID='1'");
		assertEquals("10,ContentWorkflowInstanceID=" + instanceID, sql("select Status||','||ConfigProps from ZCContent where ID=1"));
		// The current step, marked Flag='Y', is unread at node 2, allowed to the next step user
		// passed in and added by the committing user.
		assertEquals("2,Unread,editor2,editor1", sql("select NodeID||','||State||','||AllowUser||','||AddUser from ZWStep "
				+ "where InstanceID=? and Flag='Y'", instanceID));
		// Ascending ID gives the first log line, ending with the memo, and descending gives the
		// last; one backup is taken, both users get a message and no mail is queued.
		assertEquals("送审:请看", sql("select Message from ZCContentLog where DataID=1 order by ID"));
		assertEquals("文档流转到步骤:初审", sql("select Message from ZCContentLog where DataID=1 order by ID desc"));
		assertEquals("1", sql("select count(1) from ZCContentBackup where ContentID=1"));
		assertEquals("editor1,editor2", sql("select group_concat(ToUser order by ToUser) from ZDMessage"));
		assertEquals("0", sql("select count(1) from ZDMail"));
	}

	@Test
	public void commitActionMovesAnInstanceOnAndMailsTheNextUser() throws Exception {
		// Action 12 on instance 2 moves its current step to node 3 for chief1 and queues one mail
		// to chief1.
		Mapx<String, Object> result = commit("editor1", 1, 1, 2, 12, 3, "chief1");
		assertEquals(1, result.get("status"));
		assertEquals("3,Unread,chief1", sql("select NodeID||','||State||','||AllowUser from ZWStep where InstanceID=2 and Flag='Y'"));
		assertEquals("chief1@demo.local", sql("select ToUser from ZDMail"));
		// With WorkflowSendMail set to N the second commit queues no mail, so the count stays 1;
		// startHost clears the property again before each test.
		System.setProperty("WorkflowSendMail", "N");
		call("editor1", "ContentWorkflow.applyStep", "CatalogID", 2, "InstanceID", 1, "NodeID", 2);
		commit("editor1", 1, 2, 1, 12, 2, "chief1");
		assertEquals("1", sql("select count(1) from ZDMail"));
	}

	@Test
	public void commitActionRefusedOnItsInstanceStartsNoOther() throws Exception {
		// Instance 3 refuses action 11 with status 0, and content 4 keeps its single instance and
		// its ConfigProps.
		assertEquals(0, commit("editor1", 1, 2, 3, 11, 4, "editor2").get("status"));
		assertEquals("1", sql("select count(1) from ZWInstance where DataID='4'"));
		assertEquals("ContentWorkflowInstanceID=3", sql("select ConfigProps from ZCContent where ID=4"));
	}

	@Test
	public void branchIndependentAuditRefusesAnotherBranchsContent() throws Exception {
		// On workflow 2 editor1 is refused on content 5 with a message denying permission on the
		// document, while admin's identical commit succeeds.
		Mapx<String, Object> refused = commit("editor1", 2, 3, 4, 12, 5, null);
		assertEquals(0, refused.get("status"));
		assertTrue((String) refused.get("message"), refused.get("message").toString().contains("您没有操作文档“分社稿件”的权限"));
		assertEquals(1, commit("admin", 2, 3, 4, 12, 5, null).get("status"));
	}

	@Test
	public void bindSelectUserListsTheUsersOfTheNextStep() throws Exception {
		// Lists the users of action 11's next step with branch and role names and a total;
		// SearchContent and BranchInnerCode each narrow the list to one user, and instanceID 4 on
		// workflow 2 gives editor2 and chief1.
		Mapx<String, Object> result = call("editor1", "ContentWorkflow.bindSelectUser", "workflowID", 1, "actionID", 11);
		assertEquals("editor2,editor1", column(result, "data", "UserName"));
		assertEquals("分社,总社", column(result, "data", "BranchName"));
		assertEquals("编辑,编辑", column(result, "data", "RoleNames"));
		assertEquals(2, result.get("total"));
		assertEquals("editor2", column(call("editor1", "ContentWorkflow.bindSelectUser", "workflowID", 1, "actionID", 11,
				"SearchContent", "王"), "data", "UserName"));
		assertEquals("editor1", column(call("editor1", "ContentWorkflow.bindSelectUser", "workflowID", 1, "actionID", 11,
				"BranchInnerCode", "0001"), "data", "UserName"));
		assertEquals("editor2,chief1", column(call("editor2", "ContentWorkflow.bindSelectUser", "workflowID", 2, "actionID", 11,
				"instanceID", 4), "data", "UserName"));
	}

	@Test
	public void applyStepTakesAnUnreadStepTheUserMayTake() throws Exception {
		// Step 2 becomes Underway and owned by editor1, and the reply carries the buttons for the
		// step now held; on instance 4 under catalog 3 the reply has status 0 and a failure
		// message.
		Mapx<String, Object> result = call("editor1", "ContentWorkflow.applyStep", "CatalogID", 2, "InstanceID", 1, "NodeID", 2);
		assertEquals("步骤申请成功", result.get("message"));
		assertEquals("Underway,editor1", sql("select State||','||Owner from ZWStep where ID=2"));
		assertEquals("CommitAction12,TempSave,Message", column(result, "Data", "ID"));
		Mapx<String, Object> refused = call("editor1", "ContentWorkflow.applyStep", "CatalogID", 3, "InstanceID", 4, "NodeID", 2);
		assertTrue(refused.get("status").equals(0) && refused.get("message").toString().startsWith("申请失败"));
	}

	@Test
	public void workListApplyStepSummarisesFailuresAndStopsAtTheAudit() throws Exception {
		// DataStr holds rows split by semicolons, each of comma-separated key=value pairs, plus an
		// undefined and an empty entry; the summary reports one success and one failure with
		// status 1.
		Mapx<String, Object> result = call("editor2", "WorkList.applyStep", "DataStr",
				"ID=2,ContentType=Article,NodeID=2,WorkflowInstanceID=1;ID=4,ContentType=Article,NodeID=3,WorkflowInstanceID=3;undefined;");
		assertEquals(1, result.get("status"));
		assertTrue(result.get("message").toString().startsWith("1个申请成功，1个申请失败!"));
		assertEquals("Underway,editor2", sql("select State||','||Owner from ZWStep where ID=2"));
		// A permission refusal on a branch's content answers the whole call with status 0 instead
		// of a summary.
		Mapx<String, Object> stopped = call("editor1", "WorkList.applyStep", "DataStr", "ID=5,ContentType=Article,NodeID=2,WorkflowInstanceID=4");
		assertEquals(0, stopped.get("status"));
		assertTrue(stopped.get("message").toString().contains("您没有操作文档“分社稿件”的权限"));
	}

	@Test
	public void forceEndEndsTheInstanceAsAtItsEnd() throws Exception {
		// Data is a JSON array of rows; ending instance 1 leaves it Finish and content 2 at status
		// 30.
		Mapx<String, Object> result = call("admin", "WorkList.forceEnd", "Data",
				"[{\"ID\":\"2\",\"ContentType\":\"Article\",\"NodeID\":\"2\",\"WorkflowInstanceID\":\"1\"}]");
		assertEquals("执行成功", result.get("message"));
		assertEquals("Finish", sql("select State from ZWInstance where ID=1"));
		assertEquals("30", sql("select Status from ZCContent where ID=2"));
	}

	@Test
	public void forceEndWithoutAnInstanceOrAWorkflow() throws Exception {
		// After workflow 2 is deleted, content 5 has status 20 and instance 4 is Finish, while the
		// messages, numbered by row from 1, report row 1's missing workflow definition and row 2's
		// instance 99 as not found.
		new Q("delete from ZWWorkflow where ID=2").executeNoQuery();
		Mapx<String, Object> result = call("admin", "WorkList.forceEnd", "Data",
				"[{\"ID\":\"5\",\"ContentType\":\"Article\",\"NodeID\":\"2\",\"WorkflowInstanceID\":\"4\"},"
						+ "{\"ID\":\"1\",\"ContentType\":\"Article\",\"NodeID\":\"2\",\"WorkflowInstanceID\":\"99\"}]");
		assertEquals("20,Finish", sql("select Status||','||State from ZCContent c, ZWInstance i where c.ID=5 and i.ID=4"));
		String notes = result.get("messages").toString();
		assertTrue(notes, notes.contains("第1行、未找到工作流定义") && notes.contains("第2行、未找到工作流实例"));
	}

	@Test
	public void restartRestartsTheSameWorkflowOrCreatesAnInstance() throws Exception {
		// Restarting instance 5 on workflow 1 makes it Active at node 1 with an underway step
		// owned by admin, puts content 6 at status 10 and returns the first buttons.
		Mapx<String, Object> result = call("admin", "ContentWorkflow.restart", "WorkflowID", 1, "ContentID", 6, "CatalogID", 2,
				"InstanceType", "Article", "InstanceID", 5);
		assertEquals("CommitAction11,TempSave", column(result, "Data", "ID"));
		assertEquals("Active,1,Underway,admin,10", sql("select i.State||','||NodeID||','||s.State||','||Owner||','||c.Status "
				+ "from ZWInstance i, ZWStep s, ZCContent c where i.ID=5 and s.InstanceID=5 and s.Flag='Y' and c.ID=6"));
		// Restarting with workflow 2 creates another instance for content 6 and points its
		// ConfigProps at it.
		call("admin", "ContentWorkflow.restart", "WorkflowID", 2, "ContentID", 6, "CatalogID", 3, "InstanceType", "Article",
				"InstanceID", 5);
		String created = sql("select ID from ZWInstance where DataID='6' and WorkflowID=2");
		assertEquals("ContentWorkflowInstanceID=" + created, sql("select ConfigProps from ZCContent where ID=6"));
	}

	@Test
	public void reachingTheEndRunsItsNodeMethodAfterTheCommit() throws Exception {
		// Reaching the end of workflow 1 leaves content 4 at status 30, while the end of workflow
		// 2 leaves content 5 at 20.
		call("chief1", "ContentWorkflow.applyStep", "CatalogID", 2, "InstanceID", 3, "NodeID", 3);
		commit("chief1", 1, 2, 3, 14, 4, null);
		assertEquals("30", sql("select Status from ZCContent where ID=4"));
		call("editor2", "ContentWorkflow.applyStep", "CatalogID", 3, "InstanceID", 4, "NodeID", 2);
		commit("editor2", 2, 3, 4, 12, 5, null);
		assertEquals("20", sql("select Status from ZCContent where ID=5"));
	}

	@Test
	public void deletingAWorkflowReleasesItsCatalogsAndContents() throws Exception {
		// Deleting workflow 1 removes WorkflowID from its catalogs while other properties stay,
		// puts contents 2 to 4 at status 60 and empties content 3's ConfigProps; content 5 keeps
		// status 10.
		assertEquals(1, call("admin", "Host.deleteWorkflow", "ID", 1).get("status"));
		assertEquals("BranchIndependenceAudit=N", sql("select ConfigProps from ZCCatalog where ID=1"));
		assertEquals("", sql("select ConfigProps from ZCCatalog where ID=2"));
		assertEquals("60,60,60,10", sql("select group_concat(Status order by ID) from ZCContent where ID in (2,3,4,5)"));
		assertEquals("", sql("select ConfigProps from ZCContent where ID=3"));
	}
}
