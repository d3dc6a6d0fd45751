// Stand-in for the host.
package com.fenvoza.framework.data;

public class DataColumn {
	private String columnName;

	public DataColumn(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
