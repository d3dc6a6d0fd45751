// Stand-in for the host: language strings from every lang/zh-CN.properties on the class path.
package com.fenvoza.framework.i18n;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

public class Lang {
	private static Properties strings;

	private static synchronized Properties strings() {
		if (strings == null) {
			strings = new Properties();
			try {
				Enumeration<URL> urls = Lang.class.getClassLoader().getResources("lang/zh-CN.properties");
				while (urls.hasMoreElements()) {
					try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
						strings.load(r);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return strings;
	}

	public static String get(String key) {
		return strings().getProperty(key, key);
	}

	public static String get(String key, Object... args) {
		return MessageFormat.format(get(key), args);
	}
}
