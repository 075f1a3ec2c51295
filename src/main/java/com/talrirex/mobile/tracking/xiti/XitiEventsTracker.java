package com.talrirex.mobile.tracking.xiti;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.talrirex.mobile.tracking.EventsTracker;
import com.talrirex.mobile.tracking.EventsTrackerTools;

import org.json.JSONObject;

/**
 * EventsTracker pour le tracking par Xiti.
 * 
 * Options JSON:
 * 
 * trackerXtSite: string obligatoire -> identification de l'app
 * 
 * trackerXtsd: string obligatoire -> identification de l'app
 * 
 * Possible pour chaque evenement (soit en valeur explicite, soit indirectement
 * par cle):
 * 
 * xtPage : string obligatoire pour un evenement de page -> la valeur de la
 * page ; Cle : "xtPageDataKey"
 * 
 * xtOrigin : string facultatif pour un evenement de page -> la (nom de la)
 * provenance de la page ; Cle : "xtOriginDataKey"
 * 
 * xtClick : string obligatoire pour une action -> une unique valeur par action.
 * Cle : "xtClickDataKey"
 * 
 * xtClickType : string obligatoire pour une action -> le nom d'une valeur de
 * ATParams.clicType. Cle : "xtClickTypeDataKey"
 * 
 * Note: les variables peuvent etre des ressources via strings.xml
 */
public class XitiEventsTracker implements EventsTracker {

	public static final String TrackerXtsd = "trackerXtsd";
	public static final String TrackerXtSite = "trackerXtSite";

	public static final String XtPage = "xtPage";
	public static final String XtPageDataKey = "xtPageDataKey";
	public static final String XtOrigin = "xtOrigin";
	public static final String XtOriginDataKey = "xtOriginDataKey";
	public static final String XtClick = "xtClick";
	public static final String XtClickDataKey = "xtClickDataKey";
	public static final String XtClickType = "xtClickType";
	public static final String XtClickTypeDataKey = "xtClickTypeDataKey";

	/**
	 * Set by initialize and read by subclasses when they override trackPage or trackClick.
	 */
	protected Context _context;
	protected String _xtSubDomain;
	protected String _xtSite;

	public String getName() {
		return "Xiti";
	}

	/**
	 * Both identifiers are required. A missing one throws before ATTag.init runs, so the SDK is
	 * never initialised with a partial configuration.
	 */
	public void initialize(JSONObject configurationJSON, Context context)
			throws Exception {
		_context = context;
		_xtSite = EventsTrackerTools.convertResourceString(
				J.optFString(configurationJSON, TrackerXtSite), context);
		_xtSubDomain = EventsTrackerTools.convertResourceString(
				J.optFString(configurationJSON, TrackerXtsd), context);

		if (_xtSite == null) {
			throw new RuntimeException(TrackerXtSite + " must be provided.");
		}
		if (_xtSubDomain == null) {
			throw new RuntimeException(TrackerXtsd + " must be provided.");
		}

		ATTag.init(context, _xtSubDomain, _xtSite);
	}

	public boolean track(EventTrackingDefinition trackingDef,
			EventsDataProvider dataProvider) {
		// The || short-circuits, so an event that yields a page is tracked only as a page and its
		// click fields are never read. When neither form is usable, the failure is only logged and
		// false is returned.
		boolean success = _trackPage(trackingDef, dataProvider)
				|| _trackClick(trackingDef, dataProvider);
		if (!success) {
			CLog.w("XitiEventsTracker: Neither a valid page or a click.");
		}
		return success;
	}

	private boolean _trackPage(EventTrackingDefinition trackingDef,
			EventsDataProvider dataProvider) {
		String page = _readEventData(trackingDef, dataProvider, XtPage,
				XtPageDataKey, _context);
		if (page != null) {
			String origin = _readEventData(trackingDef, dataProvider, XtOrigin,
					XtOriginDataKey, _context);

			CLog.d("XitiEventsTracker: Page " + page);
			trackPage(page, origin);

			return true;
		} else {
			return false;
		}
	}

	private boolean _trackClick(EventTrackingDefinition trackingDef,
			EventsDataProvider dataProvider) {
		String click = _readEventData(trackingDef, dataProvider, XtClick,
				XtClickDataKey, _context);
		if (click != null) {
			String clickType = _readEventData(trackingDef, dataProvider,
					XtClickType, XtClickTypeDataKey, _context);
			if (clickType != null) {
				try {
					// valueOf needs the exact enum constant name. An unknown name throws
					// IllegalArgumentException, which is caught below, so a bad configuration
					// returns false instead of breaking tracking.
					ATParams.clicType type = ATParams.clicType
							.valueOf(clickType);
					if (type != null) {
						CLog.d("XitiEventsTracker: Click " + click + "-"
								+ clickType);
						trackClick(click, type);
						return true;
					}
				} catch (Exception e) {
					CLog.w("XitiEventsTracker: Click Type is wrong !");
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * An explicit value under directKey in the event config takes priority. Only if it is absent
	 * is the key named by dataKeyKey looked up in the provider. With no provider or no such key,
	 * null is returned. Any value found, for example a number, is converted with toString and then
	 * passed through treatDataString.
	 */
	private static String _readEventData(
			EventTrackingDefinition trackingDef,
			EventsDataProvider dataProvider, String directKey, String dataKeyKey,
			Context context) {
		JSONObject eventConfig = trackingDef.getConfig();
		
		String data = J.optFString(eventConfig, directKey);
		if (data == null) {
			if (dataProvider == null) {
				return null;
			}
			
			String dataKey = J.optFString(eventConfig, dataKeyKey);
			if (dataKey == null) {
				return null;
			}
			
			Object rawData = dataProvider.getEventData(dataKey, Object.class);
			if (rawData != null) {
				data = rawData.toString();
			}
		}

		if (data != null) {
			data = EventsTrackerTools.treatDataString(data, dataProvider, context);
		}
		
		return data;
	}

	protected void trackPage(String page, String origin) {
		ATParams atParams = new ATParams();
		atParams.setPage(page);

		// The origin is sent as the "xto" parameter only when one was given.
		if (origin != null) {
			atParams.put("xto", origin);
		}

		atParams.xt_sendTag();
	}

	protected void trackClick(String click, ATParams.clicType clickType) {
		new ATParams().xt_click(null, click, clickType);
	}
}
