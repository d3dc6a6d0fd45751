// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZWStep extends DAO {
	public long getWorkflowID() {
		return getLong("WorkflowID");
	}

	public void setWorkflowID(long workflowID) {
		set("WorkflowID", workflowID);
	}

	public void setOwner(String owner) {
		set("Owner", owner);
	}

	public void setAllowUser(String allowUser) {
		set("AllowUser", allowUser);
	}

	public void setAllowOrgan(String allowOrgan) {
		set("AllowOrgan", allowOrgan);
	}

	public void setAllowRole(String allowRole) {
		set("AllowRole", allowRole);
	}

	public void setDataVersionID(String dataVersionID) {
		set("DataVersionID", dataVersionID);
	}

	public String getMemo() {
		return getString("Memo");
	}

	public int getNodeID() {
		return (int) getLong("NodeID");
	}

	public int getActionID() {
		return (int) getLong("ActionID");
	}

	public String getAddUser() {
		return getString("AddUser");
	}
}
