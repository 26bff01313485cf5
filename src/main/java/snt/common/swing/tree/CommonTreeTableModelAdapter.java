/*
 * Shows the rows currently visible in a JTree as table rows, with one column per bean property
 * (BY_POJO) or per list entry (BY_LIST) of each node's data. Column count and names are fixed in
 * the constructor from the node at row 0. Each cell read or write finds the node for its row
 * through tree.getPathForRow. Any tree model change queues a full table refresh. In printing mode
 * the value column gains indentation and an expand marker, so the hierarchy shows as plain text.
 */
package snt.common.swing.tree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * @see JTree をテーブルとして表示するためのテーブルモデルです。
 */
public class CommonTreeTableModelAdapter extends AbstractTableModel {
	/**
	 * Cast from tree.getModel(), so the tree must use a DefaultTreeModel; sortByColumn reorders
	 * its nodes directly.
	 */
	protected DefaultTreeModel treeTableModel;
	
	/**
	 * ツリーノードを指定列の値で比較するコンパレータです。
	 *
	 */
	class TreeNodeComparator implements Comparator {
		private int column;
		
		public TreeNodeComparator() {
		}
		
		public TreeNodeComparator(int column) {
			this.column = column;
		}
		
		public int compare(Object o1, Object o2) {
			Object value1;
			Object value2;
			
			// Reads both nodes the way getValueAt does; with any other type every pair counts as
			// equal.
			if (type == BY_POJO) {
				PojoTreeNode node1 = (PojoTreeNode)o1;
				PojoTreeNode node2 = (PojoTreeNode)o2;
				
				value1 = node1.getValueAt(getColumnName(column));
				value2 = node2.getValueAt(getColumnName(column));
			}
			else if (type == BY_LIST) {
				RecordTreeNode node1 = (RecordTreeNode)o1;
				RecordTreeNode node2 = (RecordTreeNode)o2;
				
				value1 = node1.getValueAt(column);
				value2 = node2.getValueAt(column);
			}
			else {
				return 0;
			}
			
			// Nulls sort first: null against "a" gives -1, "a" against null gives 1. A
			// non-Comparable first value compares as 0, and an exception from compareTo, such as
			// comparing mixed types, is printed and also gives 0.
			try {
				if (value1 != null) {
					if (value1 instanceof Comparable) {
						if (value2 != null) {
							return ((Comparable)value1).compareTo(value2);
						}
						
						else {
							return 1;
						}
					}
				}
				else {
					if (value2 != null) {
						return -1;
					}
				}
				
				return 0;
			} catch (Exception e) {
				System.out.println("snt.common.swing.tree.CommonTreeTableModelAdapter$TreeNodeComparator.compare(Object, Object): \ufffd\u023d\u03f3\ufffd\ufffd\ufffd");
				return 0;
			}
		}
		
		public int getColumn() {
			return column;
		}
		
		public void setColumn(int newColumn) {
			column = newColumn;
		}
	}
	
	/**
	 * Public static but not final, so type is compared against their current values.
	 */
	public static int BY_POJO = 0;
	
	public static int BY_LIST = 1;
	private static final long serialVersionUID = 1L;
	private int type;
	protected int colCount;
	
	/**
	 * For BY_LIST this stays empty unless setColNames fills it, so headers fall back to the
	 * default names.
	 */
	protected String[] colNames = new String[] {};
	
	protected int indent = 2;
	
	protected boolean printing;
	
	protected JTree tree;
	
	protected int valueCol;
	
	/**
	 * コンストラクタです。
	 *
	 * @param tree 表示対象の JTree
	 * @param type ノードの種類 (BY_POJO または BY_LIST)
	 */
	public CommonTreeTableModelAdapter(JTree tree, int type) {
		this.tree = tree;
		
		treeTableModel = (DefaultTreeModel)tree.getModel();
		this.type = type;
		
		// Each kind of change gets the same full refresh, because table rows follow the tree's
		// visible rows.
		treeTableModel.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
			
			public void treeNodesInserted(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
			
			public void treeNodesRemoved(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
			
			public void treeStructureChanged(TreeModelEvent e) {
				delayedFireTableDataChanged();
			}
		});
		// Must run after tree and type are set, since it reads row 0 through them.
		getColumnInfo();
	}
	
	protected void delayedFireTableDataChanged() {
		// invokeLater runs the refresh after the current tree event has reached all its listeners.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}
	
	public int getColumnCount() {
		return colCount;
	}
	
	/**
	 * Runs only from the constructor and is not redone on later tree changes. Any exception,
	 * including an empty tree where nodeForRow(0) returns null, leaves colCount at 0.
	 */
	protected void getColumnInfo() {
		try {
			if (type == BY_POJO) {
				PojoTreeNode node = (PojoTreeNode)nodeForRow(0);
				colNames = PojoUtil.getProperties(node.getData().getClass());
				colCount = colNames.length;
			}
			else if (type == BY_LIST) {
				RecordTreeNode node = (RecordTreeNode)nodeForRow(0);
				colCount = node.getData().size();
			}
		} catch (Exception e) {
			System.out.println("snt.common.swing.tree.CommonTreeTableModelAdapter\ufffd\ufffd\ufffd\uceaf\ufffd\ufffd\ufffd\u043b\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd");
			colCount = 0;
		}
	}
	
	@Override
	public String getColumnName(int column) {
		// For BY_POJO this name is also the property that cells read and write. Columns past
		// colNames get AbstractTableModel's letter names.
		if (colNames != null && column < colNames.length) {
			return colNames[column];
		}
		return super.getColumnName(column);
	}
	
	public int getIndent() {
		return indent;
	}
	
	public int getRowCount() {
		if (tree == null) {
			return 0;
		}
		
		return tree.getRowCount();
	}
	
	public Object getValueAt(int row, int column) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}
		
