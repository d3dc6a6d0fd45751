// Stand-in for the host.
package com.fenvoza.framework.utility;

import java.util.ArrayList;
import java.util.List;

public class StringFormat {
	private final String pattern;
	private final List<String> values = new ArrayList<String>();

	public StringFormat(String pattern) {
		this.pattern = pattern;
	}

	public void add(String value) {
		values.add(value);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		int next = 0;
		for (char c : pattern.toCharArray()) {
			if (c == '?' && next < values.size()) {
				sb.append(values.get(next++));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
