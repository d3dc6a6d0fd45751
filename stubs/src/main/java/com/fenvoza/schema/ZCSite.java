// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZCSite extends DAO {
	public String getName() {
		return getString("Name");
	}
}
