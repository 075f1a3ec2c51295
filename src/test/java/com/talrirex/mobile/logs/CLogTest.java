/*
 * Setting the log tag a second time throws, even with the same value.
 */
package com.talrirex.mobile.logs;

import org.junit.Test;

public class CLogTest {

	@Test(expected = IllegalStateException.class)
	public void refusesASecondTag() {
		CLog.setTag("First");
		CLog.setTag("First");
	}
}
