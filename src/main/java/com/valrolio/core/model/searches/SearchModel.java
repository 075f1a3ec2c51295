/*
 * A mutable search: an optional identifier, a universe, and a map of criteria by key, which
 * AnnouncesHolder reads to build its query. The universe is parceled as its code and restored with
 * UniverseModel.findByCode, so an unknown or null code comes back as null. Writing and reading
 * follow the same order: identifier, universe code, criteria map.
 */
package com.valrolio.core.model.searches;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrolio.core.model.UniverseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * A search of announces: a universe and criteria. Only a saved search has an identifier.
 */
public class SearchModel implements Parcelable {
	private String _identifier;
	private UniverseModel _universe;
	private final HashMap<String, String> _criteriaByKey = new HashMap<String, String>();

	public String getIdentifier() {
		return _identifier;
	}

	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	public UniverseModel getUniverse() {
		return _universe;
	}

	public void setUniverse(UniverseModel universe) {
		_universe = universe;
	}

	public String getCriteria(String key) {
		return _criteriaByKey.get(key);
	}

	public Map<String, String> getCriteriaByKeyMap() {
		// Returns the live map, not a copy: changes made through it change the search.
		return _criteriaByKey;
	}

	public void setAllCriterias(Map<String, String> criteriaByKey) {
		// Cleared first so that keys missing from the new map disappear; passing the map from
		// getCriteriaByKeyMap would leave it empty.
		_criteriaByKey.clear();
		_criteriaByKey.putAll(criteriaByKey);
	}
	// -- PARCELABLE --
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_identifier);
		dest.writeString(_universe != null ? _universe.getCode() : null);
		dest.writeMap(_criteriaByKey);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>() {
		@Override
		public SearchModel[] newArray(int size) {
			return new SearchModel[size];
		}
		@Override
		public SearchModel createFromParcel(Parcel source) {
			SearchModel search = new SearchModel();
			search._identifier = source.readString();
			search._universe = UniverseModel.findByCode(source.readString());
			// readMap fills the existing final map; with a null loader the default one is used,
			// which is enough for String keys and values.
			source.readMap(search._criteriaByKey, null);
			return search;
		}
	};
}
