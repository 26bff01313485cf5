/*
 * Tests MemoryResultSet, a ResultSet whose rows live in a List of row Lists, and the tools built
 * around it. Rows are loaded from JDBC through an H2 in-memory database or built with Rows.mrs.
 * They are then read by cursor or by row and column index. Further tests cover sorting in place
 * and in a view, ordered merging in VirtualMemoryResultSet, column projection, copying a view, key
 * comparison, column type ordering and value conversion.
 */
package snt.common.rs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import snt.common.rs.view.MemoryResultSetView;

public class MemoryResultSetTest {

	@Test
	public void loadsAJdbcResultSetAndMovesItsCursor() throws Exception {
		MemoryResultSet mrs;
		// The set is read after the connection has closed, so its rows must already be held in
		// memory.
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:load")) {
			Statement st = con.createStatement();
			st.execute("create table item(id int, name varchar(20), price decimal(10,2))");
			st.execute("insert into item values (1, 'pen', 1.50), (2, null, 2.25), (3, 'ink', 10.00)");
			mrs = MemoryResultSetUtils.convertResultSet(st.executeQuery("select * from item order by id"));
		}
		assertEquals(3, mrs.getRowCount());
		// Column type and scale carry over from the JDBC metadata.
		assertEquals(Types.DECIMAL, mrs.getMetaData().getColumnType(3));
		assertEquals(2, mrs.getMetaData().getMetaDataVO("price").getScale());
		assertTrue(mrs.isBeforeFirst());
		assertTrue(mrs.next());
		assertEquals("pen", mrs.getObject(2));
		// H2 stores unquoted names in upper case, so lookups by "PRICE" and "name" both resolving
		// shows that name lookup ignores case.
		assertEquals(new BigDecimal("1.50"), mrs.getObject("PRICE"));
		assertTrue(mrs.next());
		assertNull(mrs.getObject("name"));
		// A null value formats as the empty string.
		assertEquals("", mrs.getFormattedValue(2));
		assertTrue(mrs.last());
		assertEquals(3, mrs.getRow());
		assertTrue(mrs.previous());
		assertEquals(2, mrs.getObject(1));
		// A negative position counts from the end: -3 of 3 rows is row 1.
		assertTrue(mrs.absolute(-3));
		assertEquals(1, mrs.getObject(1));
		// Moving 5 from row 1 passes the end, so the cursor lands after the last row, where getRow
		// reports 0.
		assertFalse(mrs.relative(5));
		assertTrue(mrs.isAfterLast());
		assertEquals(0, mrs.getRow());
		try {
			mrs.getObject("missing");
			fail();
		} catch (SQLException expected) {
		}
		try {
			mrs.getObject(1);
			fail("no current row after the last");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void sortsOnTwoColumnsOneDescending() throws Exception {
		MemoryResultSet mrs = Rows.mrs("A,B", new Object[] { "x", 1 }, new Object[] { "y", 5 }, new Object[] { "x", 3 },
				new Object[] { null, 2 }, new Object[] { "y", 4 });
		List<List<Object>> live = mrs.getResultList();
		// Sorts A ascending with null first, then B descending within equal A.
		MemoryResultSetUtils.sortMrs(mrs, new String[] { "A", "B" }, new boolean[] { true, false });
		// The sort reorders the existing row list rather than replacing it.
		assertSame(live, mrs.getResultList());
		assertEquals(Arrays.asList(null, "x", "x", "y", "y"), Rows.column(mrs, "A"));
		// Within x the B values run 3, 1, and within y they run 5, 4.
		assertEquals(Arrays.asList(2, 3, 1, 5, 4), Rows.column(mrs, "B"));
	}

	@Test
	public void sortKeepsTheOrderOfTiesAndSortsAViewOnly() throws Exception {
		MemoryResultSet mrs = Rows.mrs("A,B", new Object[] { 2, "a" }, new Object[] { 1, "b" }, new Object[] { 2, "c" },
				new Object[] { 1, "d" });
		MemoryResultSetView view = new MemoryResultSetView(mrs);
		MemoryResultSetUtils.sortMrs(view, new String[] { "A" }, new boolean[] { false });
		// Ties keep their original order: a before c among the 2s, and b before d among the 1s,
		// while the source rows stay as they were.
		assertEquals(Arrays.asList("a", "c", "b", "d"), Rows.column(view, "B"));
		assertEquals(Arrays.asList("a", "b", "c", "d"), Rows.column(mrs, "B"));
		// The view keeps the descriptor it was sorted with, compared by value.
		assertEquals(new SortDescriptor(new String[] { "A" }, new boolean[] { false }), view.getSortDescriptor());
	}

	@Test
	public void mergesResultSetsInOrder() throws Exception {
		VirtualMemoryResultSet vmrs = new VirtualMemoryResultSet();
		vmrs.addResultSet(Rows.mrs("K,V", new Object[] { 1, "a1" }, new Object[] { 4, "a4" }));
		vmrs.addResultSet(Rows.mrs("K,V", new Object[] { 2, "b2" }, new Object[] { 3, "b3" }, new Object[] { 5, "b5" }));
		vmrs.setOderFields("K");
		// Both inputs are already ordered on K, and build merges them so that rows come out 1 to 5
		// across sources.
		vmrs.build();
		List<Object> merged = new ArrayList<Object>();
		// getNextRow returns null once every input is used up.
		for (List<?> row; (row = vmrs.getNextRow()) != null;) {
			merged.add(row.get(1));
		}
		assertEquals(Arrays.asList("a1", "b2", "b3", "a4", "b5"), merged);
		assertEquals("b5", vmrs.getUpperLine().get(1));
	}

	@Test
	public void projectsAndRenamesColumnsLeavingTheSourceAlone() throws Exception {
		MemoryResultSet source = Rows.mrs("A,B,C", new Object[] { 1, "x", 2.5 }, new Object[] { 2, "y", 3.5 });
		ResultProjectTool tool = new ResultProjectTool();
		tool.setSourceResultSet(source);
		// C comes first and is renamed PRICE; A has no new name and keeps its own. Columns follow
		// this list, not the source order.
		tool.setReserveCols(new String[] { "C", "A" }, new String[] { "PRICE" });
		MemoryResultSet projected = tool.execute();
		assertEquals(2, projected.getMetaData().getColumnCount());
		assertEquals("PRICE", projected.getMetaData().getColumnName(1));
		assertEquals("A", projected.getMetaData().getColumnName(2));
		assertEquals(Arrays.asList(2.5, 3.5), Rows.column(projected, "PRICE"));
		assertEquals(Arrays.asList(1, 2), Rows.column(projected, "A"));
		// The rename leaves the source metadata untouched.
		assertEquals("C", source.getMetaData().getColumnName(3));
		tool.setReserveCols(new String[] { "Z" }, null);
		try {
			// An unknown column is reported at execute, not when the columns are set.
			tool.execute();
			fail();
		} catch (SQLException expected) {
		}
	}

	@Test
	public void copiesAViewIntoAnIndependentResultSet() throws Exception {
		MemoryResultSet mrs = Rows.mrs("A", new Object[] { 1 }, new Object[] { 2 }, new Object[] { 3 });
		MemoryResultSetView view = new MemoryResultSetView(mrs);
		view.reorder(new SortDescriptor(new String[] { "A" }, new boolean[] { false }));
		view.last();
		// The copy takes all rows in the view's sorted order, 3, 2, 1, even though the view's
		// cursor is on the last row.
		MemoryResultSet copy = new MemoryResultSet(view, true, false);
		assertEquals(Arrays.asList(3, 2, 1), Rows.column(copy, "A"));
		// Adds column N holding 0 in each row; its type is INTEGER, as checked below.
		copy.appendColumnByDefaultValue("N", 0);
		copy.first();
		copy.updateObject(2, 7);
		// Renaming in the copy's metadata leaves the view's column named A, so the copy does not
		// share that metadata.
		copy.getMetaData().getMetaDataVO(0).setFieldName("B");
		assertEquals(Types.INTEGER, copy.getMetaData().getColumnType(2));
		assertEquals(Arrays.asList(7, 0, 0), Rows.column(copy, "N"));
		assertEquals(1, mrs.getMetaData().getColumnCount());
		assertEquals("A", view.getMetaData().getColumnName(1));
		// The source rows still hold one value each, because the new column went only into the
		// copy.
		assertEquals(1, mrs.getResultList().get(0).size());
		copy.removeColumn("N");
		assertEquals(Arrays.asList(3), copy.getResultList().get(0));
	}

	@Test
	public void comparesKeysWithNullsFirstAndAGivenValueOrder() {
		RowKeyComparator comparator = new RowKeyComparator();
		List<CombRowKey<Object>> keys = new ArrayList<CombRowKey<Object>>();
		for (Object[] row : new Object[][] { { "b", 2 }, { null, 1 }, { "a", 3 }, { "b", 1 }, { "c", null } }) {
			keys.add(new CombRowKey<Object>(row));
		}
		// For key 0, listed values rank in list order, c then b, ahead of unlisted ones; key 1 has
		// no comparator and uses natural order.
		comparator.setComparators(new KeyComparator[] { new KeyComparator(Arrays.<Object>asList("c", "b")), null });
		Collections.sort(keys, comparator);
		// Among the unlisted first values, null sorts before a.
		assertEquals("[c, null] [b, 1] [b, 2] [null, 1] [a, 3]", keysText(keys));
		comparator.setComparators(null);
		// With no comparators and descending order, the null moves to the end, the reverse of
		// nulls-first ascending.
		comparator.setAscend(false);
		Collections.sort(keys, comparator);
		assertEquals("[c, null] [b, 2] [b, 1] [a, 3] [null, 1]", keysText(keys));
		// Keys are equal by their values, and equal keys share a hash code.
		assertEquals(new CombRowKey<Object>(new Object[] { "b", 1 }), keys.get(2));
		assertEquals(new CombRowKey<Object>(new Object[] { "b", 1 }).hashCode(), keys.get(2).hashCode());
	}

	private static String keysText(List<CombRowKey<Object>> keys) {
		StringBuilder text = new StringBuilder();
		for (CombRowKey<Object> key : keys) {
			text.append(text.length() > 0 ? " " : "").append(Arrays.toString(key.getRow()));
		}
		return text.toString();
	}

	@Test
	public void ordersNumericColumnTypesByWidthThenScale() {
		MetaDataVO[] vos = new MetaDataVO[4];
		int[][] typeScales = { { Types.DECIMAL, 2 }, { Types.INTEGER, 0 }, { Types.DECIMAL, 4 }, { Types.DOUBLE, 0 } };
		for (int i = 0; i < vos.length; i++) {
			vos[i] = new MetaDataVO();
			vos[i].setColumnType(typeScales[i][0]);
			vos[i].setScale(typeScales[i][1]);
		}
		// Sorting puts INTEGER before DOUBLE and, among the DECIMALs, scale 2 before scale 4.
		Arrays.sort(vos);
		assertEquals(Types.INTEGER, vos[0].getColumnType());
		assertEquals(Types.DOUBLE, vos[1].getColumnType());
		assertEquals(4, vos[3].getScale());
	}

	@Test
	public void convertsValuesToTheColumnType() {
		// Conversion rounds rather than truncates, so 2.5 becomes 3.
		assertEquals(3, MemoryResultSetUtils.convertValue(2.5, Types.INTEGER));
		// 8 / 3 = 2.666... is rounded to scale 2 as 2.67.
		assertEquals(new BigDecimal("2.67"), MemoryResultSetUtils.changeObject2CorrectType(8 / 3d, Types.DECIMAL, 2));
		// A value that cannot be converted is returned unchanged.
		assertEquals("x", MemoryResultSetUtils.convertValue("x", Types.INTEGER));
		assertEquals(0d, MemoryResultSetUtils.getValueAsDouble(null), 0);
		assertEquals(BigDecimal.ZERO, MemoryResultSetUtils.getValueAsBigDecimal(null));
		// The tokens are trimmed of the space after the comma.
		assertArrayEquals(new String[] { "a", "b" }, MemoryResultSetUtils.getToken("a, b", ","));
	}

	@Test
	public void fetchIndex0ToleratesUnknownNames() throws Exception {
		MemoryResultSetMetaData md = Rows.mrs("A,B", new Object[] { 1, 2 }).getMetaData();
		// Indexes are zero-based and ignore case, so "b" is column 1; an unknown name gives -1
		// here, where fetchIndex throws.
		assertArrayEquals(new int[] { 1, -1 }, MemoryResultSetUtils.fetchIndex0(md, new String[] { "b", "&type" }));
		try {
			MemoryResultSetUtils.fetchIndex(md, new String[] { "&type" });
			fail();
		} catch (SQLException expected) {
		}
	}

	@Test
	public void readsOnlyTheRestOfAForwardOnlyResultSet() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:fwd")) {
			ResultSet rs = con.createStatement().executeQuery("select x from system_range(1, 3)");
			rs.next();
			// One row was read before the copy, so only the 2 rows left are loaded.
			assertEquals(2, new MemoryResultSet(rs, true, false).getRowCount());
		}
	}
}
