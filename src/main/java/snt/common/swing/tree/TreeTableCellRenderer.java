package snt.common.swing.tree;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a tree table: a JTree, as tall as its table and with the root hidden, that renders the
 * tree column by painting the tree row of the table row being rendered.
 */
public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/** While false, tree expansion events are not dispatched to the listeners. */
	boolean expansionDispatchable = true;

	private JTable table;

	/** The table row being rendered. */
	private int visibleRow;

	/** How far the tree is painted to the left, in pixels. */
	private int horOrigin;

	public TreeTableCellRenderer(DefaultTreeModel model) {
		super(model);
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	/** The table that hosts the tree column; the tree takes its row height. */
	void setTable(JTable table) {
		this.table = table;
		setRowHeight(table.getRowHeight());
	}

	JTable getTable() {
		return table;
	}

	void setHorOrigin(int x) {
		horOrigin = x;
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, 0, w + horOrigin, table.getHeight());
	}

	public void paint(Graphics g) {
		g.translate(-horOrigin, -visibleRow * getRowHeight());
		super.paint(g);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		visibleRow = row;
		return this;
	}

	public void fireTreeExpanded(TreePath path) {
		if (expansionDispatchable) {
			super.fireTreeExpanded(path);
		}
	}

	public void fireTreeCollapsed(TreePath path) {
		if (expansionDispatchable) {
			super.fireTreeCollapsed(path);
		}
	}
}
