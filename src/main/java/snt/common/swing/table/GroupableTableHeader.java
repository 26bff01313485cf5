package snt.common.swing.table;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * @see 列グループによる複合ヘッダを実装します。
 */
public class GroupableTableHeader extends JTableHeader {
	private static final long serialVersionUID = 1L;
	
	private static final String uiClassID = "GroupableTableHeaderUI";
	
	/**
	 * The value -1 means not yet measured. getDefaultCellHeight caches the height on its first
	 * call.
	 */
	protected int defaultCellHeight = -1;
	
	/**
	 * Records whether the group structure is current. Adding or clearing groups and columnRemoved
	 * clear it so that the next buildStructure call runs the rebuild again.
	 */
	protected boolean buildStructure = false;
	
	protected List columnGroups = null;
	
	protected Map tc2ParentColumnGroups = null;
	
	// 列インデックスから TableColumn への対応
	protected Map index2TcMap = null;
	
	public GroupableTableHeader(TableColumnModel model) {
		super(model);
		setUI(new GroupableTableHeaderUI());
		// Reordering columns would break index2TcMap and the firstColumnIndex values, so the
		// setReorderingAllowed override always forces it off.
		setReorderingAllowed(false);
		index2TcMap = new HashMap();
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn tc = model.getColumn(i);
			index2TcMap.put(new Integer(i), tc);
		}
	}
	
	public void addColumnGroup(ColumnGroup g) {
		getTopLevelColumnGroups().add(g);
		buildStructure = false;
	}
	
	/**
	 * 列グループの構造を構築し、各グループの最初の列インデックスを設定します。
	 */
	protected void buildStructure() {
		if (!buildStructure) {
			if (columnGroups != null) {
				// The map is cleared before the traversal so that no stale column-to-group
				// mappings are left over.
				getTableColumn2ParentCGMap().clear();
				Iterator iter = columnGroups.iterator();
				
				while (iter.hasNext()) {
					ColumnGroup cGroup = (ColumnGroup)iter.next();
					traverseColumnGroup(cGroup);
				}
				
				int columnCount = getColumnModel().getColumnCount();
				
				for (int i = 0; i < columnCount; i++) {
					List columnGroupList =
						getColumnGroups(getColumnModel().getColumn(i));
					if (columnGroupList == null) {
						// グループに属さない列
						continue;
					}
					Iterator iter1 = columnGroupList.iterator();
					
					while (iter1.hasNext()) {
						ColumnGroup cGroup = (ColumnGroup)iter1.next();
						
						// Columns are visited left to right, so the first column that reaches a
						// group sets that group's index. For example, a group holding columns 2
						// and 3 gets index 2.
						if (cGroup.getFirstColumnIndex() < 0) {
							// i is current column == first column index
							cGroup.setFirstColumnIndex(i);
						}
					}
				}
			}
			buildStructure = true;
		}
	}
	
	/**
	 * カラムグループの削除
	 */
	public void clearColumnGroups() {
		columnGroups = null;
		tc2ParentColumnGroups = null;
		buildStructure = false;
	}
	
	@Override
	public void columnAdded(TableColumnModelEvent e) {
		// Keeps the index map current, since columnRemoved reads it after the model has changed.
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			index2TcMap.put(new Integer(i), getColumnModel().getColumn(i));
		}
		super.columnAdded(e);
	}
	
	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		if (columnGroups != null && columnGroups.size() > 0) {
			int removeIndex = e.getFromIndex();
			// The model has already removed the column by now, so the TableColumn is found through
			// the index map built before the removal.
			TableColumn removeTC = (TableColumn) index2TcMap.get(new Integer(removeIndex));
			ColumnGroup cg = (ColumnGroup) getTableColumn2ParentCGMap().remove(removeTC);
			if (cg != null) {
				cg.removeTableColumn(removeTC);
			}
			//再登録
			index2TcMap.clear();
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				TableColumn tc = getColumnModel().getColumn(i);
				index2TcMap.put(new Integer(i), tc);
			}
			buildStructure = false;
		}
		
		super.columnRemoved(e);
	}
	
	/**
	 * 指定された列が属する列グループのリストを、最上位の親から順に返します。
	 *
	 * @param col テーブルの列
	 * @return 列グループのリスト。列がどのグループにも属さない場合は null
	 */
	public List getColumnGroups(TableColumn col) {
		if (columnGroups == null) {
			return null;
		}
		
		if (getTableColumn2ParentCGMap().containsKey(col)) {
			// all groups which have this column together with their parent groups
			List cgList = new ArrayList();
			// The direct parent group is looked up here. The loop then climbs up to the root, and
			// the reversed list runs from top to bottom.
			ColumnGroup cGroup = (ColumnGroup)tc2ParentColumnGroups.get(col);
			
			while (cGroup != null) {
				cgList.add(cGroup);
				cGroup = cGroup.getParentCG();
			}
			
			Collections.reverse(cgList);
			return cgList;
		}
		
		return null;
	}
	
	/**
	 * デフォルトのセルの高さを返します。未計算の場合はデフォルトレンダラーから取得して保存します。
	 *
	 * @return デフォルトセルの 推奨高さ
	 */
	protected int getDefaultCellHeight() {
		if (defaultCellHeight < 0) {
			TableCellRenderer renderer = getDefaultRenderer();
			Component comp =
				renderer.getTableCellRendererComponent(getTable(), "TT", false, false, -1, -1);
			defaultCellHeight = comp.getPreferredSize().height;
		}
		return defaultCellHeight;
	}
	
	/**
	 * TableColumn から直接の親 ColumnGroup への対応を取得します。
	 *
	 * @return TableColumn から ColumnGroup へのマップ
	 */
	private Map getTableColumn2ParentCGMap() {
		if (tc2ParentColumnGroups == null) {
			tc2ParentColumnGroups = new HashMap();
		}
		return tc2ParentColumnGroups;
	}
	
	/**
	 * 最上位の列グループのリストを返します。
	 *
	 * @return ColumnGroup のリスト
	 */
	private List getTopLevelColumnGroups() {
		if (columnGroups == null) {
			columnGroups = new ArrayList();
		}
		return columnGroups;
	}
	
	/**
	 * UI クラス ID を返します。
	 *
	 * @return uiClassID
	 */
	@Override
	public String getUIClassID() {
		return uiClassID;
	}
	
	/**
	 * 列の並べ替えは常に無効にします。
	 */
	@Override
	public void setReorderingAllowed(boolean b) {
		reorderingAllowed = false;
	}
	
	/**
	 * 列グループを再帰的にたどり、各列の直接の親グループを登録します。
	 *
	 * @param g 開始する列グループ
	 * @see TableColumn
	 */
	private void traverseColumnGroup(ColumnGroup g) {
		g.setFirstColumnIndex(-1);
		
		if (g.getCgList().size() > 0) {
			List subCGList = g.getCgList();
			int in = subCGList.size();
			
			for (int i = 0; i < in; i++) {
				// in case of group
				traverseColumnGroup((ColumnGroup)subCGList.get(i));
			}
		}
		
		Iterator iter = g.getDirectlyContainedTC().iterator();
		
		while (iter.hasNext()) {
			Object tableColumn = iter.next();
			// A column that sits directly in several groups maps only to the last group visited.
			tc2ParentColumnGroups.put(tableColumn, g);
		}
	}
	
	/**
	 * UI を GroupableTableHeaderUI で更新します。
	 *
	 * @see JComponent#updateUI
	 */
	@Override
	public void updateUI() {
		setUI(new GroupableTableHeaderUI());
	}
}
