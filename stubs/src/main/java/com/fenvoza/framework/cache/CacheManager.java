// Stand-in for the host.
package com.fenvoza.framework.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static void set(String type, String name, Object key, Object value) {
		cache.put(type + "." + name + "." + key, value);
	}

	public static Object get(String type, String name, Object key) {
		return cache.get(type + "." + name + "." + key);
	}

	public static void remove(String type, String name, Object key) {
		cache.remove(type + "." + name + "." + key);
	}

	public static void clear() {
		cache.clear();
	}
}
