/*
 * Adds a check that RemoteImageSlot makes before downloading to a Bitmap slot observer; the
 * download goes ahead if any observer answers true.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.CacheSlotObserver;

/**
 * Observer of a remote image slot, asked before a download whether the image is still useful.
 */
public interface RemoteImageCacheObserver extends CacheSlotObserver<Bitmap> {
	public boolean isCacheSlotUseful(RemoteImageSlot slot);
}
