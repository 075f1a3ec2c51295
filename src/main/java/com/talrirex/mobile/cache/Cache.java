/*
 * Keeps cache slots in a map by identifier, plus a list of strongly held slots ordered from least
 * to most recently used. getSlotForIdentifier and put share the map. onCacheSlotUse moves a used
 * slot to the end of the list, then releases the oldest slots until their summed sizes fit the
 * capacity.
 */
package com.talrirex.mobile.cache;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Shares cache slots by identifier, and keeps the most recently used slots
 * strongly held while their sizes stay within the capacity.
 */
public class Cache {
	private final int _capacity;
	private final HashMap<String, CacheSlot<?, ?>> _slotsByIdentifier = new HashMap<String, CacheSlot<?, ?>>();
	//Strongly held slots, the least recently used first
	private final LinkedList<CacheSlot<?, ?>> _strongSlots = new LinkedList<CacheSlot<?, ?>>();

	public Cache(int capacity) {
		_capacity = capacity;
	}

	/**
	 * Returns null when no slot has the identifier or when the slot found is of another class, so
	 * the caller can create and put its own.
	 */
	public <T extends CacheSlot<?, ?>> T getSlotForIdentifier(String identifier, Class<T> slotClass) {
		CacheSlot<?, ?> slot = _slotsByIdentifier.get(identifier);
		return slotClass.isInstance(slot) ? slotClass.cast(slot) : null;
	}

	public void put(CacheSlot<?, ?> slot) {
		_slotsByIdentifier.put(slot.getIdentifier(), slot);
	}

	public void onCacheSlotUse(CacheSlot<?, ?> slot) {
		// A slot already in the list is moved to the end; a slot not yet in it is appended only
		// when alterStrong(true) returns true.
		if (_strongSlots.remove(slot) || slot.alterStrong(true)) {
			_strongSlots.addLast(slot);
		}
		// The size is summed again over every strongly held slot on each use, so a slot whose size
		// changed since the last use is counted as it is now.
		int size = 0;
		for (CacheSlot<?, ?> strongSlot : _strongSlots) {
			size += strongSlot.getStronglySize();
		}
		// Releases from the least recently used end; e.g. capacity 10 and sizes 4, 4, 4 sum to 12,
		// so the first slot goes and 8 remains.
		while (size > _capacity) {
			CacheSlot<?, ?> released = _strongSlots.removeFirst();
			size -= released.getStronglySize();
			released.alterStrong(false);
		}
	}
}
