// Stand-in for the host: parameterised SQL run over JDBC on the host database (H2).
package com.fenvoza.framework.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QueryBuilder {
	public static final String URL = System.getProperty("db.url",
			"jdbc:h2:mem:cms;MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
	protected final StringBuilder sql;
	protected final List<Object> params = new ArrayList<Object>();

	public QueryBuilder(String sql, Object... params) {
		this.sql = new StringBuilder(sql);
		Collections.addAll(this.params, params);
	}

	public QueryBuilder append(String part, Object... params) {
		sql.append(part);
		Collections.addAll(this.params, params);
		return this;
	}

	public String getSQL() {
		return sql.toString();
	}

	public Object[] getParams() {
		return params.toArray();
	}

	public static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL);
	}

	public DataTable fetch() {
		return fetch(sql.toString());
	}

	public DataTable fetch(int pageSize, int pageIndex) {
		return fetch(sql + " limit " + pageSize + " offset " + pageSize * pageIndex);
	}

	private DataTable fetch(String text) {
		try (Connection conn = connect(); PreparedStatement ps = prepare(conn, text); ResultSet rs = ps.executeQuery()) {
			DataTable dt = new DataTable();
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				dt.insertColumn(meta.getColumnLabel(i));
			}
			while (rs.next()) {
				Object[] row = new Object[meta.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				dt.insertRow(row);
			}
			return dt;
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public int executeNoQuery() {
		try (Connection conn = connect()) {
			return executeNoQuery(conn);
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	int executeNoQuery(Connection conn) throws SQLException {
		try (PreparedStatement ps = prepare(conn, sql.toString())) {
			return ps.executeUpdate();
		}
	}

	private PreparedStatement prepare(Connection conn, String text) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(text);
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			ps.setObject(i + 1, v instanceof Date ? new Timestamp(((Date) v).getTime()) : v);
		}
		return ps;
	}
}
