// Stand-in for the host.
package com.fenvoza.platform.api;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;

public class APIResponse extends Mapx<String, Object> {
	public void setStatus(int status) {
		put("status", status);
	}

	public void setMessage(String message) {
		put("message", message);
	}

	/**
	 * The table under "DataTable", with only the comma-separated columns given, or all of them.
	 */
	public void setDataTable(String columns, DataTable dt) {
		if (StringUtil.isNotEmpty(columns)) {
			DataTable selected = new DataTable();
			selected.insertColumns(columns.split(","));
			for (DataRow dr : dt) {
				Object[] row = new Object[selected.getDataColumns().length];
				for (int i = 0; i < row.length; i++) {
					row[i] = dr.get(selected.getDataColumns()[i].getColumnName());
				}
				selected.insertRow(row);
			}
			dt = selected;
		}
		put("DataTable", dt);
	}
}
