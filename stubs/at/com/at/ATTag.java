// Stand-in for the AT Internet tracking SDK, which no registry serves: it keeps the site and
// logs each tag (android.util.Log, tag "ATTag") instead of sending it.
package com.at;

import android.content.Context;

public class ATTag {
	static String subdomain;
	static String site;

	public static void init(Context context, String subdomain, String site) {
		ATTag.subdomain = subdomain;
		ATTag.site = site;
	}
}
