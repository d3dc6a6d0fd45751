// Stand-in for the host.
package com.fenvoza.contentcore.property;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;

import java.util.Map;

public class PropertyUtil {
	public static Mapx<String, String> parse(String props) {
		return StringUtil.splitToMapx(props, "\n", "=");
	}

	public static String toString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "\n").append(e.getKey()).append("=").append(e.getValue());
		}
		return sb.toString();
	}

	public static String getValue(String props, String key) {
		return parse(props).get(key);
	}

	public static String removeValue(String props, String key) {
		Mapx<String, String> map = parse(props);
		map.remove(key);
		return toString(map);
	}
}
