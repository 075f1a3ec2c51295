package com.talrirex.mobile.images.descriptors;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.net.URI;

/**
 * Describes a remote image using which size the image must fit in.
 *
 */
public interface RemoteImageDescriptor extends JSONableAndParcelable {
	/**
	 * "Computes internally" what is the best URI that matches the specified
	 * <width> and <height>. It is preferred if the specific returned URI gives
	 * an image that is not too wide or tall since the next thing that will be
	 * done is usually to size it down anyway.
	 * Null or empty URIs can be returned if no URI matched the requested size.
	 * It means that the default image for no image found is applied.
	 */
	public URI bestURIForSize(float width, float height);
}
