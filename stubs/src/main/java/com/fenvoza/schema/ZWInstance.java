// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZWInstance extends DAO {
	public void setID(long id) {
		set("ID", id);
	}

	public long getID() {
		return getLong("ID");
	}

	public long getWorkflowID() {
		return getLong("WorkflowID");
	}

	public String getDataID() {
		return getString("DataID");
	}

	public void setDataID(String dataID) {
		set("DataID", dataID);
	}

	public String getInstanceType() {
		return getString("InstanceType");
	}
}
