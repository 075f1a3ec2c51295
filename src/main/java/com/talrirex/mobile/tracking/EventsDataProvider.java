/*
 * Supplies the value under a key, of the type asked for; EventsTrackerTools asks for Object and
 * uses its toString.
 */
package com.talrirex.mobile.tracking;

public interface EventsDataProvider {
	public <T> T getEventData(String key, Class<T> type);
}
