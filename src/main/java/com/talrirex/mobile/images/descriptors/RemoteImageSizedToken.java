/*
 * An immutable token with a width and a height that travels both through Parcels and through JSON.
 * writeToParcel writes token, width, height in the order createFromParcel reads them. writeToJSON
 * writes the keys that createFromJSON reads back, and J.deserializeList reaches createFromJSON
 * through the CREATOR field.
 */
package com.talrirex.mobile.images.descriptors;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteImageSizedToken implements JSONableAndParcelable {
	private final String _token;
	private final int _width;
	private final int _height;

	public RemoteImageSizedToken(String token, int width, int height) {
		_token = token;
		_width = width;
		_height = height;
	}

	public String getToken() {
		return _token;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
	// -- PARCELABLE --
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_token);
		dest.writeInt(_width);
		dest.writeInt(_height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay public, static and named CREATOR: Parcel and J.deserializeList both look it up by
	 * that name.
	 */
	public static final JSONableAndParcelable.Creator<RemoteImageSizedToken> CREATOR = new JSONableAndParcelable.Creator<RemoteImageSizedToken>() {
		@Override
		public RemoteImageSizedToken[] newArray(int size) {
			return new RemoteImageSizedToken[size];
		}
		@Override
		public RemoteImageSizedToken createFromParcel(Parcel source) {
			// Java evaluates arguments from left to right, so the two readInt calls give the
			// width, then the height, in the order they were written.
			return new RemoteImageSizedToken(source.readString(), source.readInt(), source.readInt());
		}
		@Override
		public RemoteImageSizedToken createFromJSON(JSONObject source) throws JSONException {
			// getString and getInt throw JSONException when a key is missing or can't be read as
			// that type.
			return new RemoteImageSizedToken(source.getString("token"), source.getInt("width"), source.getInt("height"));
		}
	};
	// -- JSON --
	@Override
	public void writeToJSON(JSONObject json) throws JSONException {
		json.put("token", _token);
		json.put("width", _width);
		json.put("height", _height);
	}
}
