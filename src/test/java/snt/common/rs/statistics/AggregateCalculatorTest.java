/*
 * Tests AggregateCalculator, which groups the rows of a MemoryResultSet as a
 * DefaultAggreDescriptor says. It inserts a subtotal row after each group, plus a grand total row.
 * Each aggregate item names a source column, a target column and an aggregate type, and a plain
 * column name is summed into itself. The total row is marked by writing the total flag into the
 * flag column. Further tests cover code-grade and parent-child grouping and the aggregators on
 * their own.
 */
package snt.common.rs.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.Rows;

public class AggregateCalculatorTest {

	static MemoryResultSet sales() {
		return Rows.mrs("REGION,CITY,AMOUNT,QTY,AVGAMT,CNT,MINQ,MAXQ,EXP",
				new Object[] { "W", "c", 40, 4, null, null, null, null, null },
				new Object[] { "E", "a", 10, 1, null, null, null, null, null },
				new Object[] { "E", "b", 30, 3, null, null, null, null, null },
				new Object[] { "E", "a", 20, 2, null, null, null, null, null });
	}

	static DefaultAggreDescriptor descriptor(Object... aggreItems) {
		DefaultAggreDescriptor desc = new DefaultAggreDescriptor();
		desc.setAggreItems(new ArrayList<Object>(Arrays.asList(aggreItems)));
		desc.setTotalFlagColumn("REGION");
		desc.setTotalFlag("TOTAL");
		return desc;
	}

	static List<List<Object>> execute(MemoryResultSet mrs, DefaultAggreDescriptor desc) throws Exception {
		return new AggregateCalculator(mrs, desc).execute().getResultList();
	}

	static List<Object> row(Object... values) {
		return Arrays.asList(values);
	}

	@Test
	public void subtotalsOneAndTwoGroupLevelsWithAGrandTotal() throws Exception {
		DefaultAggreDescriptor desc = descriptor("AMOUNT", new AggreColDescriptor("AMOUNT", "AVGAMT", "AVG"),
				new AggreColDescriptor("AMOUNT", "CNT", "COUNT"), new AggreColDescriptor("QTY", "MINQ", "MIN"),
				new AggreColDescriptor("QTY", "MAXQ", "MAX"));
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION")));
		// With the original data kept, each group's rows come first with REGION blanked and are
		// followed by the subtotal, and E sorts before W. AVG is 60 / 3 = 20.0, MIN and MAX come
		// back as Doubles, and QTY, which is not listed, stays null.
		assertEquals(Arrays.asList(row(null, "a", 10, 1, null, null, null, null, null),
				row(null, "b", 30, 3, null, null, null, null, null), row(null, "a", 20, 2, null, null, null, null, null),
				row("E", null, 60, null, 20.0, 3, 1.0, 3.0, null), row(null, "c", 40, 4, null, null, null, null, null),
				row("W", null, 40, null, 40.0, 1, 4.0, 4.0, null), row("TOTAL", null, 100, null, 25.0, 4, 1.0, 4.0, null)),
				execute(sales(), desc));

		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION", "CITY")));
		desc.setIncludeOrigData(false);
		// Grouping by two columns adds a subtotal per city before each region subtotal, for
		// example E/a with 10 + 20 = 30 and an average of 15.0.
		assertEquals(Arrays.asList(row("E", "a", 30, null, 15.0, 2, 1.0, 2.0, null),
				row("E", "b", 30, null, 30.0, 1, 3.0, 3.0, null), row("E", null, 60, null, 20.0, 3, 1.0, 3.0, null),
				row("W", "c", 40, null, 40.0, 1, 4.0, 4.0, null), row("W", null, 40, null, 40.0, 1, 4.0, 4.0, null),
				row("TOTAL", null, 100, null, 25.0, 4, 1.0, 4.0, null)), execute(sales(), desc));
	}

	@Test
	public void evaluatesExpressionAndAssistantSumColumns() throws Exception {
		DefaultAggreDescriptor desc = descriptor("AMOUNT", "QTY",
				new AggreColDescriptor("AMOUNT", "EXP", "EXPRESSION", "AMOUNT/QTY + FORMER_LINE_AMOUNT/1000 + AGGRE_LEVEL*100"),
				new AggreColDescriptor("AMOUNT", "AVGAMT", "ASSTSUM", "[CITY,a,b]"));
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION")));
		desc.setIncludeOrigData(false);
		List<List<Object>> rows = execute(sales(), desc);
		assertEquals(3, rows.size());
		// For the E subtotal, AMOUNT/QTY is 60 / 6 = 10; the remaining 100.03 comes from the
		// FORMER_LINE_AMOUNT and AGGRE_LEVEL terms.
		assertEquals(110.03, (Double) rows.get(0).get(8), 1e-9);
		assertEquals(110.02, (Double) rows.get(1).get(8), 1e-9);
		assertEquals(10.04, (Double) rows.get(2).get(8), 1e-9);
		// ASSTSUM writes into AVGAMT the AMOUNT sum for each listed CITY value: a is 10 + 20 = 30
		// and b is 30.
		assertEquals("30.0 a, 30.0 b", rows.get(0).get(4).toString());
	}

