/*
 * Presents a MemoryResultSetView row for row, with identity index mapping in both directions. Any
 * view event triggers a full data reload. Per-cell and per-column editability overrides are kept
 * in a lazily created map, keyed "column;row" for a single cell and "column;x" for a whole column.
 */
package snt.common.rs.tablemodel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import snt.common.rs.SortDescriptor;
import snt.common.rs.event.MemoryResultSetEvent;

public class CommonMrsTableModel extends MrsTableModel {

	private static final long serialVersionUID = 1L;

	Map<String, Boolean> cellEditables;

	@Override
	public int getRowCount() {
		return mrsView.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return mrsView.getResultList().get(rowIndex).get(columnIndex);
	}

	@Override
	public void mrsChanged(MemoryResultSetEvent e) {
		fireTableDataChanged();
	}

	@Override
	public int convertRowIndexToMrs(int rowIndex) {
		// Table rows and view rows coincide one to one.
		return rowIndex;
	}

	@Override
	public int convertRowIndexToModel(int rowIndex) {
		return rowIndex;
	}

	@Override
	public void reorder(SortDescriptor sortDescriptor) throws SQLException {
		mrsView.reorder(sortDescriptor);
	}

	@Override
	public SortDescriptor getSortDescriptor() {
		return mrsView.getSortDescriptor();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Boolean ed = getCellEditables().get(columnIndex + ";" + rowIndex); // 单个cell优先
		if (ed != null)
			return ed;
		ed = getCellEditables().get(columnIndex + ";x"); // 用x表示指定列
		if (ed != null)
			return ed;
		// Falls back to the inherited AbstractTableModel answer, which is false.
		return super.isCellEditable(rowIndex, columnIndex);
	}

	public void setCellEditable(int columnIndex, boolean bool) {
		getCellEditables().put(columnIndex + ";x", bool);
	}

	public void setCellEditable(int rowIndex, int columnIndex, boolean bool) {
		// For example, setCellEditable(2, 5, true) stores key "5;2", and this entry wins over any
		// "5;x" column setting.
		getCellEditables().put(columnIndex + ";" + rowIndex, bool);
	}

	/**
	 * Created on first use, so both the setters and isCellEditable can be called in any order.
	 */
	private Map<String, Boolean> getCellEditables() {
		if (cellEditables == null)
			cellEditables = new HashMap<String, Boolean>();
		return cellEditables;
	}

}
