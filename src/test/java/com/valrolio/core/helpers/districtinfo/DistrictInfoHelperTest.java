/*
 * Checks the district info helper against the test host. A known post code reports one update and
 * its agency, and asking again for the same post code changes nothing. Reset clears the info and
 * sends one more update. A refused post code leaves no info and no update.
 */
package com.valrolio.core.helpers.districtinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistrictInfoHelperTest implements DistrictInfoHelper.Listener {

	private final DistrictInfoHelper _helper = new DistrictInfoHelper(this);
	private final PlatformModel _platform = LocaleApplication.getConfig().getPlatform();
	private int _updates;

	@Before
	public void startServer() throws Exception {
		TestHost.start();
	}

	@Override
	public void onDistrictInfoUpdate(DistrictInfoHelper districtInfoHelper) {
		_updates++;
	}

	@Test
	public void reportsTheAgencyOfAPostCodeUntilReset() throws Exception {
		_helper.retrieveForPostCode("69001", true, _platform);
		TestHost.idleUntil(new TestHost.Condition() {
			public boolean isMet() {
				return _updates == 1;
			}
		});
		assertEquals("Agence Locales 69001", _helper.getDistrictInfo().getName());

		// No new update follows for an equal but distinct String.
		_helper.retrieveForPostCode(new String("69001"), true, _platform);
		assertEquals(1, _updates);

		_helper.reset(true);
		assertEquals(2, _updates);
		assertNull(_helper.getDistrictInfo());
	}

	@Test
	public void leavesNoInfoForARefusedPostCode() throws Exception {
		_helper.retrieveForPostCode("690", true, _platform);
		// The wait plus one looper idle leave time for a reply that should bring no update.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(_helper.getDistrictInfo());
		assertEquals(0, _updates);
	}
}
