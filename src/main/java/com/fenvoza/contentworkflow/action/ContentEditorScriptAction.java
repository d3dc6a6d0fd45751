package com.fenvoza.contentworkflow.action;

import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.framework.extend.ExtendException;
import com.fenvoza.framework.extend.action.ZhtmlContext;
import com.fenvoza.framework.extend.action.ZhtmlExtendAction;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZCCatalog;

public class ContentEditorScriptAction extends ZhtmlExtendAction {
	@Override
	public boolean isUsable() {
		return true;
	}

	@Override
	public void execute(ZhtmlContext ctx) throws ExtendException {
		// A ContentType from the request is used first; otherwise it is taken from the catalog.
		// With neither a type nor a CatalogID that loads, no script is included.
		String type = ctx.getRequest().getString("ContentType");
		if (StringUtil.isEmpty(type)) {
			long catalogID = ctx.getRequest().getLong("CatalogID");
			if (catalogID == 0) {
				return;
			}
			ZCCatalog catalog = CatalogUtil.getDAO(catalogID);
			if (catalog == null) {
				return;
			}
			type = catalog.getContentType();
		}
		// Written back so the included script sees the type even when it came from the catalog.
		ctx.getRequest().put("ContentType", type);
		ctx.include("contentworkflow/contentWorkflowCommonScript.zhtml");
	}
}
