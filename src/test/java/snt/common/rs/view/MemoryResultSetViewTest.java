/*
 * Checks MemoryResultSetView filtering, sorting, navigation events and master–detail linking
 * through MrsViewRelation, then MRSFormatter value and colour formatting. people() supplies four
 * rows whose names mix case, so filters can be traced to ID lists. Recorder logs change and
 * navigation events in one list, so the order in which the view fires them is checked as well.
 */
package snt.common.rs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.Rows;
import snt.common.rs.SortDescriptor;
import snt.common.rs.event.MemoryResultSetEvent;
import snt.common.rs.event.MemoryResultSetListener;
import snt.common.rs.event.NavigationEvent;

public class MemoryResultSetViewTest {

	/**
	 * IDs 1 to 4 with amounts 10 to 40 in the same order, so an AMOUNT sort or threshold maps
	 * straight to IDs.
	 */
	static MemoryResultSet people() {
		return Rows.mrs("ID,NAME,AMOUNT", new Object[] { 1, "Ann Baker", 10 }, new Object[] { 2, "bob cole", 20 },
				new Object[] { 3, "Carl", 30 }, new Object[] { 4, "ann cole", 40 });
	}

	/**
	 * Change events are logged as "changed <type>" and navigation events as the bare row index,
	 * both in one list.
	 */
	static class Recorder implements MemoryResultSetListener {
		List<Object> events = new ArrayList<Object>();

		public void mrsChanged(MemoryResultSetEvent event) {
			events.add("changed " + event.getType());
		}

		public void mrsNavigated(NavigationEvent event) {
			events.add(event.getRowIndex());
		}
	}

	/**
	 * Builds a fresh view on each call so filters from earlier assertions do not pile up, and
	 * returns the IDs of the rows that pass.
	 */
	static List<Object> filtered(FilterDescriptor filter) throws Exception {
		MemoryResultSetView view = new MemoryResultSetView(people());
		view.addFilterDescriptor(filter);
		view.refilter();
		return Rows.column(view, "ID");
	}

	@Test
	public void filtersByValueKeywordsAndExpression() throws Exception {
		// A plain value filter matches "carl" against "Carl" regardless of case, and the Integer
		// 20 matches the AMOUNT column.
		assertEquals(Arrays.asList(3), filtered(new FilterDescriptor("NAME", "carl")));
		assertEquals(Arrays.asList(2), filtered(new FilterDescriptor("AMOUNT", 20)));
		// With both flags false, "COLE" matches as a case-blind substring (IDs 2 and 4). "ann e"
		// needs every word, so "bob cole" fails for lacking "ann". "b.b" matches nothing, so the
		// dot is not a wildcard. Setting the first flag true makes "ann" match no row.
		assertEquals(Arrays.asList(2, 4), filtered(new FilterDescriptor("NAME", "COLE", false, false)));
		assertEquals(Arrays.asList(1, 4), filtered(new FilterDescriptor("NAME", "ann e", false, false)));
		assertEquals(Arrays.asList(), filtered(new FilterDescriptor("NAME", "b.b", false, false)));
		assertEquals(Arrays.asList(), filtered(new FilterDescriptor("NAME", "ann", true, false)));
		// A null column makes the text an expression evaluated per row: amounts 30 and 40 pass
		// "AMOUNT > 25".
		assertEquals(Arrays.asList(3, 4), filtered(new FilterDescriptor(null, "AMOUNT > 25")));
	}

	@Test
	public void reordersOnlyTheViewAndTellsItsListeners() throws Exception {
		MemoryResultSet mrs = people();
		MemoryResultSetView view = new MemoryResultSetView(mrs);
		Recorder recorder = new Recorder();
		view.addMemoryResultSetListener(recorder);
		// A descending AMOUNT sort reorders only the view to 4,3,2,1; the underlying set keeps
		// 1..4. Listeners get one change event of type 3, then a navigation to row 0.
		view.reorder(new SortDescriptor(new String[] { "AMOUNT" }, new boolean[] { false }));
		assertEquals(Arrays.asList(4, 3, 2, 1), Rows.column(view, "ID"));
		assertEquals(Arrays.asList(1, 2, 3, 4), Rows.column(mrs, "ID"));
		assertEquals(Arrays.asList("changed 3", 0), recorder.events);
		// Filtering after the sort keeps the sorted order, dropping ID 4 (amount 40).
		view.addFilterDescriptor(new FilterDescriptor(null, "AMOUNT < 35"));
		view.refilter();
		assertEquals(Arrays.asList(3, 2, 1), Rows.column(view, "ID"));
		recorder.events.clear();
		// From row 0, next gives 1, last gives 2 (three rows remain) and previous gives 1.
		// absolute(1) is 1-based and lands on row 0. skipTo(0) adds no event, as four events come
		// from five calls. View row 0 holds ID 3.
		view.next();
		view.last();
		view.previous();
		view.absolute(1);
		view.skipTo(0);
		assertEquals(Arrays.asList(1, 2, 1, 0), recorder.events);
		assertEquals(3, view.getObject("ID"));
	}

