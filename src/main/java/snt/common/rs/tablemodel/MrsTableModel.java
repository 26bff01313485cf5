/*
 * Base for Swing table models backed by a MemoryResultSetView. When a view is set, the column
 * count, classes, display names and field ids are copied from its metadata into arrays, and column
 * queries answer from those arrays. While no view is set, every column query returns an empty
 * default: 0, null, "" or -1. The model registers itself as a listener on the current view and
 * ignores navigation events. Subclasses supply the rows, the row-index mapping and the sorting.
 */
package snt.common.rs.tablemodel;

import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

import snt.common.rs.MemoryResultSetMetaData;
import snt.common.rs.MetaDataVO;
import snt.common.rs.SortDescriptor;
import snt.common.rs.event.MemoryResultSetListener;
import snt.common.rs.event.NavigationEvent;
import snt.common.rs.view.MemoryResultSetView;
import snt.common.util.ObjectUtils;

public abstract class MrsTableModel extends AbstractTableModel implements MemoryResultSetListener {

	/**
	 * Null until a view is set; isValidMrsViewState tests exactly this.
	 */
	protected MemoryResultSetView mrsView;
	
	/**
	 * The three arrays are parallel and indexed by column, each sized to columnCount.
	 */
	protected String[] columnNames;

	protected Class<?>[] columnClasses;
	protected String[] columnIds;

	protected int columnCount;

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidMrsViewState()) {
			// Object stands in when the metadata gives no class name or the class is not found.
			return this.columnClasses[columnIndex] == null ? Object.class : this.columnClasses[columnIndex];
		} else {
			return Object.class;
		}
	}

	@Override
	public int getColumnCount() {
		if (isValidMrsViewState()) {
			return this.columnCount;
		} else {
			return 0;
		}
	}

	@Override
	public String getColumnName(int column) {
		if (isValidMrsViewState()) {
			return columnNames[column];
		} else {
			return null;
		}
	}

	@Override
	public void mrsNavigated(NavigationEvent e) {
	}

	/**
	 * 取列英文标识
	 */
	public String getColumnIdentifier(int column) {
		if (isValidMrsViewState()) {
			return columnIds[column];
		} else {
			return "";
		}
	}

	/**
	 * 按列英文标识取列索引
	 */
	public int getColumnIndex(String columnId) {
		if (isValidMrsViewState()) {
			int index = -1;
			// Returns the index of the first column whose id equals columnId, or -1 when none
			// does.
			for (int i = 0; i < columnIds.length; i++) {
				if (ObjectUtils.equals(columnId, columnIds[i])) {
					index = i;
					break;
				}
			}
			return index;
		} else {
			return -1;
		}
	}

	/**
	 * 状态是否有效
	 */
	protected boolean isValidMrsViewState() {
		return this.mrsView != null;
	}

	/**
	 * 设置mrsview
	 */
	public void setMemoryResultSetView(MemoryResultSetView mrsView) {
		if (this.mrsView == mrsView) {
			return; // mrsView没有变化
		}

		if (this.mrsView != null) {
			// Detaching from the previous view stops its events from reaching this model.
			this.mrsView.removeMemoryResultSetListener(this);
		}

		this.mrsView = mrsView;
		// The column arrays are rebuilt before listening to the new view. No table event is fired
		// here.
		updateModel();

		this.mrsView.addMemoryResultSetListener(this);
	}

	protected void updateModel() {
		if (isValidMrsViewState()) {
			try {
				// If an exception occurs part-way, columnCount keeps the new count while the later
				// array entries remain null.
				this.columnCount = this.mrsView.getMetaData().getColumnCount();

				this.columnClasses = new Class[this.columnCount];
				this.columnNames = new String[this.columnCount];
				this.columnIds = new String[this.columnCount];

				MemoryResultSetMetaData metaData = this.mrsView.getMetaData();
				for (int i = 0; i < this.columnCount; i++) {
					MetaDataVO metaDataVO = metaData.getMetaDataVO(i);

					if (metaDataVO.getColumnClassName() != null) { // 有可能类找不到而抛异常
						try {
							// Left null when the class is missing; getColumnClass then reports
							// Object.
							this.columnClasses[i] = Class.forName(metaDataVO.getColumnClassName());
						} catch (ClassNotFoundException e) {
							e.printStackTrace(); // the names and ids are still filled
						}
					}

					this.columnNames[i] = metaDataVO.getDisplayName();
					this.columnIds[i] = metaDataVO.getFieldName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public MemoryResultSetView getMemoryResultSetView() {
		return this.mrsView;
	}

	/**
	 * 将表的rowIndex换成mrsView的rowIndex，比如聚合下面格式化无法切回旧mrs行，则须返回 Integer.MIN_VALUE
	 */
	public abstract int convertRowIndexToMrs(int rowIndex);

	/**
	 * convertRowIndexToMrs的反向操作
	 */
	public abstract int convertRowIndexToModel(int rowIndex);

	/**
	 * 刷新排序
	 */
	public abstract void reorder(SortDescriptor sortDescriptor) throws SQLException;

	/**
	 * 取当前排序信息
	 */
	public abstract SortDescriptor getSortDescriptor();

}
