/*
 * Pairs Parcelable with a JSON form: an implementation writes its fields into a JSONObject, and
 * its Creator rebuilds it from one, as J.deserializeList does through the class's CREATOR field.
 */
package com.talrirex.mobile.data.serializers;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Parcelable that also writes itself into a JSONObject.
 */
public interface JSONableAndParcelable extends Parcelable {
	public void writeToJSON(JSONObject json) throws JSONException;

	public interface Creator<T> extends Parcelable.Creator<T> {
		public T createFromJSON(JSONObject source) throws JSONException;
	}
}
