// Stand-in for the host.
package com.fenvoza.platform;

import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAPIMethod {
	protected final List<Object[]> params = new ArrayList<Object[]>();
	protected final List<Object[]> outputs = new ArrayList<Object[]>();

	public void addOutput(String parent, String name, int dataType, boolean allowNull, String memo) {
		outputs.add(new Object[] { parent, name, dataType, allowNull, memo });
	}

	public void addParam(String name, String memo, int dataType, boolean allowNull) {
		params.add(new Object[] { name, memo, dataType, allowNull });
	}

	public abstract String getExtendItemID();

	public abstract String getExtendItemName();

	public abstract void execute(APIRequest request, APIResponse response);
}
