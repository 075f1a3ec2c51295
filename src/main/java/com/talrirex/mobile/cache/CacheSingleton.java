/*
 * Lazily creates one process-wide Cache with a capacity of 8 * 1024 * 1024 (8,388,608);
 * synchronized so concurrent first calls share one instance.
 */
package com.talrirex.mobile.cache;

public final class CacheSingleton {
	private static final int _CAPACITY = 8 * 1024 * 1024;

	private static Cache _instance;

	public static synchronized Cache getInstance() {
		if (_instance == null) {
			_instance = new Cache(_CAPACITY);
		}
		return _instance;
	}
}
