/*
 * Tree node whose table values are entries of a List, addressed by column index.
 */
package snt.common.swing.tree;

import java.util.List;

/**
 *  @see リストをデータに持つツリーノードです。
 */
public class RecordTreeNode extends TableTreeNode {
	private static final long serialVersionUID = 1L;

	private List data;

	public RecordTreeNode(Object userObject) {
		super(userObject);
	}

	public List getData() {
		return data;
	}

	/**
	 * Throws for an index past the list's end, so each row's list needs as many entries as row
	 * 0's.
	 */
	public Object getValueAt(int column) {
		if (data == null) {
			return null;
		}
		return data.get(column);
	}

	public void setData(List newData) {
		data = newData;
	}

	public void setValueAt(Object value, int column) {
		if (data != null) {
			data.set(column, value);
		}
	}
}
