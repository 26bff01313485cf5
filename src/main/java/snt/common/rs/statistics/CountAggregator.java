/*
 * Counts the rows of one column from beginRow up to endRow, or, with the ignore-null type, only
 * its non-null values. It follows the same call order and range caching as the average aggregator,
 * except that the cache holds a plain Integer count per range. Cached counts covering the start of
 * the range are added to a count of the remaining rows.
 */
package snt.common.rs.statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本聚合器主要是计算条数的！而不是总和！
 *
 */
public class CountAggregator implements IAggregator {

	private AggreColDescriptor aggreColDescriptor;

	private AggreContext aggreContext;

	private int beginRow;

	/**
	 * True when the aggregate type equals COUNT_IGNORE_NULL.
	 */
	private boolean bIgnoreNull;

	private int colIndex;

	private int endRow;

	private Map<Integer, List<AggrResult>> formerAggrResultMap = null;
	private List<Object> formerAggrResultList = null;


	public Object getValue() throws Exception {
		int result = 0;
		int formerEndRow = beginRow;
		if (aggreContext.isUseFormerAggrResult()) {
			formerEndRow = UseFormerAggrResultUtil.getFormerAggrResult(formerAggrResultMap, beginRow, endRow, formerAggrResultList);
			if( formerEndRow > beginRow ) { // 说明 use到了以前的结果,需要自己去计算从beginRow到formerEndRow-1这一段的结果
				for( Iterator<Object> iter=formerAggrResultList.iterator(); iter.hasNext(); ) {
					Integer formerResult = (Integer)iter.next();
					// Null cache entries add nothing.
					if( formerResult != null ) {
						result += formerResult.intValue();
					}
				}
			}
			if (formerEndRow == endRow) {
				UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap, beginRow, endRow, new Integer(result));
				return result;
			}
		}

		Object[] data = aggreContext.fetchOrigMrsColValues(colIndex, formerEndRow, endRow);
		
		int dataNotNull = 0;

		int dn = data.length;
		for (int i = 0; i < dn; i++) {
			if (data[i] != null) {
				dataNotNull++;
			}
		}

		// Example: values A, null, B over three rows count 2 when ignoring nulls and 3 otherwise,
		// plus any cached count.
		int count = (bIgnoreNull ? dataNotNull : endRow - formerEndRow) + result;
		
		if (aggreContext.isUseFormerAggrResult()) {
			UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap, beginRow, endRow, new Integer(count));
		}
		
		return new Integer(count);
	}

	public void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		this.setIgnoreNull(IAggregateConst.COUNT_IGNORE_NULL.equalsIgnoreCase(this.aggreColDescriptor
				.getAggrType()));
		try {
			// Requires setAggreContext first; a failed lookup becomes an IllegalArgumentException.
			this.colIndex = aggreContext
					.fetchMrsColIndices(new String[] { this.aggreColDescriptor.getColName() })[0];
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext = aggreContext;
		if (this.aggreContext.isUseFormerAggrResult()) {
			if (formerAggrResultMap == null) {
				formerAggrResultMap = new HashMap<Integer, List<AggrResult>>();
				formerAggrResultList = new ArrayList<Object>();
			} else {
				formerAggrResultMap.clear();
				formerAggrResultList.clear();
			}
		}
	}

	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	private void setIgnoreNull(boolean bIgnoreNull) {
		this.bIgnoreNull = bIgnoreNull;
	}
}
