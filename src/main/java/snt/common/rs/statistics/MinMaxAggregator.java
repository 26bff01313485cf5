/*
 * Computes the minimum or maximum of one column over the rows from beginRow to endRow of an
 * in-memory result set. For numeric columns it returns a Number; for other columns it returns the
 * extreme Comparable. Callers set the context first, then the column descriptor (which resolves
 * the column index and picks min or max), then the row bounds, and then call getValue. When the
 * context enables reuse, each range's result is kept in a map keyed by begin row. getValue then
 * folds in the cached segments that chain on from beginRow, scans only the rows after them, and
 * caches its own range.
 */
package snt.common.rs.statistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import snt.common.rs.MemoryResultSetUtils;

// 取最大最小的整合器
public class MinMaxAggregator implements IAggregator {

	/**
	 * Cache of earlier range results keyed by begin row, plus a scratch list that the lookup fills
	 * with the cached values chaining on from beginRow; both are created only when setAggreContext
	 * sees reuse enabled.
	 */
	private Map<Integer, List<AggrResult>> formerAggrResultMap = null;
	private List<Object> formerAggrResultList = null;

	private int colIndex;
	private boolean bMin;

	private int beginRow;
	private int endRow;

	private AggreColDescriptor aggreColDescriptor;
	private AggreContext aggreContext;

	public MinMaxAggregator() {
		this.setMin(false);
	}

	public MinMaxAggregator(boolean bMin) {
		this.setMin(bMin);
	}

	@SuppressWarnings("unchecked")
	public Object getValue() throws Exception {
		// Starting bounds are the largest double for min and its negative for max, so any real
		// value replaces them; if the range has no non-null value, this bound is what gets
		// returned.
		double maxormin = bMin ? Double.MAX_VALUE : -Double.MAX_VALUE;
		BigDecimal dMaxOrMin = bMin ? new BigDecimal(Double.MAX_VALUE)
				: new BigDecimal(-Double.MAX_VALUE);
		Comparable obj = null;

		boolean isNumberType = MemoryResultSetUtils
				.isNumberType(this.aggreContext
						.getOrigMrsColType(this.colIndex));
		// Decimal arithmetic is chosen when a scale is given (Integer.MIN_VALUE meaning none) or
		// the source column is DECIMAL.
		boolean useDecimal = (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
				|| (this.aggreContext.getOrigMrsColType(this.colIndex) == java.sql.Types.DECIMAL);

		int formerEndRow = beginRow;
		if (this.aggreContext.isUseFormerAggrResult()) {
			formerEndRow = UseFormerAggrResultUtil.getFormerAggrResult(
					this.formerAggrResultMap, this.beginRow, this.endRow,
					this.formerAggrResultList);

			if (formerEndRow > this.beginRow) {
				Iterator iter = formerAggrResultList.iterator();
				while (iter.hasNext()) {
					Object o = iter.next();
					if (isNumberType) {
						Number formerResult = (Number) o;
						if (useDecimal) {
							// XOR picks the direction: for min with current 5 and candidate 3, (5
							// < 3) is false and true ^ false replaces it; for max the candidate
							// wins only when it is larger.
							if (bMin
									^ (dMaxOrMin.doubleValue() < formerResult
											.doubleValue()))
								dMaxOrMin = ((BigDecimal) formerResult);
						} else {
							if (bMin
									^ (maxormin < formerResult.doubleValue()))
								maxormin = formerResult.doubleValue();
						}
					} else if (o instanceof Comparable) {
						if (obj == null || (bMin ^ (obj.compareTo(o) < 0)))
							obj = (Comparable) o;
					}
				}
			}

			// Cached segments already reach endRow, so the answer comes from them alone and no
			// rows are read.
			if (formerEndRow == endRow) {
				UseFormerAggrResultUtil.putAggrResult(this.formerAggrResultMap,
						this.beginRow, this.endRow,
						isNumberType ? (useDecimal ? dMaxOrMin : new Double(
								maxormin)) : obj);
				if (isNumberType) {
					Number result = useDecimal ? new BigDecimal(
							dMaxOrMin.toString()) : new Double(maxormin);
					if (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
						result = ((BigDecimal) result).setScale(
								this.aggreColDescriptor.getScale(),
								BigDecimal.ROUND_HALF_UP);
					return result;
				} else
					return obj;
			}
		}

		// Only rows not covered by cached segments are fetched, starting at formerEndRow; null
		// cells are skipped below.
		Object[] data = this.aggreContext.fetchOrigMrsColValues(this.colIndex,
				formerEndRow, this.endRow);

		int dn = data.length;
		for (int i = 0; i < dn; i++) {
			if (data[i] != null) {
				if (isNumberType) {
					double value = MemoryResultSetUtils.getValueAsDouble(data[i]);
					if (useDecimal) {
						if (bMin ^ (dMaxOrMin.doubleValue() < value))
							dMaxOrMin = MemoryResultSetUtils.getValueAsBigDecimal(data[i]);
					} else {
						if (bMin ^ (maxormin < value))
							maxormin = value;
					}
				} else {
					if (data[i] instanceof Comparable) {
						if (obj == null || (bMin ^ (obj.compareTo(data[i]) < 0)))
							obj = (Comparable) data[i];
					}
				}
			}
		}

		// The result for the whole range is cached under beginRow so later ranges starting there
		// can reuse it.
		if (this.aggreContext.isUseFormerAggrResult())
			UseFormerAggrResultUtil.putAggrResult(this.formerAggrResultMap,
					this.beginRow, this.endRow,
					isNumberType ? (useDecimal ? dMaxOrMin : new Double(maxormin))
							: obj);

		if (isNumberType) {
			Number result = useDecimal ? new BigDecimal(dMaxOrMin.toString()) : new Double(maxormin);
			// Rounds half up to the descriptor scale, e.g. 2.345 at scale 2 gives 2.35.
			if (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
				result = ((BigDecimal) result).setScale(this.aggreColDescriptor
						.getScale(), BigDecimal.ROUND_HALF_UP);
			return result;
		} else
			return obj;
	}

	public void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		// The aggregate type decides min or max here, replacing whatever the constructor chose.
		this.setMin(IAggregateConst.MIN.equalsIgnoreCase(this.aggreColDescriptor
				.getAggrType()));
		try {
			// aggreContext must already be set before this call; a failed column lookup is thrown.
			this.colIndex = this.aggreContext
					.fetchMrsColIndices(new String[] { this.aggreColDescriptor
							.getColName() })[0];
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext = aggreContext;
		// With reuse enabled, the cache is allocated once and cleared on later calls, so results
		// from an earlier context are not mixed in.
		if (this.aggreContext.isUseFormerAggrResult()) {
			if (this.formerAggrResultMap == null) {
				this.formerAggrResultMap = new HashMap<Integer, List<AggrResult>>();
				this.formerAggrResultList = new ArrayList<Object>();
			} else {
				this.formerAggrResultMap.clear();
				this.formerAggrResultList.clear();
			}
		}
	}

	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	private void setMin(boolean bMin) {
		this.bMin = bMin;
	}

}
