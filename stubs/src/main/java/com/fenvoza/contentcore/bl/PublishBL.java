// Stand-in for the host: no static pages are rendered here; publishing related pages is only logged.
package com.fenvoza.contentcore.bl;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.framework.utility.LogUtil;

public class PublishBL {
	public static void publishContentRelative(IContent content) {
		LogUtil.info("publish pages related to content " + content.getID());
	}
}
