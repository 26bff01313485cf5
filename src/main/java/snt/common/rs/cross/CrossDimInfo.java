/*
 * Collects, for every combination dimension, the distinct combined keys found in data rows, and
 * then splits them into a row header and a column header. The first combRowDimNum dimensions go to
 * the row header and the rest go to the column header. setAllComboDimName and
 * setCombDimIndicesArray must run before addDimValue, because the first creates the empty value
 * sets and the second says which row columns make up each key. setSortedCombDimDomain can then
 * swap a set for an ordered one whose keys carry sequential ids.
 */
package snt.common.rs.cross;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import snt.common.rs.CombRowKey;
import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.MetaDataVO;

class CrossDimInfo implements Serializable {
	private static final long serialVersionUID = 1111L;
	
	private int combRowDimNum=0;
	
	/**
	 * 所有组合维的名称，前combRowDimNum个为行维，其余为列维
	 */
	private String[] allComboDimName;
	private Set<CombRowKey>[] allCombDimDomain;
	
	/**
	 * 每个组合维在行数据中的列索引<br>
	 * int[comb dims][column indices]
	 */
	private int[][] combDimIndicesArray;
	
	void addDimValue(List<Object> row) {
		// The loop bound is the number of index groups, so allCombDimDomain must have at least
		// that many sets.
		for(int i = 0; i < combDimIndicesArray.length; i++) {
			Set<CombRowKey> valueSet = allCombDimDomain[i];
			valueSet.add(getCombDimValue(row,i));
		}
	}
	
	CrossHeaderInfo[] buildCrsHeader(MrsCrossDescriptor mrsCrossDesc,int typeLocation,int colDimNum
			, MetaDataVO[] crsValueMetaData) {
		// The type dimension's position is counted across column dimensions first and then row
		// dimensions; e.g. colDimNum=2, typeLocation=3 gives the row header type position 1 and
		// the column header -1.
		boolean typeAtRow = colDimNum <= typeLocation;
		
		//处理Row值
		String[] combRowDimName = new String[combRowDimNum];
		// Java cannot create a generic array directly, so a raw Set array is created and cast.
		Set<CombRowKey>[] combRowDimDomain = (Set<CombRowKey>[]) new Set[combRowDimNum];
		System.arraycopy(allComboDimName, 0, combRowDimName, 0, combRowDimNum);
		// Only references are copied, so both headers share the domain sets held here.
		System.arraycopy(allCombDimDomain, 0, combRowDimDomain, 0, combRowDimNum);
		CrossHeaderInfo rowHeaderInfo = new CrossHeaderInfo();
		rowHeaderInfo.setDimData(combRowDimName, combRowDimDomain, 
				typeAtRow ? typeLocation - colDimNum : -1, mrsCrossDesc.isBRowTotal(), crsValueMetaData);
		
		//处理Column值
		String[] combColDimName = new String[allComboDimName.length-combRowDimNum];
		Set<CombRowKey>[] combColDimDomain = (Set<CombRowKey>[] ) new Set[allCombDimDomain.length-combRowDimNum];
		System.arraycopy(allComboDimName, combRowDimNum, combColDimName, 0, combColDimName.length);
		System.arraycopy(allCombDimDomain, combRowDimNum, combColDimDomain, 0, combColDimDomain.length);
		CrossHeaderInfo colHeaderInfo = new CrossHeaderInfo();
		colHeaderInfo.setDimData(combColDimName, combColDimDomain
				, typeAtRow ? -1 : typeLocation, mrsCrossDesc.isBColTotal(), crsValueMetaData);
		return new CrossHeaderInfo[]{rowHeaderInfo,colHeaderInfo};
	}
	
	Set<CombRowKey>[] getAllCombDimDomain() {
		return allCombDimDomain;
	}

	String[] getAllComboDimName() {
		return allComboDimName;
	}

	int[][] getCombDimIndicesArray() {
		return combDimIndicesArray;
	}
	
	private CombRowKey getCombDimValue(List<Object> row, int dim) {
		int[] dimIndex = combDimIndicesArray[dim];
		// Reads the values at this dimension's column indices and wraps them as one combined key.
		Object[] oa = MemoryResultSetUtils.fetchObject(row, dimIndex);
		return new CombRowKey(oa);
	}
	int getCombRowDimNum() {
		return combRowDimNum;
	}
	
	void setAllComboDimName(String[] allDimName) {
		this.allComboDimName = allDimName;
		// Replaces any earlier domains with fresh empty HashSets, so values collected before this
		// call are dropped.
		allCombDimDomain = (Set<CombRowKey>[] )new Set[allDimName.length];
		for(int i = 0; i < allDimName.length;i++)
			allCombDimDomain[i] = new HashSet<CombRowKey>();
	}
	
	void setCombDimIndicesArray(int[][] combDimIndicesArray) {
		this.combDimIndicesArray = combDimIndicesArray;
	}
	
	void setCombRowDimNum(int combRowDimNum) {
		this.combRowDimNum = combRowDimNum;
	}
	
	void setSortedCombDimDomain(int dimOrder,List<CombRowKey> domainValue) {
		Set<CombRowKey> domainValueSet = new LinkedHashSet<CombRowKey>();//保持排序后的顺序
		int index = 0;
		for(CombRowKey key : domainValue) {
			// Ids run 0, 1, 2… in list order, so after sorting the id gives each key's position in
			// the domain.
			key.setId(index++);
			domainValueSet.add(key);
		}
		getAllCombDimDomain()[dimOrder] = domainValueSet;
	}
}
