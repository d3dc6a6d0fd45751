// Stand-in for the host: the search index is not rebuilt here; indexing a content is only logged.
package com.fenvoza.contentcore.bl;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.framework.utility.LogUtil;

public class ContentBL {
	public static void createContentIndex(IContent content) {
		LogUtil.info("index content " + content.getID());
	}
}
