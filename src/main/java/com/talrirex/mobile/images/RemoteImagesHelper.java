/*
 * Returns the shared cache's slot for a URI, keyed by the URI string, and creates and registers a
 * new RemoteImageSlot when none exists or when the slot under that key is of another class, which
 * put then replaces.
 */
package com.talrirex.mobile.images;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;

import java.net.URI;

public final class RemoteImagesHelper {

	public static RemoteImageSlot getSlotForURI(URI uri) {
		Cache cache = CacheSingleton.getInstance();
		RemoteImageSlot slot = cache.getSlotForIdentifier(uri.toString(), RemoteImageSlot.class);
		if (slot == null) {
			slot = new RemoteImageSlot(cache, uri);
			cache.put(slot);
		}
		return slot;
	}
}
