/*
 * Helpers for content workflow: finding a catalog's workflow ID, building the action-button rows
 * an editor shows, and posting workflow messages with optional mail. getButtons resolves the
 * workflow through getWorkflowID and WorkflowUtil, and turns each available action into a row
 * whose Event column holds a script call string. addMessage and addNotifyMessage each have an
 * overload that builds a redirect URL from the content type's editor URL template. That overload
 * then delegates to the one that formats HTML-marked text and writes it through MessageCache in
 * the current transaction. htmlText escapes the caller-supplied parts before they are placed in
 * that markup.
 */
package com.fenvoza.contentworkflow.util;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentworkflow.property.WorkflowID;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringFormat;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.platform.util.Mail;
import com.fenvoza.platform.util.MessageCache;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.workflow.config.WorkflowSendMail;
import com.fenvoza.workflow.core.WorkflowAction;
import com.fenvoza.workflow.core.WorkflowUtil;

public class ContentWorkflowUtil {

	/**
	 * 获得栏目的流程ID
	 */
	public static long getWorkflowID(long catalogID) {
		ZCCatalog catalog = CatalogUtil.getDAO(catalogID);
		// The workflow ID is read from the WorkflowID entry in the catalog's config properties
		// string, the same entry that WorkListUI.configCatalogs writes.
		return WorkflowID.getValue(catalog.getConfigProps());
	}

	/**
	 * 获取内容对应的可用按钮数据
	 */
	public static DataTable getButtons(long catalogID, long instanceID, boolean publishFlag) {
		DataTable dt = new DataTable();
		dt.insertColumn("ID");
		dt.insertColumn("Event");
		dt.insertColumn("Icon");
		dt.insertColumn("Name");
		long workflowID = getWorkflowID(catalogID);
		// A configured ID whose workflow definition can no longer be found is treated as 0, so no
		// workflow buttons are produced.
		if (workflowID != 0 && WorkflowUtil.findWorkflow(workflowID) == null) {
			workflowID = 0;
		}
		// In publish mode, a configured workflow yields a Restart row, preceded by a Publish row
		// for the admin user only. Without a workflow, the table is empty.
		if (publishFlag) {
			if (workflowID != 0) {
				if (AdminUserName.getValue().equals(User.getUserName())) {
					dt.insertRow(new Object[] { "Publish", "publish(true)", "icons/icon003a13.png", Lang.get("Contentcore.Publish") });
				}
				dt.insertRow(new Object[] { "Restart", "workflowRestart(" + workflowID + "," + instanceID + ")", "icons/icon003a16.png", Lang.get("Contentworkflow.ApplicationForEdit") });
			}
		} else {
			if (workflowID != 0) {
				WorkflowAction[] actions = null;
				try {
					// An instance ID of 0 means the content has no running instance yet, so the
					// workflow's initial actions are offered. Otherwise the actions available on
					// that instance are offered.
					if (instanceID != 0) {
						actions = WorkflowUtil.findAvaiableActions(instanceID);
					} else {
						actions = WorkflowUtil.findInitActions(workflowID);
					}
				} catch (Exception e) {
					LogUtil.warn("ContentWorkflow.init:" + e.getMessage());
					return null;
				}

				for (int i = 0; actions != null && i < actions.length; i++) {
					WorkflowAction action = actions[i];
					// Action IDs -3, -1 and -7 get dedicated rows, and every other ID becomes a
					// "CommitAction<ID>" row. Event strings embed the numbers, so workflow 12,
					// instance 0 and NodeID 4 give "workflowApplyStep(12,0,4)".
					if (action.getID() == -3) {
						dt.insertRow(new Object[] { "ApplyStep", "workflowApplyStep(" + workflowID + "," + instanceID + "," + action.getData().getInt("NodeID") + ")", "icons/icon003a16.png", action.getName() });
					} else if (action.getID() == -1) {
						dt.insertRow(new Object[] { "TempSave", "workflowTempSave(" + workflowID + "," + instanceID + "," + action.getID() + ")", "icons/icon003a16.png", action.getName() });
					} else if (action.getID() == -7) {
						String message = (String) action.getData().get("Memo");
						// The Memo text is escaped before it is placed inside the single-quoted
						// argument of the script call.
						message = StringUtil.escape(message);
						dt.insertRow(new Object[] { "Message", "workflowShowMessage('" + message + "')", "icons/icon003a16.png", action.getName() });
					} else {
						// Each flag is true only when the action data holds the string "1". For
						// example, workflowCommitAction(12,34,5,true,false) allows user selection
						// but no action message.
						boolean allowSelectUser = "1".equals(action.getData().get("AllowSelectUser"));
						boolean allowAddActionMessage = "1".equals(action.getData().get("AllowAddActionMessage"));
						dt.insertRow(new Object[] { "CommitAction" + action.getID(), "workflowCommitAction(" + workflowID + "," + instanceID + "," + action.getID() + "," + allowSelectUser + "," + allowAddActionMessage + ")", "icons/icon003a16.png", action.getName() });
					}
				}
			}
		}
		return dt;
	}

