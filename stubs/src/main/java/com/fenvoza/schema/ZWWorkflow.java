// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZWWorkflow extends DAO {
	public long getID() {
		return getLong("ID");
	}

	public String getName() {
		return getString("Name");
	}
}
