/*
 * A RowSorter that never sorts rows itself: view and model rows always stay identical. Swing sort
 * keys are translated to and from the model's SortDescriptor by column identifier, and the model
 * is asked to reorder. The sort keys are not stored here. getSortKeys rebuilds them from the model
 * each time, and setSortKeys compares against that before calling model.reorder. Sortable columns
 * and the identifier-to-index map are fixed at construction from the model's columns at that
 * moment.
 */
package snt.common.rs.tablemodel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import snt.common.rs.SortDescriptor;

public class MrsTableSorter extends RowSorter<MrsTableModel> {

	private MrsTableModel model;
	/**
	 * Filled once in the constructor; a model with no view at that point reports 0 columns,
	 * leaving nothing sortable.
	 */
	private Set<Integer> sortableColumns;
	/**
	 * Maps column identifiers to indices so the model's sort column names can be turned back into
	 * SortKeys.
	 */
	private Map<String, Integer> columnMap;
	private int maxSortKeys;

	public MrsTableSorter(MrsTableModel model) {
		this.model = model;

		sortableColumns = new TreeSet<Integer>();

		columnMap = new HashMap<String, Integer>();
		// Default limit used to trim the key list in toggleSortOrder.
		maxSortKeys = 5;

		int columnTotal = model.getColumnCount();

		for (int i = 0; i < columnTotal; i++) {
			columnMap.put(model.getColumnIdentifier(i), i);
			Class<?> cls = model.getColumnClass(i);
			// Columns with no resolvable class report Object, which is not Comparable, so they
			// cannot be sorted.
			if (Comparable.class.isAssignableFrom(cls)) {
				sortableColumns.add(i);
			}
		}
	}

	public void allRowsChanged() {
		fireSortOrderChanged();
	}

	private void checkColumn(int column) {
		if (column < 0 || column >= model.getColumnCount()) {
			throw new IndexOutOfBoundsException("column beyond range of TableModel");
		}
	}

	/**
	 * Identity, because the model reorders its own data.
	 */
	public int convertRowIndexToModel(int index) {
		return index;
	}

	public int convertRowIndexToView(int index) {
		return index;
	}

	public int getMaxSortKeys() {
		return maxSortKeys;
	}

	public MrsTableModel getModel() {
		return model;
	}

	public int getModelRowCount() {
		return model.getRowCount();
	}

	public List<? extends SortKey> getSortKeys() {
		SortDescriptor sortDesc = model.getSortDescriptor();

		if (sortDesc == null) {
			return Collections.emptyList();
		}

		String[] cols = sortDesc.getColNames();
		boolean[] asc = sortDesc.getAscending();

		List<SortKey> keys = new ArrayList<SortKey>(cols.length);

		for (int i = 0; i < cols.length; i++) {
			// A column name not mapped at construction gives no key.
			Integer column = columnMap.get(cols[i]);
			if (column != null) {
				keys.add(new SortKey(column, asc[i] ? SortOrder.ASCENDING : SortOrder.DESCENDING));
			}
		}

		return keys;
	}

	public int getViewRowCount() {
		return getModelRowCount();
	}

	public boolean isSortable(int column) {
		checkColumn(column);
		return sortableColumns.contains(column);
	}

	/**
	 * Does not rebuild columnMap or sortableColumns; they keep their construction-time contents.
	 */
	public void modelStructureChanged() {
		fireSortOrderChanged();
	}

	/**
	 * Row events need no index remapping, since view and model rows are identical.
	 */
	public void rowsDeleted(int firstRow, int endRow) {
	}

	public void rowsInserted(int firstRow, int endRow) {
	}

	public void rowsUpdated(int firstRow, int endRow) {
	}

	public void rowsUpdated(int firstRow, int endRow, int column) {
	}

	public void setMaxSortKeys(int max) {
		if (max < 1) {
			throw new IllegalArgumentException("Invalid max");
		}

		maxSortKeys = max;
	}

	public void setSortKeys(List<? extends SortKey> keys) {
		List<? extends SortKey> old = getSortKeys();
		List<? extends SortKey> newOne = null;

		// A null or empty list clears the sort, and an empty SortDescriptor is then passed to
		// reorder.
		if (keys != null && keys.size() > 0) {
			int max = model.getColumnCount();

			for (SortKey key : keys) {
				if (key == null || key.getColumn() < 0 || key.getColumn() >= max) {
					throw new IllegalArgumentException("Invalid SortKey");
				}
			}

			newOne = Collections.unmodifiableList(new ArrayList<SortKey>(keys));
		} else {
			newOne = Collections.emptyList();
		}

		// Compared with the keys read back from the model; only a difference fires the event and
		// then reorders.
		if (!newOne.equals(old)) {
			fireSortOrderChanged();
			sort(newOne);
		}
	}

	private void sort(List<? extends SortKey> keys) {
		int size = keys.size();
		String[] colNames = new String[size];
		boolean[] order = new boolean[size];

		for (int i = 0; i < size; i++) {
			SortKey key = keys.get(i);
			// The descriptor carries column identifiers, not indices; getSortKeys maps them back
			// through columnMap.
			colNames[i] = model.getColumnIdentifier(key.getColumn());
			order[i] = key.getSortOrder() == SortOrder.ASCENDING;
		}

		SortDescriptor sortDesc = new SortDescriptor(colNames, order);

		try {
			model.reorder(sortDesc);
		} catch (SQLException e) {
			// setSortKeys declares no checked exception, so the SQLException is wrapped in an
			// unchecked one.
			throw new RuntimeException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", e);
		}
	}

   /**
    * Ascending becomes descending; any other order becomes ascending.
    */
   private SortKey toggle(SortKey key) {
        if (key.getSortOrder() == SortOrder.ASCENDING) {
            return new SortKey(key.getColumn(), SortOrder.DESCENDING);
        }

        return new SortKey(key.getColumn(), SortOrder.ASCENDING);
    }

	/**
	 * An out-of-range column throws through checkColumn; a non-sortable column does nothing.
	 */
	public void toggleSortOrder(int column) {
		if (isSortable(column)) {
			List<SortKey> keys = new ArrayList<SortKey>(getSortKeys());
			int sortIndex;

			// Searches from the end, so sortIndex is -1 when the column has no key.
			for (sortIndex = keys.size() - 1; sortIndex >= 0; sortIndex--) {
				if (keys.get(sortIndex).getColumn() == column) {
					break;
				}
			}

			if (sortIndex == -1) {
				// Key doesn't exist
				SortKey sortKey = new SortKey(column, SortOrder.ASCENDING);
				keys.add(0, sortKey);
			} else if (sortIndex == 0) {
				// It's first, toggle it
				keys.set(0, toggle(keys.get(0)));
			} else {
				// It's not first, move it to front, with asc
				keys.remove(sortIndex);
				keys.add(0, new SortKey(column, SortOrder.ASCENDING));
			}

			// With the default limit of 5, clicking a sixth column puts it first and drops the
			// last key. The subList view is copied inside setSortKeys.
			if (keys.size() > getMaxSortKeys()) {
				keys = keys.subList(0, getMaxSortKeys());
			}

			setSortKeys(keys);
		}
	}

}
