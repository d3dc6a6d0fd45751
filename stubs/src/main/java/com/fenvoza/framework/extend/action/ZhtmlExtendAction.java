// Stand-in for the host.
package com.fenvoza.framework.extend.action;

import com.fenvoza.framework.extend.ExtendException;

public abstract class ZhtmlExtendAction {
	public abstract void execute(ZhtmlContext ctx) throws ExtendException;

	public abstract boolean isUsable();
}
