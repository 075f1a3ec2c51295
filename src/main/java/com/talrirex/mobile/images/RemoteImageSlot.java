/*
 * A cache slot whose Bitmap is downloaded from a URI, with the URI string as its identifier.
 * loadValue posts to the main looper, asks the observers whether the image is still useful, and
 * only then downloads on a new thread. The decoded bitmap is posted back and set with its byte
 * count as its size. When no observer wants it, the slot is set to null with size 0 and nothing is
 * downloaded.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.logs.CLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class RemoteImageSlot extends CacheSlot<Bitmap, RemoteImageCacheObserver> {
	private final URI _uri;
	/**
	 * A main-looper handler shared by the usefulness check and the result, so setObjectWithSize
	 * always runs on the main thread.
	 */
	private final Handler _mainHandler = new Handler(Looper.getMainLooper());

	public RemoteImageSlot(Cache cache, URI uri) {
		super(cache, uri.toString());
		_uri = uri;
	}

	public void addObserverAndLoad(RemoteImageCacheObserver observer) {
		addObserver(observer, true);
	}

	public Bitmap getRemoteImage() {
		return getValue();
	}

	/**
	 * Posted, so that the views bound in the current pass are attached when asked.
	 */
	@Override
	protected void loadValue() {
		_mainHandler.post(new Runnable() {
			public void run() {
				if (_isUseful()) {
					new Thread(new Runnable() {
						public void run() {
							_setImage(_download());
						}
					}).start();
				} else {
					setObjectWithSize(null, 0);
				}
			}
		});
	}

	private boolean _isUseful() {
		// Collected into a local list through fillWithObservers; a single true answer is enough,
		// and with no observers the image counts as not useful.
		List<RemoteImageCacheObserver> observers = new ArrayList<RemoteImageCacheObserver>();
		fillWithObservers(observers);
		for (RemoteImageCacheObserver observer : observers) {
			if (observer.isCacheSlotUseful(this)) {
				return true;
			}
		}
		return false;
	}

	private Bitmap _download() {
		try (InputStream in = _uri.toURL().openStream()) {
			// decodeStream returns null for data it can't decode, which is then stored in the same
			// way as a failed download.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			CLog.e("RemoteImageSlot: Download of " + _uri + " failed", e);
			return null;
		}
	}

	private void _setImage(final Bitmap image) {
		_mainHandler.post(new Runnable() {
			public void run() {
				// A null image, from a failed or undecodable download, is stored with size 0, so
				// it never counts against the cache capacity.
				setObjectWithSize(image, image != null ? image.getByteCount() : 0);
			}
		});
	}
}
