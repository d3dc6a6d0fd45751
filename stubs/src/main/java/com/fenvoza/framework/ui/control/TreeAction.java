// Stand-in for the host.
package com.fenvoza.framework.ui.control;

public class TreeAction extends DataGridAction {
	public void setRootText(String text) {
		out.put("rootText", text);
	}
}
