// Stand-in for the host: the current site is the first site.
package com.fenvoza.contentcore.bl;

import com.fenvoza.framework.data.Q;

public class SiteBL {
	public static long getCurrentSite() {
		return new Q("select min(ID) from ZCSite").executeInt();
	}
}
