/*
 * Stores, for each search, the time it was last read, in the private shared preferences file named
 * by _PREFERENCES_NAME.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrolio.core.model.searches.SearchModel;

public class SearchesPreferences {

    private static final String _PREFERENCES_NAME = "searches";
    private static final String _READ_DATE_PREFIX = "readDate.";

    private final SharedPreferences _preferences;

    /**
     * The application context is used so the held preferences never keep the calling activity
     * alive.
     */
    private SearchesPreferences(Context context) {
        _preferences = context.getApplicationContext().getSharedPreferences(_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SearchesPreferences instance(Context context) {
        return new SearchesPreferences(context);
    }

    public void updateReadDate(SearchModel search) {
        // The key is the prefix plus the search identifier, and the value is the current
        // wall-clock time in milliseconds; apply() writes to disk in the background.
        _preferences.edit().putLong(_READ_DATE_PREFIX + search.getIdentifier(), System.currentTimeMillis()).apply();
    }
}
