// Stand-in for the host.
package com.fenvoza.framework.ui;

public interface IPageEnableAction {
	void setTotal(int total);

	int getPageSize();

	int getPageIndex();
}
