package com.valrolio.core.helpers.districtinfo;

import android.text.TextUtils;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;

/**
 * Aide pour la requete asynchrone d'informations sur un district (alias une
 * agence).
 */
public class DistrictInfoHelper implements CacheSlotObserver<DistrictInfoModel> {

	// Listener

	/**
	 * Interface a implementer afin d'ecouter les notifications de mise a jour
	 * depuis l'extrieur.
	 */
	public interface Listener {

		/**
		 * Demande d'informations mise a jour.
		 */
		void onDistrictInfoUpdate(DistrictInfoHelper districtInfoHelper);
	}

	// Constants

	private static final String _SCHEME_PREFIX = "li-districti-";

	// Properties

	private String _postCode;
	private DistrictInfoModel _districtInfo;

	private final Listener _listener;

	// Cache Slot
	private DistrictInfoCacheSlot _cacheSlot;

	/**
	 * Constructeur unique necessitant l'existence de son listener.
	 * 
	 * @param listener
	 *            Le listener qui recevra les mises a jours asynchrones.
	 */
	public DistrictInfoHelper(Listener listener) {
		_listener = listener;
	}

	/**
	 * Deroule la requete asynchrone afin de recuperer les informations d'un
	 * district (agence) pour un code postal.
	 * 
	 * Note: si le code postal est le meme que le precedent, rien ne sera
	 * fait
	 * 
	 * @param postCode
	 *            Le code postal pour lequel le district est requis.
	 * @param triggerUpdated
	 *            Vrai si une mise a jour doit etre declenchee.
	 */
	public void retrieveForPostCode(String postCode, boolean triggerUpdated, PlatformModel platform) {
		if (!TextUtils.equals(_postCode, postCode)) {
			_postCode = postCode;

			// Installe le cache slot
			if (_cacheSlot != null) {
				// Detach from the previous slot before switching. Otherwise its later updates
				// would still reach onUpdatedCacheSlotValue and be rejected with a warning.
				_cacheSlot.removeObserver(this);
			}
			_cacheSlot = _getSlot(postCode, platform);
			_cacheSlot.addObserver(this, false);

			// The slot may already hold a value, which is applied immediately. It may still be
			// null while the request is in progress.
			_setDistrictInfo(_cacheSlot.getValue(), triggerUpdated);
		}
	}

	/**
	 * Annule toutes requetes et les donnees precedentes recues.
	 */
	public void reset(boolean triggerUpdated) {
		// Clearing the post code means the next retrieveForPostCode call installs a slot again.
		_postCode = null;

		if (_cacheSlot != null) {
			_cacheSlot.removeObserver(this);
			_cacheSlot = null;
		}

		_setDistrictInfo(null, triggerUpdated);
	}

	/**
	 * Recupere les informations courrantes du district secifie. En cas de
	 * requete en cours, il se peut que l'objet soit encore null.
	 * 
	 * @return Les informations du district pour le code postal courrant.
	 */
	public DistrictInfoModel getDistrictInfo() {
		return _districtInfo;
	}

	// CacheSlotObserver

	public void onUpdatedCacheSlotValue(
		CacheSlot<DistrictInfoModel, ?> cacheSlot,
		DistrictInfoModel districtInfo) {
		// Only updates from the currently installed slot are applied. Updates from any other slot
		// are ignored with a warning.
		if (_cacheSlot == cacheSlot) {
			_setDistrictInfo(districtInfo, true);
		} else {
			CLog.w("DistrictInfoHelper: Invalid cache slot (" + cacheSlot + " instead of " + _cacheSlot + ")");
		}

	}

	// private

	private static DistrictInfoCacheSlot _getSlot(String postCode, PlatformModel platform) {
		Cache cache = CacheSingleton.getInstance();
		// Slots are shared through the cache by identifier. For example, post code 75001 gives
		// "li-districti-75001". The platform is only used when the slot is first created; an
		// existing slot is reused whatever platform is passed.
		String identifier = _SCHEME_PREFIX + postCode.toString();

		DistrictInfoCacheSlot slot = cache.getSlotForIdentifier(identifier, DistrictInfoCacheSlot.class);
		if (slot == null) {
			slot = new DistrictInfoCacheSlot(postCode, platform, cache, identifier);
			cache.put(slot);
		}

		return slot;
	}

	private void _setDistrictInfo(DistrictInfoModel districtInfo, boolean triggerUpdated) {
		// The value is stored, and the listener notified, only when the old and new values differ.
		// Two nulls or equal models count as no change.
		if ((_districtInfo != null && !_districtInfo.equals(districtInfo))
		    || (districtInfo != null && !districtInfo.equals(_districtInfo))) {
			_districtInfo = districtInfo;

			if (triggerUpdated) {
				_listener.onDistrictInfoUpdate(this);
			}
		}
	}
}
