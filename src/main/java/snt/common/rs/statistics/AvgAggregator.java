/*
 * Computes the average of one column over the rows from beginRow up to endRow, optionally weighted
 * by a supplementary column. Callers set the context first, then the column descriptor, which
 * resolves column indices through that context, then the row range, and then call getValue. When
 * the context allows reuse of earlier results, each unweighted call stores its sum and count per
 * range through UseFormerAggrResultUtil. A later call merges cached pieces from beginRow and reads
 * only the remaining rows. Arithmetic uses BigDecimal when a scale is set or either column is
 * DECIMAL, otherwise double.
 */
package snt.common.rs.statistics;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import snt.common.rs.MemoryResultSetUtils;

/**
 * 求平均值的聚合器，可按辅助列加权
 *
 */
public class AvgAggregator implements IAggregator {

	private AggreColDescriptor aggreColDescriptor;

	private AggreContext aggreContext;

	private int beginRow;

	/**
	 * True when the aggregate type equals AVG_IGNORE_NULL, so only non-null values count in the
	 * divisor.
	 */
	private boolean bIgnoreNull;

	private int colIndex;

	private int endRow;
	
	/**
	 * 用于存储中间过程的平均值结果信息
	 * 
	 */
	static class AvgResult {
		/**
		 * Number of rows or values counted; sum holds the matching running total as a BigDecimal
		 * or a Double.
		 */
		int count;
		Number sum;
		public AvgResult(int count, Number sum) {
			this.count = count;
			this.sum = sum;
		}
		
		/**
		 * 累加
		 * @param avgResult
		 */
		void add(AvgResult avgResult){
			// The merged count grows even when the other sum is null. The sum stays a BigDecimal
			// when it already is one, converting the other side through its string form; otherwise
			// it becomes a double total.
			if( avgResult == null ) return;
			
			this.count += avgResult.count;
			if( avgResult.sum != null ){
				if( this.sum instanceof BigDecimal ){
					this.sum = ((BigDecimal)this.sum).add( avgResult.sum instanceof BigDecimal ? (BigDecimal)(avgResult.sum) : new BigDecimal( avgResult.sum.toString() ) );
				}
				else{
					this.sum = this.sum.doubleValue() + avgResult.sum.doubleValue();
				}
			}
		}
	}
	
	private Map<Integer, List<AggrResult>> formerAggrResultMap = null;
	private List<Object> formerAggrResultList = null;

	/**
	 * Index of the weight column, or -1 when the descriptor names no supplementary column.
	 */
	private int pwrColIndex = -1;

	public Object getValue() throws Exception {
		// A set scale forces decimal mode, which the BigDecimal casts before setScale rely on.
		boolean useDecimal = (aggreColDescriptor.getScale() != Integer.MIN_VALUE) ||
		                     (aggreContext.getOrigMrsColType(colIndex) == Types.DECIMAL) ||
		                     (pwrColIndex >= 0 && aggreContext.getOrigMrsColType(pwrColIndex) == Types.DECIMAL);
		Number result = null;
		int formerEndRow = beginRow;
		AvgResult formerTotalResult = null;
		// Cached results hold no weights, so a weighted average reads all its rows.
		if (aggreContext.isUseFormerAggrResult() && pwrColIndex < 0) {
			formerEndRow = UseFormerAggrResultUtil.getFormerAggrResult(formerAggrResultMap, beginRow, endRow, formerAggrResultList);
			if( formerEndRow > beginRow ) { // 说明 use到了以前的结果,需要自己去计算从beginRow到formerEndRow-1这一段的结果
				// The merged total starts at a zero of the current mode's type, so the decimal
				// casts below hold.
				formerTotalResult = new AvgResult(0, useDecimal ? (Number)new BigDecimal(0) : (Number)(new Double(0)));
				for( Iterator<Object> iter=formerAggrResultList.iterator(); iter.hasNext(); ) {
					AvgResult formerResult = (AvgResult)iter.next();
					formerTotalResult.add( formerResult );
				}
			}
			
			if (formerEndRow == endRow) {
				if( formerTotalResult.count > 0 ) {
					// Division keeps 12 decimal places, rounded half-up, before any descriptor
					// scale is applied.
					result = useDecimal ? ((BigDecimal) formerTotalResult.sum).divide(new BigDecimal(formerTotalResult.count), 12, BigDecimal.ROUND_HALF_UP)
					                    : new Double(formerTotalResult.sum.doubleValue()/formerTotalResult.count);
					if( aggreColDescriptor.getScale() != Integer.MIN_VALUE) {
						result = ((BigDecimal)result).setScale(aggreColDescriptor.getScale(), BigDecimal.ROUND_HALF_UP);
					}
				}
				UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap, beginRow, endRow, formerTotalResult);
				return result;
			}
		}

