/*
 * An announce built from a JSON object of the announces service, and carried across a Parcel.
 * Every field is required in the JSON: a missing title, price, description, postCode or photo
 * throws JSONException. The Parcel constructor must read the fields in the order writeToParcel
 * writes them.
 */
package com.valrolio.core.model.announces;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceModel implements Parcelable {
	private final String _title;
	private final int _price;
	private final String _description;
	private final String _postCode;
	private final RemoteImageDescriptor _photo;

	public AnnounceModel(JSONObject json) throws JSONException {
		_title = json.getString("title");
		_price = json.getInt("price");
		_description = json.getString("description");
		_postCode = json.getString("postCode");
		// From JSON, the photo is always a BasicRemoteImageDescriptor; through a Parcel it comes
		// back as whatever descriptor class was written.
		_photo = new BasicRemoteImageDescriptor(json.getJSONObject("photo"));
	}

	private AnnounceModel(Parcel in) {
		_title = in.readString();
		_price = in.readInt();
		_description = in.readString();
		_postCode = in.readString();
		// The loader of RemoteImageDescriptor's class is used to find the concrete descriptor
		// class named in the Parcel.
		_photo = in.readParcelable(RemoteImageDescriptor.class.getClassLoader());
	}

	public String getTitle() {
		return _title;
	}

	public int getPrice() {
		return _price;
	}

	public String getDescription() {
		return _description;
	}

	public String getPostCode() {
		return _postCode;
	}

	public RemoteImageDescriptor getPhoto() {
		return _photo;
	}
	// -- PARCELABLE --
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_title);
		dest.writeInt(_price);
		dest.writeString(_description);
		dest.writeString(_postCode);
		// writeParcelable also writes the class name, which readParcelable uses to rebuild the
		// photo.
		dest.writeParcelable(_photo, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AnnounceModel> CREATOR = new Parcelable.Creator<AnnounceModel>() {
		@Override
		public AnnounceModel[] newArray(int size) {
			return new AnnounceModel[size];
		}
		@Override
		public AnnounceModel createFromParcel(Parcel source) {
			return new AnnounceModel(source);
		}
	};
}
