/*
 * Builds the application's configuration at startup: the platform from the platform_url string,
 * and the event trackers listed in the raw tracking JSON. Each entry names a tracker class, its
 * config and its events. The class is instantiated through its no-argument constructor and
 * initialized before being stored with its events, keeping file order. An unreadable file stops
 * the construction, while a failing entry is only logged and skipped.
 */
package com.valrolio.locales.applib;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.tracking.EventsTracker;
import com.valrolio.core.model.PlatformModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocaleConfig {

    private final PlatformModel _platform;

    // Each tracker with its events: event key to that tracker's definition
    private final Map<EventsTracker, JSONObject> _trackers = new LinkedHashMap<EventsTracker, JSONObject>();

    public LocaleConfig(Context context) {
        _platform = new PlatformModel(context.getString(R.string.platform_url));

        JSONArray trackers;
        try (InputStream in = context.getResources().openRawResource(R.raw.tracking)) {
            trackers = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // A missing or malformed file fails the whole construction, and with it the
            // application's onCreate.
            throw new IllegalStateException("The tracking configuration can't be read", e);
        }

        for (int i = 0; i < trackers.length(); i++) {
            try {
                JSONObject entry = trackers.getJSONObject(i);
                // The named class must implement EventsTracker and have an accessible no-argument
                // constructor, or the entry is skipped.
                EventsTracker tracker = (EventsTracker) Class.forName(entry.getString("class"))
                        .getDeclaredConstructor().newInstance();
                tracker.initialize(entry.getJSONObject("config"), context);
                // Stored only after initialize succeeds, so a tracker whose initialization throws
                // never appears in the map.
                _trackers.put(tracker, entry.getJSONObject("events"));
            } catch (Exception e) {
                // Logs the entry's index, and the remaining entries still load.
                CLog.e("LocaleConfig: Tracker " + i + " left out", e);
            }
        }
    }

    public PlatformModel getPlatform() {
        return _platform;
    }

    public Map<EventsTracker, JSONObject> getTrackers() {
        return _trackers;
    }
}
