/*
 * Checks ObjectUtils comparison, equality and file serialization, UtilDateConverter parsing and
 * formatting including use from several threads, SimplePool borrowing, releasing, closing and
 * recovery from a failed creation, and QuickSort with a comparator.
 */
package snt.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import snt.common.sort.QuickSort;
import snt.common.util.pool.ObjectFactory;
import snt.common.util.pool.SimplePool;

public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void comparesNullsAndMixedNumbers() {
		// Null sorts before any value and equals null. Numbers of different types compare by
		// value, so Integer 2 is below Long 3 and BigDecimal 2.0 equals 2. Arrays are equal
		// element by element.
		assertTrue(ObjectUtils.compare(null, 1) < 0);
		assertEquals(0, ObjectUtils.compare(null, null));
		assertTrue(ObjectUtils.compare(2, 3L) < 0);
		assertEquals(0, ObjectUtils.compare(new BigDecimal("2.0"), 2));
		assertTrue(ObjectUtils.compare("b", "a") > 0);
		assertTrue(ObjectUtils.equals((Object) null, null));
		assertTrue(ObjectUtils.equals(new Object[] { 1, "a" }, new Object[] { 1, "a" }));
		assertTrue(!ObjectUtils.equals(1, null));
	}

	@Test
	public void savesAndReadsAnObjectFile() throws Exception {
		// The file sits in a JUnit temporary folder that is deleted after the test.
		File file = new File(folder.getRoot(), "list.ser");
		ObjectUtils.saveObjectToFile(file, new ArrayList<Object>(Arrays.asList("a", 1)));
		assertEquals(Arrays.asList("a", 1), ObjectUtils.readObjectFromFile(file));
	}

	@Test
	public void parsesAndFormatsDates() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A date alone parses to midnight. "24/3/9 8:05" reads the two-digit year as 2024 and
		// accepts unpadded month, day and hour.
		assertEquals(format.parse("2024-01-05 00:00:00"), UtilDateConverter.parse("2024-01-05"));
		assertEquals(format.parse("2024-01-05 10:30:15"), UtilDateConverter.parse("2024-01-05 10:30:15"));
		assertEquals(format.parse("2024-03-09 08:05:00"), UtilDateConverter.parse("24/3/9 8:05"));
		assertEquals("2024-01-05", UtilDateConverter.toDateString(format.parse("2024-01-05 10:30:15")));
		assertEquals("2024-01-05 10:30:15", UtilDateConverter.toDateTimeString(format.parse("2024-01-05 10:30:15")));
		assertEquals("", UtilDateConverter.toDateString(null));
	}

	@Test
	public void formatsDatesOnSeveralThreadsAtOnce() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
		for (int t = 0; t < 4; t++) {
			// Each thread gets its own timestamp; for t=1 the parts join to "2011-02-11 11:21:31".
			// Any of the 5000 formats coming out wrong makes that thread return false.
			final String text = "20" + (10 + t) + "-0" + (t + 1) + "-1" + t + " 1" + t + ":2" + t + ":3" + t;
			final Date date = format.parse(text);
			results.add(threads.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					if (!text.equals(UtilDateConverter.toDateTimeString(date))) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> result : results) {
			assertTrue(result.get());
		}
		threads.shutdown();
	}

	@Test
	public void poolsItemsFromItsFactory() throws Exception {
		final List<StringBuilder> closed = new ArrayList<StringBuilder>();
		// Holds at most two items, and records every item the pool asks the factory to close.
		SimplePool<StringBuilder> pool = new SimplePool<StringBuilder>(2, new ObjectFactory<StringBuilder>() {
			public StringBuilder newInstance() {
				return new StringBuilder();
			}

			public void close(StringBuilder obj) {
				closed.add(obj);
			}
		});
		StringBuilder first = pool.getItem();
		StringBuilder second = pool.getItem();
		// A released item comes back on the next get. second is released twice and still comes
		// back on the next get, and close hands the factory two items.
		pool.release(first);
		assertSame(first, pool.getItem());
		pool.release(second);
		pool.release(second);
		assertSame(second, pool.getItem());
		pool.close();
		assertEquals(2, closed.size());
		// A pool built over an array holding null returns that null.
		assertNull(new SimplePool<String>(new String[] { null }).getItem());
	}

	@Test(timeout = 10000)
	public void aFactoryFailureLeavesThePoolItsSlot() throws Exception {
		// The one-element array lets the anonymous factory count calls, so only the first
		// newInstance throws.
		final int[] calls = { 0 };
		SimplePool<Object> pool = new SimplePool<Object>(1, new ObjectFactory<Object>() {
			public Object newInstance() {
				if (calls[0]++ == 0) {
					throw new IllegalStateException("not yet");
				}
				return new Object();
			}

			public void close(Object obj) {
			}
		});
		// The factory's exception reaches the caller. The next get on this one-slot pool still
		// returns an object, and the timeout ends the test if the failure had used up the slot and
		// the get waited.
		try {
			pool.getItem();
			fail();
		} catch (IllegalStateException expected) {
		}
		assertNotNull(pool.getItem());
	}

	@Test
	public void quickSortsWithAComparator() {
		Integer[] values = { 5, 1, 4, 1, 3, 9, 2 };
		QuickSort.quicksort(values, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// b - a orders values from largest to smallest; the duplicate 1 is kept.
				return b - a;
			}
		});
		assertArrayEquals(new Integer[] { 9, 5, 4, 3, 2, 1, 1 }, values);
	}
}
