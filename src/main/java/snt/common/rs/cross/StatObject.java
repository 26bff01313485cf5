/*
 * Collects the raw values of one cross cell and reduces them to one result by a statistic code
 * from ICrossContants. Callers set the code and column metadata, add values, then call
 * getStatValue. Sum and average read the column type and scale, so the metadata must be set first.
 */
package snt.common.rs.cross;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.MetaDataVO;

/**
 * Statistic object for cross memory result set.
 *
 */
class StatObject {

	private int statType;

	private MetaDataVO metaData;

	private List<Object> valueList = new ArrayList<Object>();

	int getStatType() {
		return statType;
	}

	void setStatType(int statType) {
		this.statType = statType;
	}

	public MetaDataVO getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaDataVO metaData) {
		this.metaData = metaData;
	}

	void addValue(Object value) {
		valueList.add(value);
	}

	Object getStatValue() throws CrossException {
		switch (statType) {
		case ICrossContants.CRS_STAT_SUM:
			return calSum();
		case ICrossContants.CRS_STAT_AVG:
			// Average is allowed only for numeric column types; any other type throws
			// CrossException.
			if (!MemoryResultSetUtils.isNumberType(getMetaData().getColumnType())) {
				throw new CrossException("");
			}
			return calAvg();
		case ICrossContants.CRS_STAT_MIN:
			return this.calMinMax(true);
		case ICrossContants.CRS_STAT_MAX:
			return this.calMinMax(false);
		case ICrossContants.CRS_STAT_COUNT:
			// Counts every added value, nulls included.
			return new Integer(valueList.size());
		default:
			// ERROR!!
			return null;
		}
	}

	private Object calAvg() throws CrossException {
		double sum = 0d;
		int size = valueList.size();
		for (int i = 0; i < size; i++) {
			sum += MemoryResultSetUtils.getValueAsDouble(valueList.get(i));
		}
		// With no values this divides 0 by 0 and yields NaN before the type conversion.
		double avg = sum / valueList.size();

		return MemoryResultSetUtils.changeObject2CorrectType(new Double(avg), getMetaData()
				.getColumnType(), getMetaData().getScale());
	}

	private Object calMinMax(boolean bMin) throws CrossException {
		try {
			// sort value list
			Object[] sorted = valueList.toArray();
			// Sorts by natural order and writes that order back into valueList, so later calls see
			// it reordered. Nulls, mixed or non-comparable types and an empty list raise runtime
			// exceptions, rewrapped as CrossException.
			Arrays.sort(sorted);
			ListIterator<Object> iterator = valueList.listIterator();
			for (int j = 0; j < sorted.length; j++) {
				iterator.next();
				iterator.set(sorted[j]);
			}
			return bMin ? valueList.get(0) : valueList.get(valueList.size() - 1);
		} catch (RuntimeException e) {
			throw new CrossException("", e);
		}
	}

	private Object calSum() throws CrossException {
		try {
			boolean isNumberType = MemoryResultSetUtils.isNumberType(getMetaData().getColumnType());
			if (isNumberType) {
				double sum = 0d;
				int size = valueList.size();
				for (int i = 0; i < size; i++) {
					sum += MemoryResultSetUtils.getValueAsDouble(valueList.get(i));
				}
				// Numeric sum, e.g. 1 and 2.5 give 3.5, then converted to the column's type and
				// scale.
				return MemoryResultSetUtils.changeObject2CorrectType(new Double(sum),
						getMetaData().getColumnType(), getMetaData().getScale());
			} else {
				// Non-numeric columns concatenate the values' string forms in order, e.g. "x",
				// null, "y" gives "xnully".
				StringBuffer strBuf = new StringBuffer();
				int size = valueList.size();
				for (int i = 0; i < size; i++) {
					strBuf.append(valueList.get(i));
				}
				return strBuf.toString();
			}
		} catch (Exception e) {
			throw new CrossException("", e);
		}
	}
}
