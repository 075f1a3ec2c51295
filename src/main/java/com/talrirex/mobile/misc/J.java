/*
 * JSON helpers that store a list of mixed JSONableAndParcelable objects together with their class
 * names, and rebuild the list by reflection. serializeList and deserializeList are a pair: each
 * element's object holds a "class" key next to its own fields, and reading looks up that class's
 * public static CREATOR to call createFromJSON.
 */
package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class J {
	private static final String _CLASS_KEY = "class";

	// Null when the key is absent or JSON null
	public static String optFString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	// One object per element: its class name beside what its writeToJSON writes
	public static JSONArray serializeList(List<? extends JSONableAndParcelable> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONableAndParcelable element : list) {
			JSONObject json = new JSONObject();
			// Written before writeToJSON runs, so an element must not use the "class" key for a
			// field of its own, or it would overwrite the name.
			json.put(_CLASS_KEY, element.getClass().getName());
			element.writeToJSON(json);
			array.put(json);
		}
		return array;
	}

	// Each element is made by the CREATOR of the class it names
	@SuppressWarnings("unchecked")
	public static <T> List<T> deserializeList(JSONArray array, List<T> defaultValue) throws JSONException {
		// A null array gives back defaultValue itself, not a copy.
		if (array == null) {
			return defaultValue;
		}
		List<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String className = json.getString(_CLASS_KEY);
			try {
				// get(null) reads the static field; an unknown class or a missing public CREATOR
				// ends in the JSONException below.
				Object creator = Class.forName(className).getField("CREATOR").get(null);
				// The cast to T is unchecked, which the annotation on the method allows.
				list.add((T) ((JSONableAndParcelable.Creator<?>) creator).createFromJSON(json));
			} catch (ReflectiveOperationException | ClassCastException e) {
				// Reflection failures, and a CREATOR that is not a JSONableAndParcelable.Creator,
				// are reported as JSONException, so callers handle a single exception type.
				throw new JSONException("No JSON creator for " + className + ": " + e);
			}
		}
		return list;
	}
}
