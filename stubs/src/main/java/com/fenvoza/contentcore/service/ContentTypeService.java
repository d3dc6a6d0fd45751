// Stand-in for the host.
package com.fenvoza.contentcore.service;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.framework.extend.ExtendManager;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeService {
	public static IContentType getContentType(String id) {
		for (IContentType type : getAllContentType()) {
			if (type.getExtendItemID().equals(id)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Every site has the same content types here.
	 */
	public static IContentType getContentType(String id, long siteID) {
		return getContentType(id);
	}

	public static List<IContentType> getAllContentType() {
		List<IContentType> list = new ArrayList<IContentType>();
		for (Object item : ExtendManager.get("ContentType")) {
			list.add((IContentType) item);
		}
		return list;
	}
}
