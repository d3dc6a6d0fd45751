// Stand-in for the host.
package com.fenvoza.contentcore.util;

import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.schema.ZCCatalog;

public class CatalogUtil {
	public static ZCCatalog getDAO(long id) {
		ZCCatalog catalog = (ZCCatalog) CacheManager.get("ContentCoreCache", "Catalog", id);
		if (catalog == null) {
			catalog = new ZCCatalog();
			catalog.set("ID", id);
			if (!catalog.fill()) {
				return null;
			}
			CacheManager.set("ContentCoreCache", "Catalog", id, catalog);
		}
		return catalog;
	}

	public static ZCCatalog getDAO(String id) {
		return getDAO(ObjectUtil.toLong(id));
	}

	public static String getInnerCode(long id) {
		ZCCatalog catalog = getDAO(id);
		return catalog == null ? null : catalog.getString("InnerCode");
	}
}
