/*
 * Shows page and click events as Android toasts instead of sending them through ATParams; the
 * parent's track and initialize still resolve the data, and initialize must run first so the
 * context and identifiers are set.
 */
package com.talrirex.mobile.tracking.xiti;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.at.ATParams;

public class XitiTestEventsTracker extends XitiEventsTracker {

	private boolean _hasShownIdentifiers = false;

	@Override
	public String getName() {
		return "XitiText";
	}

	@Override
	protected void trackPage(String page, String origin) {
		// The flag is set before the first toast, so the identifiers toast appears only once per
		// instance.
		if (!_hasShownIdentifiers) {
			_hasShownIdentifiers = true;
			Toast.makeText(_context,
					"XiTi: xtsd=" + _xtSubDomain + ", xtsite=" + _xtSite,
					Toast.LENGTH_SHORT).show();
		}

		if (origin != null) {
			Toast.makeText(_context,
					"XitiText: PAGE " + page + " with origin " + origin,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(_context, "XitiText: PAGE " + page,
					Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void trackClick(String click, ATParams.clicType clickType) {
		// The click type name is upper-cased with the default locale, which the annotation allows.
		Toast.makeText(_context,
				"XiTi: " + clickType.toString().toUpperCase() + " " + click,
				Toast.LENGTH_SHORT).show();
	}
}
