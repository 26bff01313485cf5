package snt.common.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * @see 複合ヘッダの列グループ情報を纏めるクラスです。
 */
public class ColumnGroup {
	/**
	 * When null, getHeight falls back to the header's default cell height. setHeaderRenderer
	 * ignores null, so once a renderer is set it cannot be cleared again.
	 */
	protected TableCellRenderer renderer;
	
	protected List directlyContainedTc;
	
	/**
	 * Holds every column under this group, subgroups included. add and the remove methods keep
	 * each ancestor's set in step with this one.
	 */
	protected Set tcSet;
	
	protected List cgList;
	
	protected ColumnGroup parentCG;
	
	protected String text;
	
	/**
	 * Stays -1 until GroupableTableHeader.buildStructure assigns it. traverseColumnGroup resets it
	 * to -1 before every rebuild.
	 */
	protected int firstColumnIndex = -1;
	
	/**
	 * コンストラクタです
	 *
	 * @param text 表示テキスト
	 */
	public ColumnGroup(String text) {
		this(null, text);
	}
	
	/**
	 * コンストラクタです
	 *
	 * @param renderer テーブルセルレンダラー
	 * @param text 表示テキスト
	 */
	public ColumnGroup(TableCellRenderer renderer, String text) {
		this.renderer = renderer;
		this.text = text;
		this.tcSet = new HashSet();
		this.cgList = new ArrayList();
		this.directlyContainedTc = new ArrayList();
	}
	
	/**
	 * ColumnGroup クラスまたは TableColumn クラスのインスタンスをこの
	 * ColumnGroup に追加します。
	 *
	 * @param obj TableColumn インスタンスまたは ColumnGroup インスタンス
	 */
	public void add(Object obj) {
		if (obj == null) {
			return;
		}
		
		if (obj instanceof ColumnGroup) {
			ColumnGroup cg = (ColumnGroup)obj;
			// Adding a group to its current parent again is a no-op, so its columns are never
			// counted twice.
			if (cg.getParentCG() == this) {
				return; // already where it should be
			}
			
			if (cg.getParentCG() != null) {
				// Takes the moved group's columns out of the old parent and out of every ancestor
				// of the old parent.
				cg.getParentCG().removeContainedTableColumns(cg.getContainedTableColumns());
			}
			
			cg.setParentCG(this);
			//内部リストを構成します。
			tcSet.addAll(cg.getContainedTableColumns());
			// Every ancestor's set gets the new columns too.
			for (ColumnGroup parent = getParentCG(); parent != null; parent = parent.getParentCG()) {
				parent.getContainedTableColumns().addAll(cg.getContainedTableColumns());
			}
			cgList.add(obj);
		} else {
			tcSet.add(obj);
			directlyContainedTc.add(obj);
			for (ColumnGroup parent = getParentCG(); parent != null; parent = parent.getParentCG()) {
				parent.getContainedTableColumns().add(obj);
			}
		}
	}
	
	/**
	 * このグループに直接含まれる子グループ (ColumnGroup) のリストを返します。
	 *
	 * @return ColumnGroup インスタンスのリスト
	 */
	public List getCgList() {
		return cgList;
	}
	
	/**
	 * このグループおよびすべてのサブグループに含まれる TableColumn のセットを返します。
	 *
	 * @return TableColumn インスタンスのセット
	 */
	Set getContainedTableColumns() {
		return tcSet;
	}
	
	/**
	 * このグループに直接含まれるテーブル列 (サブグループの列は含まれません) を返します。
	 *
	 * @return TableColumn のリスト
	 */
	public List getDirectlyContainedTC() {
		return directlyContainedTc;
	}
	
	/**
	 * 最初の列インデックスを返します。
	 *
	 * @return この ColumnGroup に属する最初の列のインデックス
	 */
	public int getFirstColumnIndex() {
		return firstColumnIndex;
	}
	
	/**
	 * header renderer を返します。
	 *
	 * @return header renderer
	 */
	public TableCellRenderer getHeaderRenderer() {
		return renderer;
	}
	
	/**
	 * ヘッダーのテキスト値を返します。
	 *
	 * @return オブジェクトとしてのヘッダー テキスト値
	 */
	public Object getHeaderValue() {
		return text;
	}
	
	/**
	 * このヘッダーの要求された高さを返します。
	 *
	 * @param tableHeader このグループを表示するテーブルヘッダー
	 * @return レイアウトに必要なピクセル単位の高さ
	 */
	public int getHeight(GroupableTableHeader tableHeader) {
		int height = 0;
		if (renderer != null) {
			// The row and column are -1 because a group header has no cell in the table body.
			Component comp = renderer.getTableCellRendererComponent(tableHeader.getTable(),
					getHeaderValue(), false, false, -1, -1);
			height = comp.getPreferredSize().height;
		}
		else {
			// this will cause to set the well known default height
			height = tableHeader.getDefaultCellHeight();
		}
		return height;
	}
	
	/**
	 * 親の ColumnGroup を返します。
	 *
	 * @return 親の ColumnGroup。ルート要素の場合は null
	 */
	public ColumnGroup getParentCG() {
		return parentCG;
	}
	
	/**
	 * ヘッダーの推奨サイズを返します。幅は含まれる列の幅の合計、
	 * 高さはヘッダーのレンダラーから取得されます。
	 *
	 * @param tableHeader このグループを表示するテーブルヘッダー
	 * @return 推奨サイズ
	 */
	public Dimension getSize(GroupableTableHeader tableHeader) {
		return new Dimension(getWidth(), getHeight(tableHeader));
	}
	
	/**
	 * このグループに含まれるすべての TableColumn の幅の合計を返します。
	 *
	 * @return セットのすべての TableColumn の幅の合計
	 * @see ColumnGroup#add
	 * @see TableColumn
	 */
	public int getWidth() {
		int width = 0;
		Iterator iter = tcSet.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			// The type check skips anything in the set that is not a TableColumn, because add
			// stores objects without checking their type.
			if (obj instanceof TableColumn) {
				TableColumn aColumn = (TableColumn)obj;
				width += aColumn.getWidth();
			}
		}
		return width;
	}
	
	void removeContainedTableColumns(Set tableColumnSet) {
		tcSet.removeAll(tableColumnSet);
		if (getParentCG() != null) {
			getParentCG().removeContainedTableColumns(tableColumnSet);
		}
	}
	
	/**
	 * Removes the column from this group and every ancestor. A column that this group does not
	 * hold is ignored.
	 */
	void removeTableColumn(TableColumn tc) {
		tcSet.remove(tc);
		directlyContainedTc.remove(tc);
		// adjust parents
		if (getParentCG() != null) {
			getParentCG().removeTableColumn(tc);
		}
	}
	
	/**
	 * 最初の列インデックスを設定します。
	 *
	 * @param firstColumnIndex 最初の列のインデックス
	 */
	public void setFirstColumnIndex(int firstColumnIndex) {
		this.firstColumnIndex = firstColumnIndex;
	}
	
	/**
	 * header renderer を設定します。
	 *
	 * @param renderer このクラスに対する非ヌル renderer
	 */
	public void setHeaderRenderer(TableCellRenderer renderer) {
		if (renderer != null) {
			this.renderer = renderer;
		}
	}
	
	private void setParentCG(ColumnGroup parentCG) {
		this.parentCG = parentCG;
	}
}
