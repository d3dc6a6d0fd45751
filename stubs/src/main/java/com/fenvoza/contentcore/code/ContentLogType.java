// Stand-in for the host.
package com.fenvoza.contentcore.code;

import com.fenvoza.framework.data.DataTable;
import com.fenvoza.platform.util.PlatformUtil;

public class ContentLogType {
	public static void decode(DataTable dt) {
		dt.decodeColumn("ActionType", PlatformUtil.getCodeMap("ContentLogType"));
	}
}
