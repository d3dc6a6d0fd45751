// Stand-in for the host.
package com.fenvoza.schema;

import com.fenvoza.framework.data.DAO;

public class ZCContent extends DAO {
	public void setID(long id) {
		set("ID", id);
	}

	public String getContentTypeID() {
		return getString("ContentTypeID");
	}

	public void setStatus(long status) {
		set("Status", status);
	}

	public String getConfigProps() {
		return getString("ConfigProps");
	}

	public void setConfigProps(String configProps) {
		set("ConfigProps", configProps);
	}

	public String getBranchInnerCode() {
		return getString("BranchInnerCode");
	}
}