	@Test
	public void subtotalsEachGradeOfACodeRule() throws Exception {
		MemoryResultSet codes = Rows.mrs("CODE,AMOUNT", new Object[] { "02", 4 }, new Object[] { "0101", 5 },
				new Object[] { "010101", 1 }, new Object[] { "01", 0 }, new Object[] { "010102", 2 }, new Object[] { "0102", 3 });
		DefaultAggreDescriptor desc = descriptor("AMOUNT");
		desc.setTotalFlagColumn(null);
		desc.setAggreUp(true);
		desc.setIncludeOrigData(false);
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList(new CodeGradeDescriptor("CODE", "2/2/2/"))));
		// Each code's subtotal includes its descendants: 01 is 0 + 5 + 1 + 2 + 3 = 11 and 0101 is
		// 5 + 1 + 2 = 8. The total 15 = 11 + 4 counts each amount once, and with no flag column
		// its code is null.
		assertEquals(Arrays.asList(row("01", 11), row("0101", 8), row("010101", 1), row("010102", 2), row("0102", 3),
				row("02", 4), row(null, 15)), execute(codes, desc));

		desc.setFilterIllegalData(true);
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList(new CodeGradeDescriptor("CODE", "2/2/2/", 2, -1))));
		// With illegal data filtered and these grade arguments, the grade-1 codes 01 and 02 are
		// gone and the total is 8 + 3 = 11.
		assertEquals(Arrays.asList(row("0101", 8), row("010101", 1), row("010102", 2), row("0102", 3), row(null, 11)),
				execute(codes, desc));
	}

	@Test
	public void weighsAnAverageByItsSupplementaryColumn() throws Exception {
		DefaultAggreDescriptor desc = descriptor(new AggreColDescriptor("AMOUNT", "AVGAMT", "AVG", "QTY"));
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION")));
		desc.setIncludeOrigData(false);
		List<List<Object>> rows = execute(sales(), desc);
		// For E: (10*1 + 30*3 + 20*2) / (1 + 3 + 2) = 140 / 6.
		assertEquals(140 / 6.0, (Double) rows.get(0).get(4), 1e-9);
		// For the total: (140 + 40*4) / (6 + 4) = 30.0.
		assertEquals(30.0, (Double) rows.get(2).get(4), 1e-9);
	}

	@Test
	public void reusesACachedSumOnlyWithinTheRangeAsked() throws Exception {
		SumAggregator sum = new SumAggregator();
		sum.setAggreContext(new AggreContext(sales()));
		sum.setAggreColDescriptor(new AggreColDescriptor("AMOUNT", "SUM"));
		sum.setBeginRow(0);
		sum.setEndRow(4);
		// Rows 0 to 3, with the end exclusive: 40 + 10 + 30 + 20 = 100.
		assertEquals(100.0, sum.getValue());
		sum.setEndRow(2);
		// Shrinking the range recomputes instead of returning the cached 100: 40 + 10 = 50.
		assertEquals(50.0, sum.getValue());
	}

	@Test
	public void aggregatorsRefuseADescriptorBeforeTheirContext() {
		// Each of these four aggregators needs its context before the column descriptor, which is
		// the order the cached sum test uses.
		for (IAggregator aggregator : new IAggregator[] { new SumAggregator(), new AvgAggregator(), new CountAggregator(),
				new MinMaxAggregator() }) {
			try {
				aggregator.setAggreColDescriptor(new AggreColDescriptor("AMOUNT", "SUM"));
				fail(aggregator.getClass().getName());
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void subtotalsAParentChildHierarchy() throws Exception {
		MemoryResultSet nodes = Rows.mrs("ID,PID,AMOUNT", new Object[] { 10, null, 1 }, new Object[] { 20, 10, 2 },
				new Object[] { 30, 10, 3 }, new Object[] { 40, 20, 4 }, new Object[] { 50, 99, 5 });
		DefaultAggreDescriptor desc = descriptor("AMOUNT");
		desc.setTotalFlagColumn(null);
		desc.setAggreUp(true);
		desc.setIncludeOrigData(false);
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList(new ParentChildDescriptor("ID", "PID"))));
		MemoryResultSet result = new AggregateCalculator(nodes, desc).execute();
		// Rows come in depth-first order, each node followed by its subtree; 50, whose parent 99
		// is absent, stands at top level.
		assertEquals(Arrays.asList(10, 20, 40, 30, 50, null), Rows.column(result, "ID"));
		// Node 10 totals 1 + 2 + 3 + 4 = 10 and node 20 totals 2 + 4 = 6; the grand total 15 adds
		// the two top-level nodes, 10 and 5.
		assertEquals(Arrays.asList(10, 6, 4, 3, 5, 15), Rows.column(result, "AMOUNT"));
		// The source gains no columns from the calculation.
		assertEquals(3, nodes.getMetaData().getColumnCount());
	}

	@Test
	public void anUnknownAggregateTypeFails() throws Exception {
		DefaultAggreDescriptor desc = descriptor(new AggreColDescriptor("AMOUNT", "NOSUCH"));
		try {
			execute(sales(), desc);
			fail();
		} catch (Exception expected) {
			// The failure message is the unknown type name.
			assertEquals("NOSUCH", expected.getMessage());
		}
	}
}
