/*
 * Builds a new MemoryResultSet that holds only chosen columns of a source result set, optionally
 * renamed. The caller sets the source, which is converted to a MemoryResultSet, and the column
 * lists, then calls execute. execute resolves the names to positions once and builds both the
 * metadata and the row data from those same positions, so the two stay aligned column for column.
 */
package snt.common.rs;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Project offspring from a MemoryResultSet 
 * 
 */
public class ResultProjectTool implements MrsToolBase, IResultSetConst {
	private MemoryResultSet sourceResultSet = null;
	private String[] reserveCols = null;
	private String[] newColNames = null;
	
	public void setSourceResultSet(ResultSet newSourceResultSet) throws SQLException {
		this.sourceResultSet = MemoryResultSetUtils.convertResultSet(newSourceResultSet);
	}

	/**
	 * newCols is matched to cols by position and may be shorter or null; any column without a new
	 * name keeps its source name.
	 */
	public void setReserveCols(String[] cols, String[] newCols){
		this.reserveCols = cols;
		this.newColNames = newCols;
	}
		
	public MemoryResultSet execute() throws SQLException {
		// Without a source or a column list there is nothing to project, so null is returned
		// rather than an empty result set.
		if (sourceResultSet == null || reserveCols == null)
			return null;
		
		// fetchIndex returns 0-based positions into each row list.
		int[] columns = MemoryResultSetUtils.fetchIndex(sourceResultSet.getMetaData(), reserveCols);
	
		MemoryResultSetMetaData newMetaData = this.getSubMetaData(sourceResultSet.getMetaData(), columns);
		List<List<Object>> resultList = this.getSubResultSetData(sourceResultSet, columns);
		
		return new MemoryResultSet(resultList, newMetaData);
	}

	/****************************
	 *     get Sub result set  
	 ****************************/
	private List<List<Object>> getSubResultSetData(MemoryResultSet mrs, int[] columns) throws SQLException {
		List<List<Object>> subDataArray = new ArrayList<List<Object>>();		    			
		List<List<Object>> resultArray = mrs.getResultList();	
		int rowCnt = resultArray.size();		
		for (int row=0; row<rowCnt; row++){
			// Each output row takes the cells at the resolved positions in projection order; the
			// cell objects themselves go into the new row, not copies of them.
			List<Object> subRow = new ArrayList<Object>();			
			List<Object> rowData = resultArray.get(row);
			
			int cn = columns.length;
			for (int col = 0; col < cn; col++) 
				subRow.add(rowData.get(columns[col]));	
			
			subDataArray.add(subRow);				
		}			
		return subDataArray;
	}
	
	
	/****************************
	 *     get Sub meta data  
	 ****************************/
	private MemoryResultSetMetaData getSubMetaData(MemoryResultSetMetaData metaData, int[] columns
			) throws SQLException {
	    MetaDataVO[] mdVOs = new MetaDataVO[columns.length] ;
	    for (int i = 0; i < mdVOs.length; i++) {
	    	// column names are looked up by 1-based index
	    	int columnIndex = columns[i]+1;
	    	// getMetaDataVO takes the 0-based position while getColumnName takes a 1-based index,
	    	// hence columnIndex; the clone is renamed so the source's own entry is left unchanged.
	    	MetaDataVO dataVO = metaData.getMetaDataVO(columns[i]).clone();
	    	dataVO.setFieldName(getNewColName(i) == null ? 
	    			metaData.getColumnName(columnIndex): 
	    			getNewColName(i));
	    	mdVOs[i] = dataVO;
	    }
	    
	    MemoryResultSetMetaData newMetadata = new MemoryResultSetMetaData();
	    newMetadata.appendColumn(mdVOs);
	    
	    return newMetadata;
	}
	
	private String getNewColName(int column) throws SQLException {
		// Indexed by position in the projection, not in the source: with cols {A,B,C} and newCols
		// {X}, the names become X, B, C.
		if(newColNames == null || column >= newColNames.length){
			return null; 
		}
		return newColNames[column];		
	}
}
