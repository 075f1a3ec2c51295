package com.talrirex.mobile.cache;

/**
 * An observer may remove itself inside this callback, because slots notify a copy of their
 * observer set.
 */
public interface CacheSlotObserver<ValueClass> {
	/**
	 * Called by a cache slot when the loaded value is temporarily available.
	 * It is possible to then keep a strong reference to value by using
	 * slot.alterStrong(true)
	 */
	public void onUpdatedCacheSlotValue(CacheSlot<ValueClass, ?> slot, ValueClass value);
}
