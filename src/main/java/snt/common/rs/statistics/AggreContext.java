package snt.common.rs.statistics;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetMetaData;
import snt.common.rs.MemoryResultSetUtils;

/**
 * 此类用于聚集计算过程中临时存储需要的变量。
 *
 */
public class AggreContext {
	/** 列的个数 */
	private int colCount;
	/** 当前聚集级别 */
	private int curAggreGrade = 0;
	/** 当前正在聚集的数据行 */
	private List<Object> curAggreRow = null;
	/** 需要排除掉的内存表中的行 */
	private Set<Integer> excludeRow;
	/** 内存表结构信息 */
	private MemoryResultSetMetaData mrsMetaData = null;
	/** 原始数据结果集合 */
	private MemoryResultSet origMrs = null;
	/** 当前处理的原始数据的行，从-1开始 */
	private int origMrsPos = -1;
	/** 是否在计算时使用原有的计算结果 */
	private boolean useFormerAggrResult = true;

	AggreContext(MemoryResultSet origMrs) {
		this.origMrs = origMrs;
		mrsMetaData = this.origMrs.getMetaData();
		this.excludeRow = new HashSet<>();
	}

	/**
	 * 将某一行添加到不使用的集合中。
	 *
	 * @param row int
	 */
	public void excludeRow(int row) {
		excludeRow.add(new Integer(row));
	}

	/** 取得若干列名对应的列索引，从0开始
	 * @param colNames 列名，为null时返回空数组
	 * @return 列索引数组
	 * @throws Exception
	 */
	public int[] fetchMrsColIndices(String[] colNames) throws Exception {
		if(colNames==null)
			return new int[0];
		int[] colIndices=new int[colNames.length];
		for(int i=0;i<colIndices.length;i++)
		{
			colIndices[i]=mrsMetaData.getNameIndex(colNames[i]);
		}
		return colIndices;
	}

	/** 取得原始结果集某几列的类型，按列组织
	 * @param colIndices
	 * @return
	 * @throws Exception
	 */
	public int[] fetchMrsColTypes(int[] colIndices) throws Exception {
		int[] colTypes=new int[colIndices.length];
		int count=colIndices.length;
		for(int i=0;i<count;i++){
			//列索引从1开始
			colTypes[i]=mrsMetaData.getColumnType(colIndices[i]+1);
		}
		return colTypes;
	}

	/** 取得原始结果集中某些列参与聚集的所有元素
	 * @param colIndex 参合的列索引，从0开始
	 * @param beginRow 参加计算的第一行 ，从0开始
	 * @param endRow 参加计算的最后一行的下一行，不包括该行
	 * @return
	 * @throws Exception
	 */
	public Object[] fetchOrigMrsColValues(int colIndex,int beginRow,int endRow) throws Exception {
		return MemoryResultSetUtils.fetchColValuesByColDir(origMrs,colIndex,beginRow,endRow);
	}

	/** 取得mrs中某行某几列的数据
	 * @param row
	 * @param colIndices
	 * @return
	 * @throws Exception
	 */
	public Object[] fetchOrigMrsColValues(int row,int[] colIndices) throws Exception {
		List<List<Object>> dataArray=origMrs.getResultList();
		if(row<0||row>=dataArray.size())
			return new Object[colIndices.length];
		return MemoryResultSetUtils.fetchObject(dataArray.get(row),colIndices);
	}

	/**
	 * 取当前聚集列的值。
	 *
	 * @param colIndex 当前聚集列的索引，从0开始。
	 * @return Object 当前聚集列的值。
	 * @throws IndexOutOfBoundsException
	 */
	public Object getAggregatingValue(final int colIndex) throws
			IndexOutOfBoundsException {
		if (curAggreRow == null) {
			return null;
		}
		return curAggreRow.get(colIndex);
	}

	/**
	 * 通过列名取当前聚集列的值。
	 *
	 * @param colName 当前聚集列的名字。
	 * @return Object 当前聚集列的值。
	 * @throws IndexOutOfBoundsException
	 * @throws SQLException
	 */
	public Object getAggregatingValue(final String colName) throws
			IndexOutOfBoundsException, SQLException {
		if (curAggreRow == null) {
			return null;
		}
		return curAggreRow.get(mrsMetaData.getNameIndex(colName));
	}

	/**
	 * 取当前处理的原始数据的行，从-1开始。
	 * @return int
	 */
	public int getCurProcOrigRow() {
		return origMrsPos;
	}

