// Stand-in for the host.
package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataTable implements Iterable<DataRow> {
	private final List<DataColumn> columns = new ArrayList<DataColumn>();
	private final List<DataRow> rows = new ArrayList<DataRow>();

	public void insertColumn(String name) {
		insertColumn(new DataColumn(name));
	}

	public void insertColumn(DataColumn column) {
		columns.add(column);
		for (DataRow row : rows) {
			row.values.add(null);
		}
	}

	public void insertColumns(String... names) {
		for (String name : names) {
			insertColumn(name);
		}
	}

	public void insertRow(Object[] values) {
		rows.add(new DataRow(this, new ArrayList<Object>(Arrays.asList(values))));
	}

	int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getColumnName().equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int i) {
		return rows.get(i);
	}

	public String getString(int i, String column) {
		return rows.get(i).getString(column);
	}

	public long getLong(int i, String column) {
		return rows.get(i).getLong(column);
	}

	public int getInt(int i, String column) {
		return rows.get(i).getInt(column);
	}

	/**
	 * A table of the same columns over the rows given; the rows share their values with this one.
	 */
	private DataTable withRows(List<DataRow> from) {
		DataTable dt = new DataTable();
		dt.columns.addAll(columns);
		for (DataRow row : from) {
			dt.rows.add(new DataRow(dt, row.values));
		}
		return dt;
	}

	public DataTable filter(Filter<DataRow> filter) {
		List<DataRow> kept = new ArrayList<DataRow>();
		for (DataRow row : rows) {
			if (filter.filter(row)) {
				kept.add(row);
			}
		}
		return withRows(kept);
	}

	public DataTable getPagedDataTable(int pageSize, int pageIndex) {
		int from = Math.min(rows.size(), pageSize * pageIndex);
		return withRows(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	/**
	 * Replaces each value of the column by its name in the code map, where it has one.
	 */
	public void decodeColumn(String column, Map<?, ?> codes) {
		for (DataRow row : rows) {
			Object name = codes.get(row.getString(column));
			if (name != null) {
				row.set(column, name);
			}
		}
	}

	public DataColumn getDataColumn(String column) {
		int i = indexOf(column);
		return i < 0 ? null : columns.get(i);
	}

	public DataColumn[] getDataColumns() {
		return columns.toArray(new DataColumn[0]);
	}

	public boolean containsColumn(String column) {
		return indexOf(column) >= 0;
	}

	public Object[] getColumnValues(String column) {
		Object[] values = new Object[rows.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = rows.get(i).get(column);
		}
		return values;
	}

	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