	@Test
	public void aDetailViewFollowsItsMaster() throws Exception {
		MemoryResultSetView master = new MemoryResultSetView(Rows.mrs("REGION", new Object[] { "E" }, new Object[] { "W" }));
		MemoryResultSetView detail = new MemoryResultSetView(
				Rows.mrs("REGION,CITY", new Object[] { "W", "c" }, new Object[] { "E", "a" }, new Object[] { "E", "b" }));
		final List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		// Links master REGION to detail REGION and passes the master value to the refresher under
		// the parameter name "region".
		MrsViewRelation relation = new MrsViewRelation(master, detail, new String[] { "REGION" }, new String[] { "REGION" },
				new String[] { "REGION" }, new String[] { "region" });
		relation.setRefresher(new IMemoryResultViewRefresher() {
			public void refresh(MemoryResultSetView view, Map<String, Object> p) {
				params.add(p);
			}
		});
		// master.first() selects E, so the detail shows a and b. next() selects W and shows c, and
		// the second refresher call carries W.
		master.first();
		assertEquals(Arrays.asList("a", "b"), Rows.column(detail, "CITY"));
		master.next();
		assertEquals(Arrays.asList("c"), Rows.column(detail, "CITY"));
		assertEquals("W", params.get(1).get("region"));
		// After the last row the master has no current row: the detail is empty and the parameter
		// is null.
		master.afterLast();
		assertEquals(Arrays.asList(), Rows.column(detail, "CITY"));
		assertNull(params.get(2).get("region"));
	}

	@Test
	public void formatsValuesAndColours() throws Exception {
		MemoryResultSet mrs = people();
		MRSFormatter formatter = new MRSFormatter(0);
		formatter.setFormat(new DecimalFormat("#,##0.00"));
		// The DecimalFormat adds grouping and two decimals to 1234.5.
		assertEquals("1,234.50", formatter.format(1234.5));
		mrs.first();
		// Reads column 3 (AMOUNT) of the current first row.
		assertEquals("10", formatter.getFormattedValue(mrs, 3));

		ColorChoiceSet byValue = new ColorChoiceSet();
		byValue.setType(ColorChoiceSet.VALUE);
		// Each value picks the colour of the last limit it reaches: 10 lies between 0 and 15
		// (green), 20 between 15 and 35 (yellow), 40 above 35 (red).
		byValue.setLimits(new Comparable<?>[] { 0d, 15d, 35d });
		byValue.setColors(new Color[] { Color.GREEN, Color.YELLOW, Color.RED });
		formatter.setColorChoiceSet(byValue);
		formatter.setColorIndex(3);
		assertEquals(Color.GREEN, formatter.formatColor(mrs, 10));
		assertEquals(Color.YELLOW, formatter.formatColor(mrs, 20));
		assertEquals(Color.RED, formatter.formatColor(mrs, 40));

		ColorChoiceSet byExpression = new ColorChoiceSet();
		byExpression.setType(ColorChoiceSet.EXP);
		byExpression.setLimits(new Comparable<?>[] { "AMOUNT > 25", "ID == 2" });
		byExpression.setColors(new Color[] { Color.RED, Color.BLUE });
		MRSFormatter expFormatter = new MRSFormatter(0);
		expFormatter.setColorChoiceSet(byExpression);
		expFormatter.setColorIndex(3);
		// In EXP mode the value argument is null and each limit is an expression on the current
		// row. Row 2 (ID 2, amount 20) gives blue, row 3 (amount 30) gives red, and row 1 matches
		// neither, so the result is null.
		mrs.absolute(2);
		assertEquals(Color.BLUE, expFormatter.formatColor(mrs, null));
		mrs.next();
		assertEquals(Color.RED, expFormatter.formatColor(mrs, null));
		mrs.first();
		assertNull(expFormatter.formatColor(mrs, null));
		assertTrue(expFormatter.getColorChoiceSet() == byExpression);
	}
}
