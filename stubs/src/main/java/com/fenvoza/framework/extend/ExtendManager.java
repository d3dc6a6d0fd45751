// Stand-in for the host.
package com.fenvoza.framework.extend;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtendManager {
	private static final Map<String, List<Object>> items = new LinkedHashMap<String, List<Object>>();

	public static synchronized void register(String point, Object item) {
		if (!items.containsKey(point)) {
			items.put(point, new ArrayList<Object>());
		}
		items.get(point).add(item);
	}

	public static synchronized List<Object> get(String point) {
		return items.containsKey(point) ? items.get(point) : Collections.emptyList();
	}

	/**
	 * Calls execute on each item registered at the point with as many arguments as given.
	 */
	public static void invoke(String point, Object[] args) {
		for (Object item : get(point)) {
			for (Method m : item.getClass().getMethods()) {
				if (m.getName().equals("execute") && m.getParameterCount() == args.length) {
					try {
						m.invoke(item, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
