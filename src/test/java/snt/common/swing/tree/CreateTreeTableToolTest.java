/*
 * Checks CreateTreeTableTool, which turns a JTable into a tree table. Rows are linked by id and
 * parent id or by hierarchical codes, and come from row lists, a MemoryResultSet or bean arrays.
 * The tests cover expanding by level, inserting and deleting rows, locking the tree column into a
 * row header, sorting within levels, syncing selection, and turning back into a plain
 * DefaultTableModel.
 */
package snt.common.swing.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import snt.common.rs.Rows;

public class CreateTreeTableToolTest {

	/**
	 * A bean whose code and name properties are read by the property names passed to
	 * createTreeTableByCode.
	 */
	public static class Item {
		private String code;
		private String name;

		public Item(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Copies each row into its own ArrayList so the tool can change rows in place.
	 */
	static List<List<Object>> rows(Object[]... rows) {
		List<List<Object>> list = new ArrayList<List<Object>>();
		for (Object[] row : rows) {
			list.add(new ArrayList<Object>(Arrays.asList(row)));
		}
		return list;
	}

	static JTable table() {
		JTable table = new JTable(new DefaultTableModel(new Object[] { "ID", "PID", "NAME" }, 0));
		// The scroll pane gives the table a viewport parent, which setLockValueCol later reaches
		// through getParent to find the row header.
		new JScrollPane(table);
		return table;
	}

	static List<Object> column(JTable table, int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			values.add(table.getValueAt(row, column));
		}
		return values;
	}

	/**
	 * Ids 1 and 3 are roots, 2 is a child of 1, and 4 a child of 2, giving three levels.
	 */
	static List<List<Object>> idRows() {
		return rows(new Object[] { 1, null, "a" }, new Object[] { 2, 1, "a1" }, new Object[] { 3, null, "b" },
				new Object[] { 4, 2, "a11" });
	}

	@Test
	public void buildsATreeTableByIdAndExpandsItByLevel() {
		JTable table = table();
		CreateTreeTableTool tool = new CreateTreeTableTool(table);
		// The arguments are the id, parent id and display columns; only the roots 1 and 3 show at
		// first.
		tool.createTreeTable(idRows(), 0, 1, 2);
		assertTrue(tool.isTreeShown());
		assertEquals(Arrays.asList(1, 3), column(table, 0));
		// Level 2 opens the roots' children (2 under 1). -1 expands every level, adding 4 under 2,
		// and level 1 collapses back to the roots.
		tool.expandToLevel(2);
		assertEquals(Arrays.asList(1, 2, 3), column(table, 0));
		tool.expandToLevel(-1);
		assertEquals(Arrays.asList(1, 2, 4, 3), column(table, 0));
		tool.expandToLevel(1);
		assertEquals(Arrays.asList(1, 3), column(table, 0));
		// Painting to an image runs the tree renderer for every visible row.
		table.setSize(300, 100);
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		table.paint(image.getGraphics());
	}

	@Test
	public void buildsATreeTableByCodeFromAResultSetAndFromPojos() {
		JTable table = table();
		CreateTreeTableTool tool = new CreateTreeTableTool(table);
		// Under rule "2/2/", "0101" is a child of "01"; the NAME column follows the code column.
		tool.createTreeTableByCode(Rows.mrs("CODE,NAME", new Object[] { "01", "a" }, new Object[] { "0101", "a1" },
				new Object[] { "02", "b" }), "CODE", "2/2/", "NAME");
		tool.expandToLevel(-1);
		assertEquals(Arrays.asList("01", "0101", "02"), column(table, 0));
		assertEquals("NAME", table.getColumnName(1));

		tool.createTreeTableByCode(new Object[] { new Item("01", "a"), new Item("0101", "a1"), new Item("02", "b") },
				"code", "2/2/", "name");
		// Only the two roots show until level 2 is expanded.
		assertEquals(2, table.getRowCount());
		tool.expandToLevel(2);
		assertEquals(3, table.getRowCount());
		int nameColumn = table.getColumnModel().getColumnIndex("name");
		assertEquals(Arrays.asList("a", "a1", "b"), column(table, nameColumn));
	}

