/*
 * Checks that table models built over a MemoryResultSetView show that view's rows in a JTable. It
 * covers sorting through MrsTableSorter, column and cell editability, and an aggregating model
 * that adds subtotal rows and maps table rows back to view rows. Each test wraps the small
 * REGION/AMOUNT set from sales() in a view and sets it on a model. It then reads values back
 * through JTable.getValueAt, so the assertions see rows after any sorter or subtotal step.
 */
package snt.common.rs.tablemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;

import org.junit.Test;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.Rows;
import snt.common.rs.SortDescriptor;
import snt.common.rs.statistics.DefaultAggreDescriptor;
import snt.common.rs.view.FilterDescriptor;
import snt.common.rs.view.MemoryResultSetView;

public class TableModelTest {

	/**
	 * Three rows in insertion order W/40, E/10, E/30; every expected order below is traced from
	 * these.
	 */
	static MemoryResultSet sales() {
		return Rows.mrs("REGION,AMOUNT", new Object[] { "W", 40 }, new Object[] { "E", 10 }, new Object[] { "E", 30 });
	}

	/**
	 * Reads through the JTable, not the model, so row indexes pass through any installed row
	 * sorter.
	 */
	static List<Object> column(JTable table, int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			values.add(table.getValueAt(row, column));
		}
		return values;
	}

	@Test
	public void sortsATableThroughItsView() throws Exception {
		CommonMrsTableModel model = new CommonMrsTableModel();
		model.setMemoryResultSetView(new MemoryResultSetView(sales()));
		JTable table = new JTable(model);
		MrsTableSorter sorter = new MrsTableSorter(model);
		table.setRowSorter(sorter);
		assertEquals("AMOUNT", table.getColumnName(1));
		// The first toggle on AMOUNT sorts ascending to 10,30,40; the second flips the same key to
		// descending.
		sorter.toggleSortOrder(1);
		assertEquals(Arrays.asList(10, 30, 40), column(table, 1));
		sorter.toggleSortOrder(1);
		assertEquals(Arrays.asList(40, 30, 10), column(table, 1));
		assertEquals(Arrays.asList(new SortKey(1, SortOrder.DESCENDING)), sorter.getSortKeys());

		// Column 1 is made editable and then cell (2,1) alone is turned off, so the cell setting
		// overrides the column setting, while column 0 keeps its default of not editable.
		model.setCellEditable(1, true);
		model.setCellEditable(2, 1, false);
		assertTrue(model.isCellEditable(0, 1));
		assertFalse(model.isCellEditable(2, 1));
		assertFalse(model.isCellEditable(0, 0));
	}

	@Test
	public void aSorterTakesColumnsWithNoClassAndKeysOnlyItsOwnColumns() throws Exception {
		MemoryResultSet mrs = sales();
		// Clearing REGION's column class name makes only that column unsortable; AMOUNT still
		// sorts.
		mrs.getMetaData().getMetaDataVO(0).setColumnClassName(null);
		CommonMrsTableModel model = new CommonMrsTableModel();
		model.setMemoryResultSetView(new MemoryResultSetView(mrs));
		MrsTableSorter sorter = new MrsTableSorter(model);
		assertFalse(sorter.isSortable(0));
		assertTrue(sorter.isSortable(1));

		model.setMemoryResultSetView(new MemoryResultSetView(Rows.mrs("REGION,AMOUNT,QTY", new Object[] { "W", 40, 4 })));
		// The descriptor names QTY then AMOUNT, but the resulting keys hold only AMOUNT at index
		// 1, descending because its flag is false; QTY is left out.
		model.reorder(new SortDescriptor(new String[] { "QTY", "AMOUNT" }, new boolean[] { true, false }));
		assertEquals(Arrays.asList(new SortKey(1, SortOrder.DESCENDING)), sorter.getSortKeys());
	}

	@Test
	public void showsSubtotalRowsAndMapsRowsBackToTheView() throws Exception {
		DefaultAggreDescriptor desc = new DefaultAggreDescriptor();
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION")));
		desc.setAggreItems(new ArrayList<Object>(Arrays.asList("AMOUNT")));
		desc.setTotalFlagColumn("REGION");
		desc.setTotalFlag("TOTAL");
		desc.setClearGroupKeysInOrigData(false);
		AggreMrsTableModel model = new AggreMrsTableModel(desc);
		MemoryResultSetView view = new MemoryResultSetView(sales());
		model.setMemoryResultSetView(view);
		JTable table = new JTable(model);
		// Grouping by REGION puts E's rows 10 and 30 first, then their subtotal 40, which keeps
		// key E. W's row 40 follows with its subtotal 40, and the grand total 80 is flagged TOTAL
		// in REGION.
		assertEquals(Arrays.asList("E", "E", "E", "W", "W", "TOTAL"), column(table, 0));
		assertEquals(Arrays.asList(10, 30, 40, 40, 40, 80), column(table, 1));
		// Table row 0 (E/10) is view row 1, and table row 3 (W/40) is view row 0; view row 0 maps
		// back to table row 3, and a row past the view's end gives -1.
		assertEquals(1, model.convertRowIndexToMrs(0));
		assertEquals(0, model.convertRowIndexToMrs(3));
		assertEquals(3, model.convertRowIndexToModel(0));
		assertEquals(-1, model.convertRowIndexToModel(7));

		// Refiltering the view to E changes the table without resetting the model: 10, 30, the
		// subtotal 40 and a total of 40.
		view.addFilterDescriptor(new FilterDescriptor("REGION", "E"));
		view.refilter();
		assertEquals(Arrays.asList(10, 30, 40, 40), column(table, 1));
	}
}
