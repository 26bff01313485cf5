/*
 * Extends MemoryResultSet with cross-tab layout data: a row header description, a column header
 * description and a flag saying whether rows carry a header. The constructor hands the row lists
 * and metadata straight to the parent. The three extra fields start null or false and are filled
 * only through their setters.
 */
package snt.common.rs.cross;

import java.util.List;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetMetaData;

/**
 * Wrap memory result set and provide row/col header info.
 */
public class CrossedMemoryResultSet extends MemoryResultSet {
	private static final long serialVersionUID = 1L;

	//是否包含行头
	private boolean bIncludeRowHeader;
	
	private CrossHeaderInfo rowHeaderInfo;
	private CrossHeaderInfo colHeaderInfo;
	
	
	public CrossedMemoryResultSet(List<List<Object>> infor,MemoryResultSetMetaData metaSet){
		super(infor, metaSet);
	}

	
	public boolean isBIncludeRowHeader() {
		return bIncludeRowHeader;
	}

	public void setBIncludeRowHeader(boolean includeRowHeader) {
		bIncludeRowHeader = includeRowHeader;
	}

	public CrossHeaderInfo getColHeaderInfo() {
		return colHeaderInfo;
	}

	public void setColHeaderInfo(CrossHeaderInfo colHeaderInfo) {
		this.colHeaderInfo = colHeaderInfo;
	}

	public CrossHeaderInfo getRowHeaderInfo() {
		return rowHeaderInfo;
	}

	public void setRowHeaderInfo(CrossHeaderInfo rowHeaderInfo) {
		this.rowHeaderInfo = rowHeaderInfo;
	}

}
