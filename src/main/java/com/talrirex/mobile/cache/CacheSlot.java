package com.talrirex.mobile.cache;

import com.talrirex.mobile.collections.WeakHashSet;
import com.talrirex.mobile.logs.CLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Superclass of any object describing a cache's slot.
 * <p>
 * Weak references are used to store cached values, plus a strong reference
 * while the slot is marked strong through alterStrong.
 * </p>
 */
public abstract class CacheSlot<ValueClass, ExtendedCacheSlotObserver extends CacheSlotObserver<ValueClass>> {
	//An identifier to help the user identify cache slots
	private final String _identifier;
	//The cache linked to this slot
	private final Cache _cache;
	//Whether this slot is loading its value right now
	private boolean _loading;
	//Whether this slot's value has been successfully loaded
	private boolean _loaded;
	//Weak reference to the value associated with this slot
	private Reference<ValueClass> _weakRef;
	//Strong reference to the value associated with this slot
	private ValueClass _strongRef;
	//Count of number of strong references to this slot
	private int _strongCount;
	//Expected size of this slot
	private int _size;
	//Set of observers for this CacheSlot
	private final Set<ExtendedCacheSlotObserver> _observers;
	
	/**
	 * Creates an empty CacheSlot which is meant to be associated with <cache>.
	 */
	public CacheSlot(Cache cache, String identifier) {
		// An empty weak reference lets get() be called without a null check, and a new slot reads
		// as having no value.
		_weakRef = new WeakReference<ValueClass>(null);
		_observers = new WeakHashSet<ExtendedCacheSlotObserver>();
		_cache = cache;
		_identifier = identifier;
	}
	
	/**
	 * Adds an observer to this CacheSlot. If its value is not available, load it
	 * now. If <notifyIfAvailable> is true (usually preferred), call
	 * <observer>.onUpdatedCacheSlotValue instantly when the value is available.
	 * Returns whether the observer was notified right away.
	 */
	public boolean addObserver(ExtendedCacheSlotObserver observer, boolean notifyIfAvailable) {
		_observers.add(observer);
		// While strongly held, the weak reference points to the same object, so either one gives
		// the current value.
		ValueClass cached = _strongRef != null ? _strongRef : _weakRef.get();
		if (cached != null) {
			_cache.onCacheSlotUse(this);
			if (notifyIfAvailable) {
				observer.onUpdatedCacheSlotValue(this, cached);
				return true;
			}
			return false;
		} else {
			// The value was loaded but the weak reference has since been cleared, so the loaded
			// state and size are reset before reloading.
			if (_loaded) {
				CLog.i("CacheSlot: GC'd " + _size + " from " + _identifier);
				_loaded = false;
				_size = 0;
			}
			// Only one load is started while one is pending; later observers wait for the same
			// setObjectWithSize call.
			if (!_loading) {
				_loading = true;
				loadValue();
			}
			return false;
		}
	}
	
	/**
	 * Removes an observer from this CacheSlot (if it was observing).
	 */
	public void removeObserver(ExtendedCacheSlotObserver observer) {
		_observers.remove(observer);
	}
	
	/**
	 * Returns this CacheSlot's identifier.
	 */
	public String getIdentifier() {
		return _identifier;
	}
	
	/**
	 * Returns whatever is currently in the CacheSlot (even nothing),
	 * without calling load.
	 */
	public ValueClass getValue() {
		ValueClass cached = _weakRef.get();
		if (cached != null) {
			_cache.onCacheSlotUse(this);
		}
		return cached;
	}
	
	/**
	 * Sets the object associated with this CacheSlot and calls onUpdatedCacheSlotValue
	 * for all observers.
	 */
	protected void setObjectWithSize(final ValueClass object, int size) {
		_weakRef = new WeakReference<ValueClass>(object);
		// A new value stays strongly held only while alterStrong holders remain, so replacing the
		// value keeps their hold.
		if (_strongCount > 0) {
			_strongRef = object;
		} else {
			_strongRef = null;
		}
		_size = size;
		// Observers are notified over a copy, because an observer may remove itself inside its
		// callback.
		for (CacheSlotObserver<ValueClass> observer : new HashSet<CacheSlotObserver<ValueClass>>(_observers)) {
			observer.onUpdatedCacheSlotValue(this, object);
		}
		_loading = false;
		_loaded = true;
		_cache.onCacheSlotUse(this);
	}
	
	protected abstract void loadValue();
	
	/**
	 * Size is counted only while the value is strongly held, because a weakly held value can be
	 * reclaimed at any time.
	 */
	public int getStronglySize() {
		return _strongRef != null ?
			_size :
			0;
	}

	public boolean isStrong() {
		return _strongRef != null;
	}

	/**
	 * This counts holders. The first hold succeeds only if a value is present; otherwise the count
	 * stays 0 and false is returned. For example, two true calls and then one false keep the value
	 * strong, and a second false drops it. Releasing at count 0 does nothing.
	 */
	public boolean alterStrong(boolean strong) {
		if (strong) {
			if (_strongCount == 0) {
				_strongRef = _weakRef.get();
				if (_strongRef != null) {
					_strongCount++;
				}
			} else {
				_strongCount++;
			}
		} else {
			if (_strongCount > 1) {
				_strongCount--;
			} else if (_strongCount == 1) {
				_strongRef = null;
				_strongCount = 0;
			}
		}
		return isStrong();
	}

	protected void fillWithObservers(List<ExtendedCacheSlotObserver> list) {
		list.addAll(_observers);
	}
}
