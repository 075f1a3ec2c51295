package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.talrirex.mobile.R;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.logs.CLog;

import java.net.URI;

/**
 * Allows to use custom ImageViews and load remote images from its URI.
 *
 */
public class RemoteImageViewHelper implements RemoteImageCacheObserver {
	private final ImageView _imageView;
	private final Drawable _originalDrawable;
	private RemoteImageSlot _imageSlot;
	
	public static RemoteImageViewHelper getHelperForImageView(ImageView imageView) {
		// There is one helper per view, stored as a view tag, so repeated calls reuse it and keep
		// the first original drawable.
		RemoteImageViewHelper helper = (RemoteImageViewHelper) imageView.getTag(R.id.images_remoteimageviewhelper);
		if (helper == null) {
			helper = new RemoteImageViewHelper(imageView);
			imageView.setTag(R.id.images_remoteimageviewhelper, helper);
		}
		return helper;
	}

	/**
	 * Constructs a new helper linked to a specific <imageView>.
	 */
	protected RemoteImageViewHelper(ImageView imageView) {
		_imageView = imageView;
		// This is captured once and is used as the placeholder for every later load.
		_originalDrawable = _imageView.getDrawable();
	}
	
	/**
	 * Changes what <_imageView> displays to the image whose remote URI is <uri>.
	 * Displays the original drawable while the image is not available.
	 * The original drawable is also displayed if <uri> is null.
	 * If <loadIfNotInCache> is false, only an image already in the cache
	 * is displayed. null may be passed as <uri>.
	 */
	public void loadURI(URI uri, boolean loadIfNotInCache) {
		if (uri == null) {
			resetToDefault();
			return;
		}
		RemoteImageSlot slot = RemoteImagesHelper.getSlotForURI(uri);
		if (slot == _imageSlot && _originalDrawable != _imageView.getDrawable()) {
			return;
		}
		if (_imageSlot != null) {
			_imageSlot.removeObserver(this);
		}
		if (loadIfNotInCache) {
			// This resets before subscribing, because resetToDefault clears _imageSlot and
			// addObserverAndLoad may call back at once with a cached value.
			resetToDefault();
			_imageSlot = slot;
			_imageSlot.addObserverAndLoad(this);
		} else {
			Bitmap img = slot.getRemoteImage();
			if (img != null) {
				_imageView.setImageBitmap(img);
				// Unlike the observer path, the slot is kept after display here.
				_imageSlot = slot;
			} else {
				resetToDefault();
			}
		}
	}

	/**
	 * See 'loadURI(URI, boolean)'
	 */
	public void loadURI(URI uri) {
		loadURI(uri, true);
	}
	
	public void loadDescriptor(final RemoteImageDescriptor fDescriptor,
			final boolean loadIfNotInCache) {
		this._loadDescriptor(fDescriptor, true, loadIfNotInCache);
	}
	
	/**
	 * Same as loadDescriptor(descriptor, true).
	 * Waits once for the layout pass if the imageView has no size yet.
	 */
	public void loadDescriptor(RemoteImageDescriptor fDescriptor) {
		loadDescriptor(fDescriptor, true);
	}
	
	/**
	 * Makes this class show the image that was present when it was created.
	 * It won't be cleared in order to keep it accessible.
	 */
	public void resetToDefault() {
		if (_imageSlot != null) {
			_imageSlot.removeObserver(this);
			_imageSlot = null;
		}
		if (_originalDrawable != _imageView.getDrawable()) {
			_imageView.setImageDrawable(_originalDrawable);
		}
	}

	@Override
	public void onUpdatedCacheSlotValue(CacheSlot<Bitmap, ?> slot,
			Bitmap value) {
		if (slot == _imageSlot) {
			if (value != null) {
				_imageView.setImageBitmap(value);
				// Once shown, the image is no longer observed, so later reloads of the slot do not
				// replace it.
				_imageSlot.removeObserver(this);
				_imageSlot = null;
			} else {
				resetToDefault();
			}
		} else {
			CLog.w("RemoteImageViewHelper: Wrong slot for onUpdatedCacheSlotValue!");
		}
	}

	@Override
	public boolean isCacheSlotUseful(RemoteImageSlot slot) {
		// A slot counts as useful to this helper only while the view's window is visible.
		return _imageView.getWindowVisibility() == View.VISIBLE;
	}
	
	protected void _loadDescriptor(final RemoteImageDescriptor fDescriptor,
			boolean retryInPost, boolean loadIfNotInCache) {
		int cWidth = _imageView.getWidth();
		int cHeight = _imageView.getHeight();
		// Before layout, getWidth and getHeight return 0, so the layout params are used instead.
		// MATCH_PARENT and WRAP_CONTENT are negative and fail the check below.
		int width = cWidth > 0 ? cWidth : _imageView.getLayoutParams().width;
		int height = cHeight > 0 ? cHeight : _imageView.getLayoutParams().height;
		if (width > 0 && height > 0) {
			URI bestURI = fDescriptor != null ? fDescriptor.bestURIForSize(width, height) : null;
			loadURI(bestURI, loadIfNotInCache);
		} else if (retryInPost) {
			// This retries once after the view's queued work, with retryInPost false so it cannot
			// repost forever.
			_imageView.post(new Runnable() {
				public void run() {
					_loadDescriptor(fDescriptor, false, loadIfNotInCache);
				}
			});
		} else {
			CLog.e("RemoteImageViewHelper: Image's layout FILL_PARENT, WRAP_CONTENT and MATCH_PARENT are not supported. Not loading anything.");
		}
	}
}
