// Stand-in for the host.
package com.fenvoza.contentcore.util;

import com.fenvoza.schema.ZCSite;

public class SiteUtil {
	public static ZCSite getDAO(long id) {
		ZCSite site = new ZCSite();
		site.set("ID", id);
		return site.fill() ? site : null;
	}
}
