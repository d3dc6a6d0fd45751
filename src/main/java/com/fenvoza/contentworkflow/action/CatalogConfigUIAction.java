/*
 * Extension action that is always usable and, when run, includes the content workflow catalog
 * configuration fragment into the current page.
 */
package com.fenvoza.contentworkflow.action;

import com.fenvoza.framework.extend.ExtendException;
import com.fenvoza.framework.extend.action.ZhtmlContext;
import com.fenvoza.framework.extend.action.ZhtmlExtendAction;

public class CatalogConfigUIAction extends ZhtmlExtendAction {
	@Override
	public void execute(ZhtmlContext ctx) throws ExtendException {
		ctx.include("contentworkflow/catalogConfigExtend.zhtml");
	}

	@Override
	public boolean isUsable() {
		return true;
	}
}
