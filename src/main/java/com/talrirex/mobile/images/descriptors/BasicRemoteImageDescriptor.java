package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a remote image using an URI format and sized tokens.
 * This implementation is based on a list of RemoteImageSizedTokens.
 *
 */
public class BasicRemoteImageDescriptor implements RemoteImageDescriptor {
	private final List<RemoteImageSizedToken> _sizedTokens;
	private final String _format;
	private final String _tokenPlaceholder;
	
	public BasicRemoteImageDescriptor(String format, String tokenPlaceholder,
			List<RemoteImageSizedToken> sizedTokens) {
		_format = format;
		_tokenPlaceholder = tokenPlaceholder;
		// The list is wrapped, not copied, so later changes to the passed list show through.
		_sizedTokens = Collections.unmodifiableList(sizedTokens);
	}
	// -- PARCELABLE --
	public BasicRemoteImageDescriptor(Parcel in) {
		_format = in.readString();
		_tokenPlaceholder = in.readString();
		// Fields must be read in the same order writeToParcel writes them.
		_sizedTokens = Collections.unmodifiableList(in.createTypedArrayList(RemoteImageSizedToken.CREATOR));
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_format);
		dest.writeString(_tokenPlaceholder);
		dest.writeTypedList(_sizedTokens);
	}
	
	public static final Parcelable.Creator<BasicRemoteImageDescriptor> CREATOR = new JSONableAndParcelable.Creator<BasicRemoteImageDescriptor>() {
		@Override
		public BasicRemoteImageDescriptor[] newArray(int size) {
			return new BasicRemoteImageDescriptor[size];
		}
		@Override
		public BasicRemoteImageDescriptor createFromParcel(Parcel source) {
			return new BasicRemoteImageDescriptor(source);
		}
		@Override
		public BasicRemoteImageDescriptor createFromJSON(JSONObject source) throws JSONException {
			return new BasicRemoteImageDescriptor(source);
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	// -- JSON --
	public BasicRemoteImageDescriptor(JSONObject json) throws JSONException {
		_format = J.optFString(json, "format");
		_tokenPlaceholder = J.optFString(json, "tokenPlaceholder");
		// If "sizedTokens" is absent, the list is empty and bestURIForSize returns null.
		_sizedTokens = Collections.unmodifiableList(J.deserializeList(json.optJSONArray("sizedTokens"), Collections.<RemoteImageSizedToken>emptyList()));
	}
	
	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("format", _format);
		json.put("tokenPlaceholder", _tokenPlaceholder);
		json.put("sizedTokens", J.serializeList(_sizedTokens));
	}
	// -- RemoteImageDescriptor --
	/**
	 * Chooses the token that best matches <width>x<height> from the list of
	 * sized tokens and returns the computed URI. If no sized tokens are
	 * applicable, null is returned.
	 */
	@Override
	public URI bestURIForSize(float width, float height) {
		// A token scoring -999 or lower is never chosen. For example, a 2000 wide token against a
		// requested width of 1 scores below -1999.
		float chosenImageFitness = -999;
		URI chosenImageURI = null;
		if (width >= 1 || height >= 1) {
			for (RemoteImageSizedToken sizedToken : _sizedTokens) {
				// Tokens without a usable size are skipped, since their closeness cannot be
				// scored.
				if (sizedToken.getWidth() < 1 || sizedToken.getHeight() < 1) {
					continue;
				}
				float sizedTokenFitness = 0;
				//-- Image size closeness --
				
				//Each dimension is penalized by its relative difference
				//from the requested size.
				sizedTokenFitness -=               Math.abs(1 - (sizedToken.getWidth()  / width));
				sizedTokenFitness -=               Math.abs(1 - (sizedToken.getHeight() / height));
				
				//Tokens smaller than the requested size get an extra penalty.
				if (sizedToken.getWidth() < width) {
					sizedTokenFitness -= .3f;
				}
				if (sizedToken.getHeight() < height) {
					sizedTokenFitness -= .3f;
				}
				
				//If the token is the best one so far, change it.
				if (sizedTokenFitness > chosenImageFitness) {
					
					// Every occurrence of the placeholder in the format is replaced.
					String uriString = _format.replace(_tokenPlaceholder, sizedToken.getToken());
					try {
						chosenImageURI = new URI(uriString);
						chosenImageFitness = sizedTokenFitness;
					} catch (URISyntaxException e) {
						CLog.e("BasicRemoteImageDescriptor: Invalid URI \"" + uriString + "\" for size " + sizedToken.getWidth() + "x" + sizedToken.getHeight() + ": " + e.getMessage());
					}
				}
			}
		}
		return chosenImageURI;
	}
}
