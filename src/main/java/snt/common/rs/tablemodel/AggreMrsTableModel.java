/*
 * Shows an aggregated copy of the underlying MemoryResultSetView instead of the view itself. Each
 * recalculation copies the view into a new MemoryResultSet and adds an ORIG_ROWINDEX column that
 * numbers rows from 1. It then runs the AggregateCalculator and wraps the result in aggreMrsView.
 * Row counts, cell values and sorting all come from that aggregated view. The row-number column
 * lets aggregated rows be mapped back to source rows and source rows forward.
 * setMemoryResultSetView must be called before any row query, because aggreMrsView stays null
 * until the first recalculation.
 */
package snt.common.rs.tablemodel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.SortDescriptor;
import snt.common.rs.event.MemoryResultSetEvent;
import snt.common.rs.statistics.AggreColDescriptor;
import snt.common.rs.statistics.AggreDescriptor;
import snt.common.rs.statistics.AggregateCalculator;
import snt.common.rs.statistics.DefaultAggreDescriptor;
import snt.common.rs.statistics.IAggregateConst;
import snt.common.rs.view.MemoryResultSetView;

public class AggreMrsTableModel extends MrsTableModel {

	private static final long serialVersionUID = 1L;

	public static final String ORIG_ROWINDEX = "_ORIG_ROWINDEX";

	private DefaultAggreDescriptor dftAggreDesc;

	private AggregateCalculator calculator;
	private MemoryResultSetView aggreMrsView;
	/**
	 * Position of ORIG_ROWINDEX in the copied result set; stays -1 until the first recal.
	 */
	private int rowIndexColIndex = -1;

	public AggreMrsTableModel(AggreDescriptor aggreDescriptor) {
		calculator = new AggregateCalculator();
		dftAggreDesc = new DefaultAggreDescriptor(aggreDescriptor);
		// Adds an aggregate item for ORIG_ROWINDEX, so the row numbers reach the calculator's
		// output where the index conversions read them.
		dftAggreDesc.getAggreItems().add(new AggreColDescriptor(ORIG_ROWINDEX, ORIG_ROWINDEX, IAggregateConst.EXPRESSION, "-" + IAggregateConst.AGGRE_LEVEL));

		calculator.setAggreDescriptor(dftAggreDesc);
	}

	@Override
	public void mrsChanged(MemoryResultSetEvent e) {
		// An order change triggers a recalculation only when original rows are part of the output.
		// Every other event type always recalculates.
		if (e.getType() != MemoryResultSetEvent.ORDER_CHANGED || dftAggreDesc.isIncludeOrigData()) {
			recal();
		}
	}

	@Override
	public int getRowCount() {
		// Counts the aggregated rows, not the source rows.
		return aggreMrsView.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return aggreMrsView.getResultList().get(rowIndex).get(columnIndex);
	}

	@Override
	public void setMemoryResultSetView(MemoryResultSetView mrsView) {
		// The superclass returns early when the view is unchanged, but the recalculation below
		// still runs in that case.
		super.setMemoryResultSetView(mrsView);
		this.recal();
	}

	/**
	 * 触发重新计算
	 */
	private void recal() {
		try {
			// The synthetic column is appended to this new result set built from the current view.
			MemoryResultSet origMrs = new MemoryResultSet(this.mrsView, true, false);
			origMrs.appendColumnByDefaultValue(ORIG_ROWINDEX, new Integer(0)); // 伪造一个主键列
			this.rowIndexColIndex = origMrs.getColumnIndex(ORIG_ROWINDEX);

			origMrs.beforeFirst();
			// Numbering starts at 1, so the third source row gets 3; convertRowIndexToMrs
			// subtracts 1 to get back to a 0-based index.
			int rowIndex = 1;
			while (origMrs.next()) {
				origMrs.updateObject(rowIndexColIndex, Integer.valueOf(rowIndex++));
			}

			this.calculator.setOrigMrs(origMrs);
			MemoryResultSet aggreMrs = calculator.execute();
			this.aggreMrsView = new MemoryResultSetView(aggreMrs);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the table shows zero rows, keeping the source view's metadata so the
			// columns stay the same.
			MemoryResultSet aggreMrs = new MemoryResultSet(new ArrayList(), mrsView.getMetaData());
			try {
				this.aggreMrsView = new MemoryResultSetView(aggreMrs);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

		// Fired on both the success and the failure path, so the table always reloads after a
		// recalculation.
		this.fireTableDataChanged();
	}

	@Override
	public int convertRowIndexToMrs(int rowIndex) {
		try {
			// Reads rowIndexColIndex, a position taken from the copied set, from the aggregated
			// view. A stored 3 yields source row 2.
			Object value = this.aggreMrsView.getObject(rowIndex, rowIndexColIndex);
			if (!(value instanceof Number)) {
				// A row with no numeric source number, such as a summary row, cannot map back to a
				// source row.
				return Integer.MIN_VALUE;
			}
			return ((Number) value).intValue() - 1;
		} catch (SQLException e) {
			return Integer.MIN_VALUE;
		}
	}

	@Override
	public int convertRowIndexToModel(int rowIndex) {
		// Without the original rows in the output no aggregated row matches a source row, so the
		// result is -1.
		if (this.dftAggreDesc.isIncludeOrigData()) {
			int rowCount = this.aggreMrsView.getRowCount();
			// Converts to the 1-based numbering stored in the column; source row 4 is searched for
			// as 5, scanning linearly and returning the first match.
			rowIndex++;
			try {
				for (int row = 0; row < rowCount; row++) {
					Object value = this.aggreMrsView.getObject(row, rowIndexColIndex);
					if (value instanceof Number && ((Number)value).intValue() == rowIndex) {
						return row;
					}
				}
				return -1;
			} catch (SQLException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			return -1;
		}
	}

	@Override
	public void reorder(SortDescriptor sortDescriptor) throws SQLException {
		// Sorts only the aggregated view; the source view's order is untouched.
		aggreMrsView.reorder(sortDescriptor);
	}

	@Override
	public SortDescriptor getSortDescriptor() {
		return aggreMrsView.getSortDescriptor();
	}

}
