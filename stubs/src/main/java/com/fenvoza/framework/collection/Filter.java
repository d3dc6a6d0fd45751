// Stand-in for the host.
package com.fenvoza.framework.collection;

public interface Filter<T> {
	boolean filter(T item);
}
