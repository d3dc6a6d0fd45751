// Stand-in for the host.
package com.fenvoza.framework.collection;

import com.fenvoza.framework.utility.ObjectUtil;

import java.util.LinkedHashMap;

public class Mapx<K, V> extends LinkedHashMap<K, V> {
	public String getString(Object key) {
		V v = get(key);
		return v == null ? null : v.toString();
	}

	public long getLong(Object key) {
		return ObjectUtil.toLong(get(key));
	}

	public int getInt(Object key) {
		return (int) getLong(key);
	}
}
