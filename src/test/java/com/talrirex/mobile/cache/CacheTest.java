/*
 * Checks the cache's slots using a test slot whose load ends at once with no value. The tests
 * cover counting of strong holds, release of the least recently used slot when sizes pass the
 * capacity, a new load when the value is empty, and lookup of slots by identifier and class.
 */
package com.talrirex.mobile.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrirex.mobile.images.RemoteImageSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

	private static class TestSlot extends CacheSlot<Object, CacheSlotObserver<Object>> implements CacheSlotObserver<Object> {
		int loads;

		TestSlot(Cache cache, String identifier) {
			super(cache, identifier);
		}

		// Delivers at once, as a failed load may
		@Override
		protected void loadValue() {
			loads++;
			// A null value of size 0 is what the slot then holds, which the load test relies on.
			setObjectWithSize(null, 0);
		}

		void set(Object value, int size) {
			setObjectWithSize(value, size);
		}

		public void onUpdatedCacheSlotValue(CacheSlot<Object, ?> slot, Object value) {
		}
	}

	@Test
	public void countsTheStrongHolds() {
		Object value = new Object();
		TestSlot slot = new TestSlot(new Cache(10), "slot");
		// The test expects no strong hold while the slot has no value.
		assertFalse(slot.alterStrong(true));
		// The cache holds it once, and this once more
		slot.set(value, 4);
		assertTrue(slot.alterStrong(true));
		slot.alterStrong(false);
		// After one release the size of 4 is still counted.
		assertEquals(4, slot.getStronglySize());
		slot.alterStrong(false);
		slot.alterStrong(false);
		assertFalse(slot.isStrong());
		assertEquals(0, slot.getStronglySize());
	}

	@Test
	public void releasesTheLeastRecentlyUsedBeyondTheCapacity() {
		Object value = new Object();
		Cache cache = new Cache(10);
		TestSlot first = new TestSlot(cache, "first");
		TestSlot second = new TestSlot(cache, "second");
		TestSlot third = new TestSlot(cache, "third");
		first.set(value, 4);
		second.set(value, 4);
		first.getValue();
		// With capacity 10, first and second take 8. Reading first makes second the least recent,
		// and third's 4 more bring the total to 12, so second is released and the total falls back
		// to 8.
		third.set(value, 4);
		assertTrue(first.isStrong());
		assertFalse(second.isStrong());
		assertTrue(third.isStrong());
	}

	@Test
	public void loadsAgainAfterAnEmptyValue() {
		TestSlot slot = new TestSlot(new Cache(10), "slot");
		slot.addObserver(slot, true);
		slot.addObserver(slot, true);
		// Each observer added with true starts a load, because the empty value from the first load
		// does not count as a cached value.
		assertEquals(2, slot.loads);
	}

	@Test
	public void keepsOneSlotPerIdentifier() {
		Cache cache = new Cache(10);
		TestSlot slot = new TestSlot(cache, "slot");
		cache.put(slot);
		assertSame(slot, cache.getSlotForIdentifier("slot", TestSlot.class));
		// Lookup needs both the identifier and the class to match.
		assertNull(cache.getSlotForIdentifier("slot", RemoteImageSlot.class));
		assertNull(cache.getSlotForIdentifier("other", TestSlot.class));
	}
}
