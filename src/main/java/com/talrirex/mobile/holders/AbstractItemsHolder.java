/*
 * Holds the items loaded so far and the total reported for them, and loads each next page on a new
 * thread, starting from the count already held. The subclass's loadPage fills a list and returns
 * the total; the result is posted back to the main looper, where the items are appended and the
 * observer is told. A generation counter, bumped by clear, lets a load started before a clear end
 * without touching the new state. saveToBundle and loadFromBundle carry the items and the total
 * across a restore.
 */
package com.talrirex.mobile.holders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.talrirex.mobile.logs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged items behind a list. Pages are loaded off the main thread, and each load ends on the
 * main thread in onItemsLoad or onItemsLoadingError. Every <notify> means "tell the observer now".
 */
public abstract class AbstractItemsHolder<T extends Parcelable> {
	private static final String _BUNDLE_ITEMS = "items";
	private static final String _BUNDLE_TOTAL = "total";

	private final Handler _mainHandler;
	private final AbstractItemsHolderObserver _observer;
	private final ArrayList<T> _items = new ArrayList<T>();
	/**
	 * The total of items available, as last returned by loadPage; 0 until a page arrives.
	 */
	private int _total;
	/**
	 * True from the start of a load until its answer is handled or clear() runs.
	 */
	private boolean _loading;
	//Changed by clear(), so that the answer of a replaced load is dropped
	private int _generation;

	public AbstractItemsHolder(Context context, AbstractItemsHolderObserver observer) {
		_mainHandler = new Handler(context.getMainLooper());
		_observer = observer;
	}

	public int size() {
		return _items.size();
	}

	public T get(int index) {
		return _items.get(index);
	}

	public int getTotal() {
		return _total;
	}

	protected boolean isLoading() {
		return _loading;
	}

	protected void clear() {
		_items.clear();
		_total = 0;
		_loading = false;
		_generation++;
	}

	/**
	 * Loads the page that follows the items held.
	 */
	protected void loadNextPage(boolean notify) {
		// Captured so that the posted answer is applied only if no clear() ran meanwhile; e.g. a
		// load started at generation 3 is dropped once clear() has made it 4.
		final int generation = _generation;
		// The next page starts where the held items end; with 20 items held, the load asks for
		// offset 20.
		final int offset = _items.size();
		_loading = true;
		if (notify) {
			_observer.onItemsLoading(this);
		}
		new Thread(new Runnable() {
			public void run() {
				final List<T> items = new ArrayList<T>();
				// Stays -1 when loadPage throws, and _onPageLoad reads any negative total as an
				// error, so items that were partly filled are not added.
				int total = -1;
				try {
					total = loadPage(offset, items);
				} catch (Exception e) {
					CLog.e("AbstractItemsHolder: Loading of the page at " + offset + " failed", e);
				}
				final int fTotal = total;
				_mainHandler.post(new Runnable() {
					public void run() {
						// Checked on the main thread, where clear() changes the generation.
						if (generation == _generation) {
							_onPageLoad(offset, items, fTotal);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Adds the page at <offset> to <items> and returns the total; runs off the main thread.
	 */
	protected abstract int loadPage(int offset, List<T> items) throws Exception;

	private void _onPageLoad(int offset, List<T> items, int total) {
		// Reset before the observer is told, so an observer may start the next load from its
		// callback.
		_loading = false;
		if (total < 0) {
			_observer.onItemsLoadingError(this);
		} else {
			_items.addAll(items);
			_total = total;
			_observer.onItemsLoad(offset, items.size(), this);
		}
	}

	public Bundle saveToBundle(Bundle bundle) {
		bundle.putParcelableArrayList(_BUNDLE_ITEMS, _items);
		bundle.putInt(_BUNDLE_TOTAL, _total);
		return bundle;
	}

	public void loadFromBundle(Bundle bundle, boolean notify) {
		clear();
		// Lets the Bundle find the item classes through the loader of the holder's own class when
		// it unparcels them.
		bundle.setClassLoader(getClass().getClassLoader());
		_items.addAll(bundle.<T>getParcelableArrayList(_BUNDLE_ITEMS));
		_total = bundle.getInt(_BUNDLE_TOTAL);
		// An empty restore tells nothing; otherwise onItemsLoad reports the whole held list as one
		// range starting at 0.
		if (notify && !_items.isEmpty()) {
			_observer.onItemsLoad(0, _items.size(), this);
		}
	}
}
