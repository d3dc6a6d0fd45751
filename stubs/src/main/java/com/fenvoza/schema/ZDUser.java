// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZDUser extends DAO {
	public void setUserName(String userName) {
		set("UserName", userName);
	}

	public String getBranchInnerCode() {
		return getString("BranchInnerCode");
	}
}
