// Stand-in for the host.
package com.fenvoza.framework;

import com.fenvoza.framework.data.Transaction;

import java.util.HashMap;
import java.util.Map;

public class Current {
	private static final ThreadLocal<Map<String, Object>> values = ThreadLocal.withInitial(HashMap::new);

	public static Object get(String key) {
		return values.get().get(key);
	}

	public static void put(String key, Object value) {
		values.get().put(key, value);
	}

	public static void clear() {
		values.remove();
	}

	public static Transaction getTransaction() {
		Transaction tran = (Transaction) get("Transaction");
		if (tran == null) {
			tran = new Transaction();
			put("Transaction", tran);
		}
		return tran;
	}
}
