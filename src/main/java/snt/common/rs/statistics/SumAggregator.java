/*
 * Sums one numeric column over the rows from beginRow to endRow of an in-memory result set. When
 * the descriptor names a supplementary column, it instead sums each row's value times that
 * column's value in the same row. Callers set the context, then the descriptor, then the row
 * bounds, and then call getValue. With reuse enabled, cached sums of earlier ranges chaining on
 * from beginRow are added first, only the remaining rows are scanned, and the total is cached
 * under beginRow.
 */
package snt.common.rs.statistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import snt.common.rs.MemoryResultSetUtils;

public class SumAggregator implements IAggregator {

	private Map<Integer, List<AggrResult>> formerAggrResultMap = null;
	private List<Object> formerAggrResultList = null;

	private int colIndex;
	/**
	 * Index of the multiplier column; -1 means plain summing.
	 */
	private int pwrColIndex = -1;

	private int beginRow;
	private int endRow;

	private AggreColDescriptor aggreColDescriptor;
	private AggreContext aggreContext;

	@SuppressWarnings("unchecked")
	public Object getValue() throws Exception {

		double sum = 0D;
		BigDecimal dSum = new BigDecimal(0);
		int formerEndRow = beginRow;

		// Decimal arithmetic is chosen when a scale is set or when the value column or the
		// multiplier column is DECIMAL. Cached values are then BigDecimal, which the cast in the
		// reuse loop relies on.
		boolean useDecimal = (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
				|| (this.aggreContext.getOrigMrsColType(colIndex) == java.sql.Types.DECIMAL)
				|| (pwrColIndex >= 0 ? (this.aggreContext
						.getOrigMrsColType(pwrColIndex) == java.sql.Types.DECIMAL)
						: false);

		if (this.aggreContext.isUseFormerAggrResult()) {

			formerEndRow = UseFormerAggrResultUtil.getFormerAggrResult(
					this.formerAggrResultMap, beginRow, this.endRow,
					this.formerAggrResultList);

			if (formerEndRow > beginRow) {
				Iterator<Object> iter = formerAggrResultList.iterator();
				while (iter.hasNext()) {
					Number formerResult = (Number) iter.next();
					if (formerResult != null) {
						if (useDecimal) {
							dSum = dSum.add(((BigDecimal) formerResult));
						} else
							sum += formerResult.doubleValue();
					}
				}
			}

			// Cached segments reach endRow, so the total is built from them without reading rows.
			if (formerEndRow == endRow) {
				UseFormerAggrResultUtil.putAggrResult(this.formerAggrResultMap,
						beginRow, this.endRow, useDecimal ? dSum : new Double(sum));
				Number result = useDecimal ? new BigDecimal(dSum.toString())
						: new Double(sum);
				if (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
					result = ((BigDecimal) result).setScale(
							this.aggreColDescriptor.getScale(),
							BigDecimal.ROUND_HALF_UP);
				return result;
			}
		}

		Object[] data = this.aggreContext.fetchOrigMrsColValues(this.colIndex,
				formerEndRow, this.endRow);

		Object[] pwr = null;
		// Weighted sum example: values 2 and 3 with multipliers 4 and 5 give 2*4 + 3*5 = 23.
		boolean powersum = pwrColIndex >= 0;
		if (powersum)
			pwr = this.aggreContext.fetchOrigMrsColValues(pwrColIndex,
					formerEndRow, this.endRow);

		int dn = data.length;
		for (int i = 0; i < dn; i++) {
			// A row whose value is null adds nothing, whatever the multiplier row holds.
			if (data[i] != null) {
				if (useDecimal) {
					BigDecimal value = MemoryResultSetUtils.getValueAsBigDecimal(data[i]);
					if (powersum)
						dSum = dSum.add(value
								.multiply(MemoryResultSetUtils.getValueAsBigDecimal(pwr[i])));
					else
						dSum = dSum.add(value);

				} else {
					double value = MemoryResultSetUtils.getValueAsDouble(data[i]);
					sum += (powersum ? value
							* MemoryResultSetUtils.getValueAsDouble(pwr[i]) : value);
				}
			}
		}

		if (this.aggreContext.isUseFormerAggrResult())
			UseFormerAggrResultUtil.putAggrResult(this.formerAggrResultMap,
					beginRow, this.endRow, useDecimal ? dSum : new Double(sum));

		Number result = useDecimal ? new BigDecimal(dSum.toString()) : new Double(sum);
		// When a scale is set, the result is rounded half up to it. Otherwise a Double or an
		// unrounded BigDecimal is returned, which is 0 for a range with no non-null values.
		if (this.aggreColDescriptor.getScale() != Integer.MIN_VALUE)
			result = ((BigDecimal) result).setScale(
					this.aggreColDescriptor.getScale(),
					BigDecimal.ROUND_HALF_UP);
		return result;
	}

	public void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		try {
			// aggreContext must be set first; a lookup failure is thrown.
			this.colIndex = this.aggreContext
					.fetchMrsColIndices(new String[] { this.aggreColDescriptor
							.getColName() })[0];
			// Naming a supplementary column switches getValue to weighted summing.
			if (this.aggreColDescriptor.getSupplementary() != null)
				this.pwrColIndex = this.aggreContext
						.fetchMrsColIndices(new String[] { this.aggreColDescriptor
								.getSupplementary() })[0];
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext = aggreContext;
		// Enabling reuse allocates the cache once and clears results kept from an earlier context
		// on later calls.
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

}
