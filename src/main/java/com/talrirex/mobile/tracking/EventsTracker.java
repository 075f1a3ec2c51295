/*
 * A tracker that is created by class name from configuration, initialized once with its config
 * JSON, then asked to track events.
 */
package com.talrirex.mobile.tracking;

import android.content.Context;

import org.json.JSONObject;

public interface EventsTracker {
	public String getName();

	public void initialize(JSONObject configurationJSON, Context context) throws Exception;

	public boolean track(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider);
}
