package snt.common.swing.table;

/**
 * @see JTableでのグリッドセルの結合サポートインターフェース。
 */
public interface CellSpan {
	/**
	 * Index constants into the int array that getSpan returns and setSpan takes: element ROW holds
	 * the row span, element COLUMN holds the column span.
	 */
	public final static int ROW = 0;
	public final static int COLUMN = 1;

	/**
	 * 指定されたセルの結合幅を返します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 * @return 結合幅
	 */
	public int[] getSpan(int row, int column);

	/**
	 * 指定されたセルの結合幅を設定します。
	 *
	 * @param span 結合幅
	 * @param row 行番号
	 * @param column 列番号
	 */
	public void setSpan(int span[], int row, int column);

	/**
	 * 指定されたセルが表示されているかどうかを返します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 * @return true 表示, false 非表示
	 */
	public boolean isVisible(int row, int column);

	/**
	 * 指定されたセルをまとめます。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 */
	public void combine(int[] row, int[] column);

	/**
	 * 指定されたセルの結合を解除します。
	 *
	 * @param row 行番号
	 * @param column 列番号
	 */
	public void split(int row, int column);

}
