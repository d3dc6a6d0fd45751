// Stand-in for the host.
package com.fenvoza.framework.ui.tag;

import com.fenvoza.framework.ui.control.DataGridAction;

public class ListAction extends DataGridAction {
}
