// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

import java.util.Date;

public class ZCCatalog extends DAO {
	public void setID(String id) {
		set("ID", id);
	}

	public long getID() {
		return getLong("ID");
	}

	public String getConfigProps() {
		return getString("ConfigProps");
	}

	public void setConfigProps(String configProps) {
		set("ConfigProps", configProps);
	}

	public String getContentType() {
		return getString("ContentType");
	}

	public String getName() {
		return getString("Name");
	}

	public void setModifyTime(Date modifyTime) {
		set("ModifyTime", modifyTime);
	}

	public void setModifyUser(String modifyUser) {
		set("ModifyUser", modifyUser);
	}
}
