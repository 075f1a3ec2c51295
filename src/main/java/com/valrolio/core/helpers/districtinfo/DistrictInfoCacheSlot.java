/*
 * A cache slot holding the district information of a post code. The information is fetched from
 * the platform's districtinfo service on a new thread and set on the main thread with a fixed size
 * of 1. On failure it is only logged, so the slot receives no value.
 */
package com.valrolio.core.helpers.districtinfo;

import android.os.Handler;
import android.os.Looper;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;

import java.net.URLEncoder;

/**
 * Cache slot des informations du district d'un code postal.
 */
public class DistrictInfoCacheSlot extends CacheSlot<DistrictInfoModel, CacheSlotObserver<DistrictInfoModel>> {
	/**
	 * A fixed size, so each entry counts 1 against the cache capacity whatever its content.
	 */
	private static final int _SIZE = 1;

	private final String _postCode;
	private final PlatformModel _platform;

	public DistrictInfoCacheSlot(String postCode, PlatformModel platform, Cache cache, String identifier) {
		super(cache, identifier);
		_postCode = postCode;
		_platform = platform;
	}

	@Override
	protected void loadValue() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					final DistrictInfoModel districtInfo = new DistrictInfoModel(
							_platform.get("districtinfo?postCode=" + URLEncoder.encode(_postCode, "UTF-8")));
					mainHandler.post(new Runnable() {
						public void run() {
							// Set through the main looper, like the image slot's value.
							setObjectWithSize(districtInfo, _SIZE);
						}
					});
				} catch (Exception e) {
					// Catches both network and parsing failures; nothing is posted, so the slot's
					// observers get no answer for this load.
					CLog.e("DistrictInfoCacheSlot: No district info for " + _postCode, e);
				}
			}
		}).start();
	}
}
