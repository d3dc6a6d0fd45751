// Stand-in for the host.
package com.fenvoza.framework.data;

import com.fenvoza.framework.utility.ObjectUtil;

public class Q extends QueryBuilder {
	public Q(String sql, Object... params) {
		super(sql, params);
	}

	@Override
	public Q append(String part, Object... params) {
		super.append(part, params);
		return this;
	}

	public int executeInt() {
		DataTable dt = fetch();
		return dt.getRowCount() == 0 ? 0 : (int) ObjectUtil.toLong(dt.get(0).values.get(0));
	}

	public Q and() {
		return append(" and ");
	}

	public Q in(String column, Object[] values) {
		append(column + " in (");
		for (int i = 0; i < values.length; i++) {
			append(i == 0 ? "?" : ",?", values[i]);
		}
		return append(")");
	}
}
