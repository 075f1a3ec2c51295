/*
 * Checks the event tracker's output, read back from the log tag ATTag, and its test variant, which
 * shows toasts instead. Every event is tracked with the same data, room 3 and type navigation, and
 * placeholders such as {room} in a definition are filled from that data.
 */
package com.talrirex.mobile.tracking.xiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XitiEventsTrackerTest {

	private final ActivityTracker _data = new ActivityTracker().setEventData("room", "3").setEventData("type", "navigation");

	private static <T extends XitiEventsTracker> T _initialize(T tracker) throws Exception {
		// The site is given as a string resource reference; needsTheSite shows it is required.
		tracker.initialize(new JSONObject("{trackerXtSite: '@string/tracking_xt_site', trackerXtsd: 'sd'}"), RuntimeEnvironment.getApplication());
		return tracker;
	}

	private boolean _track(XitiEventsTracker tracker, String definition) throws Exception {
		return tracker.track(new EventTrackingDefinition(new JSONObject(definition)), _data);
	}

	private static String _log(int index) {
		return ShadowLog.getLogsForTag("ATTag").get(index).msg;
	}

	@Test(expected = RuntimeException.class)
	public void needsTheSite() throws Exception {
		new XitiEventsTracker().initialize(new JSONObject("{trackerXtsd: 'sd'}"), RuntimeEnvironment.getApplication());
	}

	@Test
	public void tracksAnEventWithAPageAsAPageOnly() throws Exception {
		assertTrue(_track(_initialize(new XitiEventsTracker()), "{xtPage: 'P{room}', xtClick: 'C', xtClickType: 'action'}"));
		// Both a page and a click are defined, but only the page is logged, with {room} turned
		// into 3.
		assertEquals("sd/512035 page {p=P3}", _log(0));
		assertEquals(1, ShadowLog.getLogsForTag("ATTag").size());
	}

	@Test
	public void tracksAClickOfAKnownTypeWithItsData() throws Exception {
		XitiEventsTracker tracker = _initialize(new XitiEventsTracker());
		// An unknown click type is refused and logs nothing, so the next logs start at index 0.
		assertFalse(_track(tracker, "{xtClick: 'C', xtClickType: 'unknown'}"));
		// Here the click name and type come from the data by key, giving navigation and 3.
		assertTrue(_track(tracker, "{xtClickDataKey: 'room', xtClickTypeDataKey: 'type'}"));
		// A placeholder with no data, {none}, is dropped, so C{room}{none} becomes C3.
		assertTrue(_track(tracker, "{xtClick: 'C{room}{none}', xtClickType: 'action'}"));
		assertEquals("sd/512035 click navigation 3 {}", _log(0));
		assertEquals("sd/512035 click action C3 {}", _log(1));
	}

	@Test
	public void showsToastsInTheTestTracker() throws Exception {
		XitiTestEventsTracker tracker = _initialize(new XitiTestEventsTracker());
		_track(tracker, "{xtPage: 'P'}");
		_track(tracker, "{xtClick: 'C', xtClickType: 'action'}");
		// Two events give three toasts, and nothing reaches the log.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("XiTi: ACTION C", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("ATTag").isEmpty());
	}
}