		if (column < 0 || column >= getColumnCount()) {
			return null;
		}
		
		Object value;
		
		if (type == BY_POJO) {
			PojoTreeNode node = (PojoTreeNode)nodeForRow(row);
			value = node.getValueAt(getColumnName(column));
		}
		else if (type == BY_LIST) {
			RecordTreeNode node = (RecordTreeNode)nodeForRow(row);
			value = node.getValueAt(column);
		}
		else {
			return null;
		}
		
		// Example: a leaf at level 3 with indent 2 gets (3 - 1) * 2 = 4 spaces, then '*', then the
		// value. A non-leaf gets '-' when expanded and '+' when collapsed.
		if (column == valueCol && printing) {
			TableTreeNode node = nodeForRow(row);
			int indentTotal = (node.getLevel() - 1) * indent;
			StringBuffer strBuf = new StringBuffer();
			
			for (int i = 0; i < indentTotal; i++) {
				strBuf.append(' ');
			}
			if (node.isLeaf()) {
				strBuf.append('*');
			}
			else if (tree.isExpanded(row)) {
				strBuf.append('-');
			}
			else {
				strBuf.append('+');
			}
			if (value != null) {
				strBuf.append(value.toString());
			}
			
			return strBuf.toString();
		}
		else {
			return value;
		}
	}
	
	public int getValueCol() {
		return valueCol;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}
	
	public boolean isPrinting() {
		return printing;
	}
	
	/**
	 * Returns null when the row has no path; every tree node must be a TableTreeNode or the cast
	 * fails.
	 */
	protected TableTreeNode nodeForRow(int row) {
		TreePath treePath = tree.getPathForRow(row);
		if (treePath == null) {
			return null;
		}
		else {
			return (TableTreeNode)treePath.getLastPathComponent();
		}
	}
	
	public void setIndent(int newIndent) {
		indent = newIndent;
	}
	
	public void setPrinting(boolean newPrinting) {
		printing = newPrinting;
	}
	
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (row < 0 || row >= getRowCount()) {
			return;
		}
		
		if (column < 0 || column >= getColumnCount()) {
			return;
		}
		
		if (type == BY_POJO) {
			PojoTreeNode node = (PojoTreeNode)nodeForRow(row);
			node.setValueAt(value, getColumnName(column));
		}
		else if (type == BY_LIST) {
			RecordTreeNode node = (RecordTreeNode)nodeForRow(row);
			node.setValueAt(value, column);
		}
	}
	
	public void setValueCol(int newValueCol) {
		valueCol = newValueCol;
	}
	
	/**
	 * 指定列の値で各ノードの子ノードをソートします。
	 */
	public void sortByColumn(int column, boolean ascending) {
		// Probes rows from the top for the first non-null value. If the column is all null or that
		// value is not Comparable, nothing is sorted.
		Object value = null;
		
		for (int i = 0; i < getRowCount(); i++) {
			value = getValueAt(i, column);
			if (value != null) {
				break;
			}
		}
		if (value == null || value instanceof Comparable == false) {
			// 再整理できない場合
			return;
		}
		// Visits every node from the root, collapsed ones included, and sorts each parent's
		// children on their own, so nodes never move between levels.
		Enumeration nodeEnumeration = new PreorderEnumeration((TreeNode)treeTableModel.getRoot());
		
		while (nodeEnumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodeEnumeration.nextElement();
			if (node.isLeaf()) {
				continue;
			}
			
			Object[] children = new Object[node.getChildCount()];
			
			for (int i = 0; i < children.length; i++) {
				children[i] = node.getChildAt(i);
			}
			
			Arrays.sort(children, new TreeNodeComparator(column));
			
			// Descending re-adds the ascending result back to front, so equal children also swap
			// places.
			node.removeAllChildren();
			// 再整理.
			
			if (ascending) {
				for (int i = 0; i < children.length; i++) {
					node.add((DefaultMutableTreeNode)children[i]);
				}
			}
			else {
				for (int i = children.length - 1; i >= 0; i--) {
					node.add((DefaultMutableTreeNode)children[i]);
				}
			}
			
			// update display
			SwingUtilities.updateComponentTreeUI(tree);
		}
	}
	
	/**
	 * 列名を設定します。
	 *
	 */
	void setColNames(String[] colNames) {
		// In BY_POJO mode these names become the properties read and written.
		this.colNames = colNames;
	}
}
