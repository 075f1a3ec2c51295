/*
 * Wraps the JSON configuration of one tracked event, which is handed to EventsTracker.track
 * together with the data to fill it.
 */
package com.talrirex.mobile.tracking;

import org.json.JSONObject;

public class EventTrackingDefinition {
	private final JSONObject _config;

	public EventTrackingDefinition(JSONObject config) {
		_config = config;
	}

	public JSONObject getConfig() {
		return _config;
	}
}
