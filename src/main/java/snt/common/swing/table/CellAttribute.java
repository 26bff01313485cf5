package snt.common.swing.table;

import java.awt.Dimension;

/**
 * @see JTableのグリッドセル属性サポートインターフェース。
 */
public interface CellAttribute {
	
	/**
	 * テーブルのサイズを返します。
	 *
	 * @return テーブルのサイズ
	 */
	Dimension getSize();
	
	/**
	 * テーブルのサイズを設定します。
	 *
	 * @param size テーブルのサイズ
	 */
	void setSize(Dimension size);
	
	/**
	 * 列の追加を通知します。
	 */
	void addColumn();
	
	/**
	 * 行の追加を通知します。
	 */
	void addRow();
	
	/**
	 * 指定された位置への行の挿入を通知します。
	 *
	 * @param row 行番号
	 */
	void insertRow(int row);
	
}
