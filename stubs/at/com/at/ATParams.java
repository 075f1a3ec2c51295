// Stand-in for the AT Internet tracking SDK's tag parameters (see ATTag).
package com.at;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * Collects tag parameters in insertion order, with the page under key "p", and writes them to the
 * Android log with the site that ATTag.init stored; xt_click leaves its Context unused.
 */
public class ATParams {
	public enum clicType { action, navigation, download, exit }

	private final LinkedHashMap<String, String> _params = new LinkedHashMap<String, String>();

	public void setPage(String page) {
		_params.put("p", page);
	}

	public void put(String key, String value) {
		_params.put(key, value);
	}

	public void xt_sendTag() {
		Log.i("ATTag", ATTag.subdomain + "/" + ATTag.site + " page " + _params);
	}

	public void xt_click(Context context, String click, clicType type) {
		Log.i("ATTag", ATTag.subdomain + "/" + ATTag.site + " click " + type + " " + click + " " + _params);
	}
}
