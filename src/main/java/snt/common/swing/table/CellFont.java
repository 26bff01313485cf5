package snt.common.swing.table;

import java.awt.Font;

/**
 * 
 * @see JTableでのグリッドセルのフォントサポートインターフェースです。
 */
public interface CellFont {
	
	/**
	 * 指定されたセルのフォントを返します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 * @return セルフォント
	 */
	Font getFont(int row, int column);
	
	/**
	 * 指定されたセルのフォントを設定します。
	 *
	 * @param font セルフォント
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setFont(Font font, int row, int column);
	
	/**
	 * 指定されたセルフォントを設定します。
	 *
	 * @param font セルフォント
	 * @param row 行番号
	 * @param column 列番号
	 */
	void setFont(Font font, int[] row, int[] column);
	
}
