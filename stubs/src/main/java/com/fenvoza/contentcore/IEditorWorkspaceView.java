// Stand-in for the host.
package com.fenvoza.contentcore;

public interface IEditorWorkspaceView {
	String getExtendItemID();

	String getExtendItemName();

	String getIcon();

	String getSiteURL();

	String getCatalogURL();
}