		Object[] data = aggreContext.fetchOrigMrsColValues(colIndex, formerEndRow, endRow);
		
		double sum = 0;
		BigDecimal dSum = new BigDecimal(0);
		BigDecimal dWeight = new BigDecimal(0);
		int dataNotNull = 0;
		Object[] pwr = null;
		boolean powersum = pwrColIndex >= 0;
		if (powersum) {
			pwr = aggreContext.fetchOrigMrsColValues(pwrColIndex, formerEndRow, endRow);
		}

		int dn = data.length;
		for (int i = 0; i < dn; i++) {
			// Null values never add to the sum; whether they, or their weights, count toward the
			// divisor depends on bIgnoreNull.
			if (powersum && (data[i] != null || !bIgnoreNull))
				dWeight = dWeight.add(MemoryResultSetUtils.getValueAsBigDecimal(pwr[i]));
			if (data[i] == null)
				continue;
			
			if (useDecimal) {
				BigDecimal value = MemoryResultSetUtils.getValueAsBigDecimal(data[i]);
				// Example: values 4 and 8 with weights 1 and 3 give 4 + 24 = 28 over a weight of
				// 4, an average of 7.
				if (powersum) { // 乘以权重
					// Weighted mode adds value times weight and divides by the sum of weights.
					dSum = dSum.add( value.multiply(MemoryResultSetUtils.getValueAsBigDecimal(pwr[i])) );
				} else { // 不乘以权重
					dSum = dSum.add(value);
				}
			} else {
				double value = MemoryResultSetUtils.getValueAsDouble(data[i]);
				sum += (powersum ? (value * MemoryResultSetUtils.getValueAsDouble(pwr[i])) : value);
			}
			dataNotNull++;
		}

		// Example: values 4, null, 8 give a sum of 12. Ignoring nulls, the count is 2 and the
		// average 6; otherwise the count is the row span 3 and the average 4.
		int count = (bIgnoreNull ? dataNotNull : endRow - formerEndRow) + (formerTotalResult == null ? 0 : formerTotalResult.count);
		
		if (useDecimal) {
			if (formerTotalResult != null) {
				dSum = dSum.add((BigDecimal) formerTotalResult.sum);
			}
		} else {
			sum += (formerTotalResult == null ? 0 : formerTotalResult.sum.doubleValue());
		}
		
		// With no rows to count, or no weight, the result stays null instead of dividing by zero.
		if( powersum ? dWeight.signum() != 0 : count > 0 ) {
			result = useDecimal ? dSum.divide(powersum ? dWeight : new BigDecimal(count), 12, BigDecimal.ROUND_HALF_UP)
			                    : new Double(sum / (powersum ? dWeight.doubleValue() : count));
			if( aggreColDescriptor.getScale() != Integer.MIN_VALUE) {
				result = ((BigDecimal)result).setScale(aggreColDescriptor.getScale(), BigDecimal.ROUND_HALF_UP);
			}
		}
		
		if (aggreContext.isUseFormerAggrResult() && !powersum) {
			// The cache holds the unrounded sum and count, not the average, so ranges can be
			// merged exactly. A weighted average never reads it, so it stores nothing.
			UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap, beginRow, endRow, new AvgResult(count, useDecimal ? (Number)dSum : (Number)(Double.valueOf(sum))));
		}
		
		return result;
	}

	public void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		// Needs setAggreContext called first, since column names are resolved to indices through
		// the context; any lookup failure is rethrown as IllegalArgumentException.
		this.setIgnoreNull(IAggregateConst.AVG_IGNORE_NULL.equalsIgnoreCase(this.aggreColDescriptor
				.getAggrType()));
		try {
			this.colIndex = aggreContext
					.fetchMrsColIndices(new String[] { this.aggreColDescriptor.getColName() })[0];
			if( this.aggreColDescriptor.getSupplementary() != null ) {
				this.pwrColIndex = aggreContext.fetchMrsColIndices(new String[] { this.aggreColDescriptor.getSupplementary() })[0];
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}
	
	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext = aggreContext;
		// The cache map and list are created once and cleared on each new context, so results from
		// an earlier context never mix in.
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
