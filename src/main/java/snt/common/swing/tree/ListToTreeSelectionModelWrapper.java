package snt.common.swing.tree;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * The selection model of a tree table's tree, kept in step with the row selection of the table that
 * uses getListSelectionModel().
 */
public class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

	private static final long serialVersionUID = 1L;

	private TreeTableCellRenderer tree;

	/** Set while one side is being updated from the other. */
	private boolean updating;

	public ListToTreeSelectionModelWrapper(TreeTableCellRenderer tree) {
		this.tree = tree;
		listSelectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateSelectedPathsFromSelectedRows();
			}
		});
	}

	ListSelectionModel getListSelectionModel() {
		return listSelectionModel;
	}

	/** Keeps the table's row selection from being reset while the paths follow it. */
	public void resetRowSelection() {
		if (!updating) {
			updating = true;
			try {
				super.resetRowSelection();
			} finally {
				updating = false;
			}
		}
	}

	private void updateSelectedPathsFromSelectedRows() {
		if (!updating) {
			updating = true;
			try {
				clearSelection();
				for (int row = listSelectionModel.getMinSelectionIndex(); row >= 0
						&& row <= listSelectionModel.getMaxSelectionIndex(); row++) {
					TreePath path = tree.getPathForRow(row);
					if (listSelectionModel.isSelectedIndex(row) && path != null) {
						addSelectionPath(path);
					}
				}
			} finally {
				updating = false;
			}
		}
	}
}
