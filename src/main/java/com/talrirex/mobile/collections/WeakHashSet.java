/*
 * A Set backed by the keys of a WeakHashMap, so its elements are held weakly and drop out once
 * nothing else holds them strongly. Every stored value is Boolean.TRUE, so add and remove report a
 * change by whether the map held a value.
 */
package com.talrirex.mobile.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakHashSet<E> extends AbstractSet<E> {
	private final WeakHashMap<E, Boolean> _map = new WeakHashMap<E, Boolean>();

	@Override
	public boolean add(E element) {
		return _map.put(element, Boolean.TRUE) == null;
	}

	@Override
	public boolean remove(Object element) {
		return _map.remove(element) != null;
	}

	@Override
	public Iterator<E> iterator() {
		return _map.keySet().iterator();
	}

	@Override
	public int size() {
		return _map.size();
	}
}
