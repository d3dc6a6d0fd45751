// Stand-in for the host.
package com.fenvoza.framework;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.json.JSON;

public class RequestData extends Mapx<String, Object> {
	/**
	 * A table given as a JSON array of objects, such as [{"ID":"5","NodeID":"2"}].
	 */
	public DataTable getDataTable(String key) {
		DataTable dt = new DataTable();
		for (Object o : JSON.parseJSONArray(getString(key))) {
			org.json.JSONObject row = (org.json.JSONObject) o;
			if (dt.getDataColumns().length == 0) {
				dt.insertColumns(row.keySet().toArray(new String[0]));
			}
			Object[] values = new Object[dt.getDataColumns().length];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.optString(dt.getDataColumns()[i].getColumnName(), null);
			}
			dt.insertRow(values);
		}
		return dt;
	}
}
