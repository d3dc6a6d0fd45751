// Stand-in for the host.
package com.fenvoza.platform.util;

import com.fenvoza.schema.ZDBranch;

public class PlatformCache {
	public static ZDBranch getBranch(String innerCode) {
		ZDBranch branch = new ZDBranch();
		branch.set("BranchInnerCode", innerCode);
		branch.fill();
		return branch;
	}
}
