package snt.common.rs.view;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.event.MemoryResultSetEvent;
import snt.common.rs.event.MemoryResultSetListener;
import snt.common.rs.event.NavigationEvent;

/**
 * Links a master view to a detail view and keeps the detail in step with the master's current row.
 */
public class MrsViewRelation implements MemoryResultSetListener {

	
	private static Log log = LogFactory.getLog(MrsViewRelation.class);
	private MemoryResultSetView master;
	private MemoryResultSetView detail;
	private String[] masterCols;
	private String[] detailCols;
	private String[] masterCols2;
	private String[] detailParams;
	private transient IMemoryResultViewRefresher refresher;
    transient int[] masterColIndices; 
    transient int[] masterColIndices2; 
    transient int[] detailColIndices;
    
    /**
     * At least one of the pairs masterCols/detailCols or masterCols2/detailParams
     * must be given with equal lengths.
     * @param master master view
     * @param detail detail view
     * @param masterCols master columns matched against detailCols
     * @param detailCols detail columns filtered by the master values
     * @param masterCols2 master columns passed to the refresher
     * @param detailParams parameter names for the values of masterCols2
     */
    public MrsViewRelation(MemoryResultSetView master, MemoryResultSetView detail, 
    		String[] masterCols, String[] detailCols, String[] masterCols2, String[] detailParams) {
    	
    	if (master == null || detail == null 
    			 || !((masterCols != null && detailCols != null && masterCols.length == detailCols.length)
    					 || (masterCols2 != null && detailParams != null && masterCols2.length == detailParams.length)))
    		throw new IllegalArgumentException("");
    	this.master = master;
    	this.detail = detail;
    	this.masterCols = masterCols;
    	this.detailCols = detailCols;
    	this.masterCols2 = masterCols2;
    	this.detailParams = detailParams;
    	
    	try {
    		if (masterCols2 != null && detailParams != null){
    			masterColIndices2 = MemoryResultSetUtils.fetchIndex(master.getMetaData(), this.masterCols2);
    		}
    		if (masterCols != null && detailCols != null){
    			masterColIndices = MemoryResultSetUtils.fetchIndex(master.getMetaData(), this.masterCols);
    			detailColIndices = MemoryResultSetUtils.fetchIndex(detail.getMetaData(), this.detailCols);
    			this.detail.setMasterDetailCols(detailCols);
    		}

    		this.master.addMemoryResultSetListener(this);
        	filterDetail(master);
    	}
    	catch (SQLException e) {
    		throw new IllegalArgumentException("", e);
    	}
    }
    
    private void filterDetail(MemoryResultSet master){
    	try {
    		if (masterColIndices2 != null && getRefresher() != null){
    			Object[] values = null; 
    			
    			if (master.isBeforeFirst() ||  master.isAfterLast()){
    				values = new Object[masterColIndices2.length];
    				Arrays.fill(values, null);
    			}
    			else{
    				values = MemoryResultSetUtils.fetchObject(master.getRowList(), masterColIndices2);
    			}
    			
    			Map<String, Object> paramSet = new HashMap<String, Object>();
    			for (int i = 0; i < values.length; i++) {
    				paramSet.put(detailParams[i], values[i]);
    			}
        		getRefresher().refresh(detail, paramSet);
    		}
			if (masterColIndices != null){
    			Object[] values = null;
    			if (master.isBeforeFirst() ||  master.isAfterLast()){
    				values = new Object[masterColIndices.length];
    				Arrays.fill(values, null);
    			}
    			else{
    				values = MemoryResultSetUtils.fetchObject(master.getRowList(), masterColIndices);
    			}
				detail.masterNavigated(values);
			}
    	} 
    	catch (Exception ex) {
    		log.error("", ex);
    	}
    }

	/**
	 * Return the refresher
	 * @return refresher
	 */
	public IMemoryResultViewRefresher getRefresher() {
		return refresher;
	}

	public void mrsChanged(MemoryResultSetEvent e) {
		
	}

  
    public void mrsNavigated(NavigationEvent e) {
        filterDetail(e.getSource());
    }

	/**
	 * Set refresher Value
	 * @param refresher IMemoryResultViewRefresher
	 */
	
	public void setRefresher(IMemoryResultViewRefresher refresher) {
		this.refresher = refresher;
	}

}
