/*
 * Performs a blocking GET of a JSON object under a base URL. The path and query are appended to
 * the base as given, a status other than 200 becomes an IOException, and the body is read as UTF-8
 * and parsed. The connection is disconnected in every case, including on failure.
 */
package com.valrolio.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web services platform the application talks to.
 */
public class PlatformModel {
	private final String _url;

	public PlatformModel(String url) {
		_url = url;
	}

	/**
	 * GETs <pathAndQuery> under the platform's URL. Blocking: call it off the main thread.
	 */
	public JSONObject get(String pathAndQuery) throws IOException, JSONException {
		// Plain concatenation: the base URL must end with whatever separator the path needs.
		HttpURLConnection connection = (HttpURLConnection) new URL(_url + pathAndQuery).openConnection();
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + pathAndQuery);
			}
			try (InputStream in = connection.getInputStream()) {
				// A body that is not a JSON object throws JSONException to the caller.
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} finally {
			connection.disconnect();
		}
	}
}
