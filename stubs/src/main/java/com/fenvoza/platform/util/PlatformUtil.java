// Stand-in for the host.
package com.fenvoza.platform.util;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;

import java.util.ArrayList;
import java.util.List;

public class PlatformUtil {
	public static List<String> getRoleCodesByUserName(String userName) {
		List<String> codes = new ArrayList<String>();
		for (DataRow dr : new Q("select RoleCode from ZDUserRole where UserName=?", userName).fetch()) {
			codes.add(dr.getString("RoleCode"));
		}
		return codes;
	}

	/**
	 * The role names, comma-separated.
	 */
	public static String getRoleNames(List<String> roleCodes) {
		List<String> names = new ArrayList<String>();
		if (!roleCodes.isEmpty()) {
			for (DataRow dr : new Q("select RoleName from ZDRole where ").in("RoleCode", roleCodes.toArray()).fetch()) {
				names.add(dr.getString("RoleName"));
			}
		}
		return String.join(",", names);
	}

	public static Mapx<String, Object> getCodeMap(String codeType) {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (DataRow dr : new Q("select CodeValue,CodeName from ZDCode where CodeType=?", codeType).fetch()) {
			map.put(dr.getString("CodeValue"), dr.getString("CodeName"));
		}
		return map;
	}
}
