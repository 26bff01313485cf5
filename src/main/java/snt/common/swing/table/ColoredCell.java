package snt.common.swing.table;

import java.awt.Color;

/**
 * @see JTableのセルの背景色・前景色のサポートインターフェースです。
 */
public interface ColoredCell {
	/**
	 * 指定されたセルの背景色を返します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 * @return 背景色
	 */
	Color getBackground(int row, int column);
	
	/**
	 * 指定されたセルの背景色を設定します。
	 *
	 * @param color 背景色
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setBackground(Color color, int row, int column);
	
	/**
	 * 指定されたセルの背景色を設定します。
	 *
	 * @param color 背景色
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setBackground(Color color, int[] row, int[] column);
	
	/**
	 * 指定されたセルの前景色を返します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 * @return 前景色
	 */
	Color getForeground(int row, int column);
	
	/**
	 * 指定されたセルの前景色を設定します。
	 *
	 * @param color 前景色
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setForeground(Color color, int row, int column);
	
	/**
	 * 指定されたセルの前景色を設定します。
	 *
	 * @param color 前景色
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setForeground(Color color, int[] row, int[] column);
	
}