	/**
	 * siteID > 0 selects the site-specific content type lookup. The {CatalogID} and {ID}
	 * placeholders in the editor URL are replaced, and the result is prefixed with "../../".
	 */
	public static void addMessage(String id, String contentType, String catalogID, long siteID, String title, String nodeName, String addUser, String actionName) {
		String redirectURL = "";
		IContentType iContentType = null;
		if (siteID > 0) {
			iContentType = ContentTypeService.getContentType(contentType, siteID);
		} else {
			iContentType = ContentTypeService.getContentType(contentType);
		}
		redirectURL = iContentType.getEditorURL();
		redirectURL = StringUtil.replaceEx(redirectURL, "{CatalogID}", catalogID);
		redirectURL = StringUtil.replaceEx(redirectURL, "{ID}", id);
		addMessage(title, nodeName, addUser, actionName, "../../" + redirectURL);
	}

	public static void addMessage(String title, String nodeName, String addUser, String actionName, String redirectURL) {

		// Each caller-supplied part is escaped and wrapped in a font class. The subject and body
		// come from localized templates filled positionally: title and node for the subject;
		// title, time, user, action and node for the body.
		String t = "<font class='lightred'>" + htmlText(title) + "</font>";
		String time = "<font class='black'>" + DateUtil.getCurrentDateTime() + "</font>";
		String user = "<font class='deepred'>" + htmlText(addUser) + "</font>";
		String action = "<font class='deepgreen'>" + htmlText(actionName) + "</font>";
		String node = "<font class='deepred'>" + htmlText(nodeName) + "</font>";
		String subject = Lang.get("Contentworkflow.DocumentSubject", new Object[] { t, node });
		String content = Lang.get("Contentworkflow.DocumentContent", new Object[] { t, time, user, action, node });
		// The message is addressed to addUser with sender "SYSTEM". It is written in the current
		// transaction, so it persists with the caller's commit.
		MessageCache.addMessage(Current.getTransaction(), subject, content, addUser, "SYSTEM", redirectURL);
	}

	public static void addNotifyMessage(String id, String contentType, String catalogID, long siteID, String title, String stepName, String addUser, String actionName, String[] users) {
		String redirectURL = "";
		IContentType iContentType = null;
		if (siteID > 0) {
			iContentType = ContentTypeService.getContentType(contentType, siteID);
		} else {
			iContentType = ContentTypeService.getContentType(contentType);
		}
		redirectURL = iContentType.getEditorURL();
		redirectURL = StringUtil.replaceEx(redirectURL, "{CatalogID}", catalogID);
		redirectURL = StringUtil.replaceEx(redirectURL, "{ID}", id);
		addNotifyMessage(title, stepName, addUser, actionName, users, "../../" + redirectURL);
	}

	public static void addNotifyMessage(String title, String stepName, String addUser, String actionName, String[] users, String redirectURL) {
		// StringFormat fills each ? in order with the values added after it. The body below takes
		// five values: title, time, user, action and step.
		StringFormat sf = new StringFormat("有流转到步骤 ? 的文档 ? 待处理。");
		sf.add("<font class='deepred'>" + htmlText(stepName) + "</font>");
		sf.add("<font class='lightred'>" + htmlText(title) + "</font>");
		String subject = sf.toString();

		sf = new StringFormat("标题为 ? 的文档，己于 ? 由 ? 执行 ?，现流转到步骤  ? ,您可以开始处理。");
		sf.add("<font class='lightred'>" + htmlText(title) + "</font>");
		sf.add("<font class='black'>" + DateUtil.getCurrentDateTime() + "</font>");
		sf.add("<font class='deepred'>" + htmlText(addUser) + "</font>");
		sf.add("<font class='deepgreen'>" + htmlText(actionName) + "</font>");
		sf.add("<font class='deepred'>" + htmlText(stepName) + "</font>");

		// The mail subject uses the raw title and step name, without the HTML markup used in the
		// site message.
		StringFormat mailSubjectSF = new StringFormat("文档?流转到?,请您处理");
		mailSubjectSF.add(title);
		mailSubjectSF.add(stepName);
		String mailSubject = mailSubjectSF.toString();

		// Each user gets one site message. Mail is sent only when WorkflowSendMail is on, the user
		// row exists and its Email is not empty. A failed send is only logged, so the loop
		// continues with the next user.
		for (String userName : users) {
			MessageCache.addMessage(Current.getTransaction(), subject, sf.toString(), userName, "SYSTEM", redirectURL);
			Mapx<String, String> mailMap = new Mapx<String, String>();
			if (WorkflowSendMail.getValue()) {
				DataTable dt = new Q("select Email,RealName from ZDUser where UserName=?", new Object[] { userName }).fetch();
				if (dt.getRowCount() > 0) {
					String email = dt.getString(0, "email");
					if (StringUtil.isNotEmpty(email)) {
						mailMap.put("ToUser", email);
						mailMap.put("Subject", mailSubject);
						mailMap.put("Content", sf.toString());
						String flag = Mail.sendSimpleEmail(mailMap);// 发送邮件
						if ("success".equals(flag)) {
							LogUtil.info("发送邮件成功：" + mailSubject);
						} else {
							LogUtil.info("发送邮件失败：" + mailSubject + " " + flag);
						}
					}
				}
			}
		}
	}

	/**
	 * Escapes the five HTML special characters, so "a<b" becomes "a&lt;b". A null argument comes
	 * out as the text "null".
	 */
	private static String htmlText(String s) {
		String str = String.valueOf(s);
		// The buffer starts at the input length and grows as entities such as "&amp;" lengthen the
		// output.
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
