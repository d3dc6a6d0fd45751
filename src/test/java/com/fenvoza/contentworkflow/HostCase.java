package com.fenvoza.contentworkflow;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.Host;
import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.User;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stand-in host with the plug-in loaded; each test starts on fresh demo data.
 */
public abstract class HostCase {
	@Before
	public void startHost() throws Exception {
		Host.start();
		System.clearProperty("WorkflowSendMail");
	}

	static RequestData request(Object... values) {
		RequestData request = new RequestData();
		for (int i = 0; i < values.length; i += 2) {
			request.put((String) values[i], values[i + 1]);
		}
		return request;
	}

	/**
	 * Calls Alias.method as POST /invoke does, signed in as the user.
	 */
	static Mapx<String, Object> call(String user, String method, Object... values) throws Exception {
		Current.clear();
		User.login(user);
		return Host.invoke(method, request(values));
	}

	/**
	 * The column's values in the table under the key, joined by commas.
	 */
	static String column(Mapx<String, Object> result, String key, String column) {
		List<String> values = new ArrayList<String>();
		for (DataRow dr : (DataTable) result.get(key)) {
			values.add(dr.getString(column));
		}
		return String.join(",", values);
	}

	static String ids(Mapx<String, Object> result) {
		return column(result, "data", "ID");
	}

	/**
	 * The first value the query answers, or null.
	 */
	static String sql(String sql, Object... params) {
		DataTable dt = new Q(sql, params).fetch();
		return dt.getRowCount() == 0 ? null : dt.getString(0, dt.getDataColumns()[0].getColumnName());
	}
}
