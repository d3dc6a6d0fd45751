// Stand-in for the host: a row of a host table by the columns set on it; the class name is the table.
package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.ObjectUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class DAO {
	private static final Map<String, Long> lastIDs = new HashMap<String, Long>();
	private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	public Object get(String column) {
		return values.get(column);
	}

	public String getString(String column) {
		Object v = values.get(column);
		return v == null ? null : v.toString();
	}

	public long getLong(String column) {
		return ObjectUtil.toLong(values.get(column));
	}

	public void set(String column, Object value) {
		values.put(column, value);
	}

	public boolean has(String column) {
		return values.containsKey(column);
	}

	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>();
		map.putAll(values);
		return map;
	}

	private String table() {
		return getClass().getSimpleName();
	}

	/**
	 * Loads the first row that matches every column set so far.
	 */
	public boolean fill() {
		Q q = new Q("select * from " + table() + " where 1=1");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			q.append(" and " + e.getKey() + "=?", e.getValue());
		}
		DataTable dt = q.fetch(1, 0);
		if (dt.getRowCount() == 0) {
			return false;
		}
		for (DataColumn dc : dt.getDataColumns()) {
			set(dc.getColumnName(), dt.get(0).get(dc.getColumnName()));
		}
		return true;
	}

	QueryBuilder insertQuery() {
		Q q = new Q("insert into " + table() + "(" + String.join(",", values.keySet()) + ") values(?");
		for (int i = 1; i < values.size(); i++) {
			q.append(",?");
		}
		return q.append(")", values.values().toArray());
	}

	QueryBuilder updateQuery() {
		Q q = new Q("update " + table() + " set ");
		String sep = "";
		for (Map.Entry<String, Object> e : values.entrySet()) {
			q.append(sep + e.getKey() + "=?", e.getValue());
			sep = ",";
		}
		return q.append(" where ID=?", values.get("ID"));
	}

	/**
	 * A new ID for the table, above its rows and above every ID given out before.
	 */
	public static synchronized long newID(String table) {
		Long last = lastIDs.get(table);
		long id = Math.max(last == null ? 0 : last, new Q("select coalesce(max(ID),0) from " + table).executeInt()) + 1;
		lastIDs.put(table, id);
		return id;
	}
}
