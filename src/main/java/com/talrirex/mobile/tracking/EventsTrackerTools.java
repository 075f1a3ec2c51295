/*
 * String helpers for trackers. A value of the form "@string/name" is replaced by that application
 * string resource. treatDataString then fills each {key} placeholder from an EventsDataProvider.
 */
package com.talrirex.mobile.tracking;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventsTrackerTools {
	private static final String _RESOURCE_PREFIX = "@string/";
	private static final Pattern _DATA_PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");

	// "@string/name" becomes that string of the application; other values stay
	public static String convertResourceString(String value, Context context) {
		if (value != null && value.startsWith(_RESOURCE_PREFIX)) {
			// getIdentifier returns 0 when no such string exists, so an unknown name leaves the
			// value unchanged, prefix included.
			int id = context.getResources().getIdentifier(
					value.substring(_RESOURCE_PREFIX.length()), "string", context.getPackageName());
			if (id != 0) {
				return context.getString(id);
			}
		}
		return value;
	}

	// Converted, then each {key} becomes the provider's value, or nothing
	public static String treatDataString(String data, EventsDataProvider dataProvider, Context context) {
		// The resource is resolved before the placeholders, so a string resource may itself
		// contain {key} placeholders.
		Matcher matcher = _DATA_PLACEHOLDER.matcher(convertResourceString(data, context));
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			Object value = dataProvider != null ? dataProvider.getEventData(matcher.group(1), Object.class) : null;
			// quoteReplacement keeps $ and \ in values literal; e.g. "id={id}" with id 42 gives
			// "id=42", and with no provider or no value it gives "id=".
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value.toString() : ""));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