	@Test
	public void buildsATreeTableByIdFromAResultSet() {
		JTable table = table();
		CreateTreeTableTool tool = new CreateTreeTableTool(table);
		tool.createTreeTable(Rows.mrs("ID,PID,NAME", new Object[] { 1, null, "a" }, new Object[] { 2, 1, "a1" }), "ID", "PID",
				"NAME");
		tool.expandToLevel(-1);
		assertEquals(Arrays.asList("a", "a1"), column(table, 2));
	}

	@Test
	public void insertsDeletesLocksAndRestores() {
		JTable table = table();
		CreateTreeTableTool tool = new CreateTreeTableTool(table);
		tool.createTreeTable(idRows(), 0, 1, 2);
		tool.expandToLevel(-1);
		// Row 5 with parent 1 becomes 1's last child, listed after 2's subtree. Deleting table row
		// 1 (id 2) also removes its child 4.
		assertTrue(tool.insertRow(new ArrayList<Object>(Arrays.asList(5, 1, "a2"))));
		assertEquals(Arrays.asList(1, 2, 4, 5, 3), column(table, 0));
		assertTrue(tool.deleteRow(1));
		assertEquals(Arrays.asList(1, 5, 3), column(table, 0));

		// Locking moves model column 2 into the row-header table and leaves two columns in the
		// main table; unlocking brings it back.
		tool.setLockValueCol(true);
		assertEquals(2, table.getColumnCount());
		JTable fixed = (JTable) ((JScrollPane) table.getParent().getParent()).getRowHeader().getView();
		assertEquals(2, fixed.getColumnModel().getColumn(0).getModelIndex());
		tool.setLockValueCol(false);
		assertEquals(3, table.getColumnCount());

		// The table's row height is passed on to the JTree that renders column 2.
		table.setRowHeight(33);
		assertEquals(33, ((javax.swing.JTree) table.getColumnModel().getColumn(2).getCellRenderer()).getRowHeight());

		// The restored DefaultTableModel keeps the edits made while the tree was shown.
		tool.changeToNormalTable();
		assertFalse(tool.isTreeShown());
		assertSame(DefaultTableModel.class, table.getModel().getClass());
		assertEquals(Arrays.asList(1, 5, 3), column(table, 0));
	}

	@Test
	public void sortsEachLevelFollowsTheTableSelectionAndHoldsBackBulkExpansionEvents() {
		JTable table = table();
		CreateTreeTableTool tool = new CreateTreeTableTool(table);
		tool.createTreeTable(rows(new Object[] { 1, null, "a" }, new Object[] { 2, 1, "a1" }, new Object[] { 3, null, "b" },
				new Object[] { 4, 1, "a2" }), 0, 1, 2);
		final List<String> expansions = new ArrayList<String>();
		tool.addTreeExpansionListener(new javax.swing.event.TreeExpansionListener() {
			public void treeExpanded(javax.swing.event.TreeExpansionEvent event) {
				expansions.add("expanded");
			}

			public void treeCollapsed(javax.swing.event.TreeExpansionEvent event) {
				expansions.add("collapsed");
			}
		});
		// A bulk expand fires no expansion events to listeners.
		tool.expandToLevel(-1);
		assertEquals(Arrays.asList(), expansions);
		// A descending sort on NAME orders each level on its own: roots b(3) then a(1), and under
		// 1, a2(4) then a1(2).
		tool.getTreetableModel().sortByColumn(2, false);
		assertEquals(Arrays.asList(3, 1, 4, 2), column(table, 0));

		javax.swing.JTree tree = (javax.swing.JTree) table.getColumnModel().getColumn(2).getCellRenderer();
		// Selecting table row 2 (id 4) selects the same node in the tree.
		table.setRowSelectionInterval(2, 2);
		assertEquals(4, ((TableTreeNode) tree.getSelectionPath().getLastPathComponent()).getNodeID());
		// Collapsing node 1 through the tree fires one collapsed event and hides rows 4 and 2.
		tree.collapseRow(1);
		assertEquals(Arrays.asList("collapsed"), expansions);
		assertEquals(Arrays.asList(3, 1), column(table, 0));
	}
}