    /**
     * 内存表中共有多少列。
     * @return int
     */
    public int getMrsColCount() {
        return colCount;
    }

	/**
	 * 取原始数据的结构信息。
	 *
	 * @return MemoryResultSetMetaData
	 */
	public MemoryResultSetMetaData getMrsMetaData() {
		return mrsMetaData;
	}

	/**
	 * 取原始结果集有多少行。
	 *
	 * @return int
	 */
	public int getOrigMrsRowCount() {
		return origMrs.getResultList().size();
	}

	/**
	 * 根据索引（从0开始）取当前正在处理的行中的某个值。

	 * 此方法影响当前正在处理的行位置。

	 *
	 * @param colIndex 列的索引，从0开始
	 * @return Object 查询结果。
	 * @throws SQLException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Object getOrigMrsValue(final int colIndex) throws SQLException,
			ArrayIndexOutOfBoundsException {
		return getOrigMrsValue(origMrsPos, colIndex);
	}

	/**
	 * 根据索引（从0开始）取原始数据某一行的某个值。
	 * 此方法影响当前正在处理的行位置。
	 *
	 * @param row int 从0开始
	 * @param colIndex 列的索引，从0开始
	 * @return Object 查询结果。
	 * @throws SQLException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Object getOrigMrsValue(final int row, final int colIndex) throws SQLException,
			ArrayIndexOutOfBoundsException {
		origMrs.skipTo(row);
		return origMrs.getObject(colIndex + 1); //内存表从1开始
	}

	/**
	 * 根据列名取原始数据某一行的某个值。

	 * 此方法影响当前正在处理的行位置。

	 *
	 * @param row int 从0开始
	 * @param colName 列的名字
	 * @return Object 查询结果。
	 * @throws SQLException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Object getOrigMrsValue(final int row, final String colName) throws SQLException,
			ArrayIndexOutOfBoundsException {
		origMrs.skipTo(row);
		return origMrs.getObject(colName);
	}

	/**
	 * 根据列名取当前处理的行的值
	 * @param colName String
	 * @return Object
	 * @throws SQLException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Object getOrigMrsValue(final String colName) throws SQLException,
			ArrayIndexOutOfBoundsException {
		return getOrigMrsValue(origMrsPos, colName);
	}

	/**
	 * 取原始结果集的某一列数据的类型。
	 *
	 * @param colIndex int
	 * @return int
	 * @throws SQLException
	 */
	public int getOrigMrsColType(int colIndex) throws SQLException {
		return origMrs.getMetaData().getMetaDataVO(colIndex).getColumnType();
	}


	/** 取原始结果集的某一列数据的类型。
	 * @param colName 列名
	 * @return 数据类型，对照{@link java.sql.Types}
	 * @throws SQLException
	 */
	public int getOrigMrsColType(String colName) throws SQLException {
		return origMrs.getMetaData().getMetaDataVO(colName).getColumnType();
	}

	void init() {
		try {
			colCount = mrsMetaData.getColumnCount();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 是否在计算时使用原有的计算结果
	 * @return boolean
	 */
	public boolean isUseFormerAggrResult() {
		return useFormerAggrResult;
	}

	boolean next() {
		try {
			if (origMrsPos >= origMrs.getResultList().size()) {
				return false;
			}
			origMrsPos++;
			if (origMrsPos < origMrs.getResultList().size()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			System.out.println(ex);
			return false;
		}
	}

	/**
	 * 保存当前正在聚集的行。
	 *
	 * @param aggreRow List
	 */
	void setCurAggreRow(List<Object> aggreRow) {
		if (aggreRow.size() < colCount) {
			//补齐缺少的列，值为空
			for (int i = aggreRow.size(); i < colCount; i++) {
				aggreRow.add(null);
			}
		}
		curAggreRow = aggreRow;
	}

	void setUseFormerAggrResult(boolean useFormerAggrResult) {
		this.useFormerAggrResult = useFormerAggrResult;
	}

	/**
	 * 判断某一行是否应该跳过，不用于聚集。
	 *
	 * @param row int
	 * @return boolean
	 */
	boolean shouldExcludeRow(int row) {
		return excludeRow.contains(new Integer(row));
	}

	int getCurAggreGrade() {
		return curAggreGrade;
	}

	void setCurAggreGrade(int curAggreGrade) {
		this.curAggreGrade = curAggreGrade;
	}
}
