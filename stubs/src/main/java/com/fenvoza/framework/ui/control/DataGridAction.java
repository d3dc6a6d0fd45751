// Stand-in for the host.
package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.ui.IPageEnableAction;

public class DataGridAction implements IPageEnableAction {
	private final Mapx<String, Object> params = new Mapx<String, Object>();
	/** What the control answers: data, total and the like. */
	public final Mapx<String, Object> out = new Mapx<String, Object>();

	public DataGridAction init(Mapx<String, Object> values) {
		params.putAll(values);
		return this;
	}

	public String getParam(String key) {
		return params.getString(key);
	}

	public Mapx<String, Object> getParams() {
		return params;
	}

	public int getPageSize() {
		return params.containsKey("PageSize") ? params.getInt("PageSize") : 20;
	}

	public int getPageIndex() {
		return params.getInt("PageIndex");
	}

	public void setTotal(int total) {
		out.put("total", total);
	}

	public void setTotal(Q q) {
		setTotal(new Q("select count(1) from (" + q.getSQL() + ") t", q.getParams()).executeInt());
	}

	public void bindData(DataTable dt) {
		out.put("data", dt);
	}
}
