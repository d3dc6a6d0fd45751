// Stand-in for the host.
package com.fenvoza.framework.data;

import com.fenvoza.framework.utility.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataRow {
	private final DataTable table;
	final List<Object> values;

	DataRow(DataTable table, List<Object> values) {
		this.table = table;
		this.values = values;
	}

	public Object get(String column) {
		int i = table.indexOf(column);
		return i < 0 ? null : values.get(i);
	}

	public String getString(String column) {
		Object v = get(column);
		if (v instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(v);
		}
		return v == null ? null : v.toString();
	}

	public long getLong(String column) {
		return ObjectUtil.toLong(get(column));
	}

	public int getInt(String column) {
		return (int) getLong(column);
	}

	public void set(String column, Object value) {
		values.set(table.indexOf(column), value);
	}
}
