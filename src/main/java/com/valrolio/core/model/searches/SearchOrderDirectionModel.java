/*
 * One choice of sort: an order key, a direction and a label, read from a JSON entry of the
 * announce orders and carried in a Parcel. In the Parcel the boolean is stored as an int, 1 or 0,
 * between the two strings.
 */
package com.valrolio.core.model.searches;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderDirectionModel implements Parcelable {
	private final String _order;
	private final boolean _ascending;
	private final String _label;

	public SearchOrderDirectionModel(JSONObject json) throws JSONException {
		_order = json.getString("order");
		_ascending = json.getBoolean("ascending");
		_label = json.getString("label");
	}

	private SearchOrderDirectionModel(Parcel in) {
		_order = in.readString();
		// Any non-zero int reads as ascending.
		_ascending = in.readInt() != 0;
		_label = in.readString();
	}

	public String getOrder() {
		return _order;
	}

	public boolean isOrderAscending() {
		return _ascending;
	}

	public String getLabel() {
		return _label;
	}
	// -- PARCELABLE --
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_order);
		dest.writeInt(_ascending ? 1 : 0);
		dest.writeString(_label);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SearchOrderDirectionModel> CREATOR = new Parcelable.Creator<SearchOrderDirectionModel>() {
		@Override
		public SearchOrderDirectionModel[] newArray(int size) {
			return new SearchOrderDirectionModel[size];
		}
		@Override
		public SearchOrderDirectionModel createFromParcel(Parcel source) {
			return new SearchOrderDirectionModel(source);
		}
	};
}
