/*
 * Callbacks from AbstractItemsHolder: a load starting, <size> items added at <offset>, a failed
 * load, and a change to the item at an index.
 */
package com.talrirex.mobile.holders;

public interface AbstractItemsHolderObserver {
	public void onItemsLoading(AbstractItemsHolder<?> holder);

	public void onItemsLoad(int offset, int size, AbstractItemsHolder<?> holder);

	public void onItemsLoadingError(AbstractItemsHolder<?> holder);

	public void onItemUpdate(int index, AbstractItemsHolder<?> holder);
}
