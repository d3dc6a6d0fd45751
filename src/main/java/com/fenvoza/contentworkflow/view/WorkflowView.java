/*
 * Supplies fixed constants for a workspace view: an ID, a display-name token, an icon path and
 * page URLs.
 */
package com.fenvoza.contentworkflow.view;

import com.fenvoza.contentcore.IEditorWorkspaceView;

public class WorkflowView implements IEditorWorkspaceView {
	public static final String ID = "Workflow";

	public String getExtendItemID() {
		return ID;
	}

	public String getExtendItemName() {
		return "@{Contentworkflow.WorkflowView}";
	}

	public String getIcon() {
		return "icons/icon400a9.png";
	}

	public String getSiteURL() {
		return "contentworkflow/workflowlist.zhtml";
	}

	/**
	 * Returns the same page as getSiteURL, so site and catalog contexts open one workflow list.
	 */
	public String getCatalogURL() {
		return "contentworkflow/workflowlist.zhtml";
	}
}
