/*
 * Holds key-value data for events and sends events to the configured trackers, acting itself as
 * the data provider they read from. Each tracker in the config comes with a JSON object of event
 * definitions keyed by event name. trackEvent passes the matching definition and this object to
 * the tracker.
 */
package com.valrolio.locales.applib.ui.common.tracking;

import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.talrirex.mobile.tracking.EventsTracker;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.locales.applib.LocaleApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker implements EventsDataProvider {

    private final HashMap<String, Object> _eventData = new HashMap<String, Object>();

    public ActivityTracker setEventData(String key, Object value) {
        // A repeated key replaces its value; returning this lets calls be chained when building
        // the data.
        _eventData.put(key, value);
        return this;
    }

    @Override
    public <T> T getEventData(String key, Class<T> type) {
        Object value = _eventData.get(key);
        // A missing key, or a value of another type, gives null; for example, "room" stored as the
        // String "3" and read as Integer.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    // Trackers without a definition of the event skip it
    public void trackEvent(String eventKey) {
        for (Map.Entry<EventsTracker, JSONObject> tracker : LocaleApplication.getConfig().getTrackers().entrySet()) {
            JSONObject definition = tracker.getValue().optJSONObject(eventKey);
            if (definition != null) {
                tracker.getKey().track(new EventTrackingDefinition(definition), this);
            }
        }
    }

    public static String getCodeForOrderDirection(SearchOrderDirectionModel orderDirection) {
        // For example, order "price" ascending gives "price_asc".
        return orderDirection.getOrder() + (orderDirection.isOrderAscending() ? "_asc" : "_desc");
    }

    public static String getCodeForUniverse(UniverseModel universe) {
        // The universe is compared by identity with the two known universes; any other, null
        // included, gets the fallback code.
        if (universe == UniverseModel.saleUniverse) {
            return "Vente";
        } else if (universe == UniverseModel.gallerySaleUniverse) {
            return "Vente_Galerie";
        }
        return "Inconnu";
    }
}
