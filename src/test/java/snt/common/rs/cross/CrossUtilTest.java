/*
 * Tests CrossUtil, which turns flat sales rows into a cross table. REGION values become rows, CITY
 * values become column groups, and the chosen value columns are aggregated in each cell. The
 * crossed result also carries row and column header trees that describe the dimensions.
 */
package snt.common.rs.cross;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.Rows;

public class CrossUtilTest {

	static MemoryResultSet sales() {
		return Rows.mrs("REGION,CITY,AMOUNT,QTY", new Object[] { "W", "c", 40, 4 }, new Object[] { "E", "a", 10, 1 },
				new Object[] { "E", "b", 30, 3 }, new Object[] { "E", "a", 20, 2 });
	}

	static CrossedMemoryResultSet cross(MrsCrossDescriptor desc) throws CrossException {
		CrossUtil util = new CrossUtil();
		util.setMrsOrig(sales());
		util.setMrsCrossDesc(desc);
		return util.execute();
	}

	@Test
	public void crossesRowsByRegionAndColumnsByCityWithTotals() throws Exception {
		MrsCrossDescriptor desc = new MrsCrossDescriptor();
		desc.setCrsRows(new String[] { "REGION" });
		// "&type" adds a second column level that splits each city by value column.
		desc.setCrsCols(new String[] { "CITY", "&type" });
		// AMOUNT is summed and QTY is counted.
		desc.setCrsVals(new String[] { "AMOUNT", "QTY" }, new int[] { ICrossContants.CRS_STAT_SUM, ICrossContants.CRS_STAT_COUNT });
		desc.setBRowTotal(true);
		desc.setBColTotal(true);
		desc.setBIncludeRowHeader(true);
		CrossedMemoryResultSet crossed = cross(desc);
		String[] names = new String[crossed.getMetaData().getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = crossed.getMetaData().getColumnName(i + 1);
		}
		// Each cell column is the city followed by the value name, and the row totals come last as
		// AMOUNTSum and QTYSum.
		assertArrayEquals(new String[] { "REGION", "aAMOUNT", "aQTY", "bAMOUNT", "bQTY", "cAMOUNT", "cQTY", "AMOUNTSum",
				"QTYSum" }, names);
		// For E, city a sums 10 + 20 = 30 over 2 rows, b has 30 over 1, and c is empty (null), so
		// the totals are 60 and 3. The last row, headed "", is the column total.
		assertEquals(Arrays.asList(Arrays.asList("E", 30, 2, 30, 1, null, null, 60, 3),
				Arrays.asList("W", null, null, null, null, 40, 1, 40, 1), Arrays.asList("", 30, 2, 30, 1, 40, 1, 100, 4)),
				crossed.getResultList());
		assertArrayEquals(new String[] { "REGION" }, crossed.getRowHeaderInfo().getDimNames());
		assertArrayEquals(new String[] { "CITY", "&type" }, crossed.getColHeaderInfo().getDimNames());
		assertEquals(2, crossed.getColHeaderInfo().getLevelCount());
		// The row root spans 3 rows: E, W and the total.
		assertEquals(3, crossed.getRowHeaderInfo().getRoot().getSpan());
		// The column root spans the 8 value columns, leaving out the REGION header.
		assertEquals(8, crossed.getColHeaderInfo().getRoot().getSpan());
	}

	@Test
	public void aDescriptorWithoutValuesFails() {
		MrsCrossDescriptor desc = new MrsCrossDescriptor();
		desc.setCrsRows(new String[] { "REGION" });
		try {
			// With no value columns, execute throws CrossException.
			cross(desc);
			fail();
		} catch (CrossException expected) {
		}
	}
}
