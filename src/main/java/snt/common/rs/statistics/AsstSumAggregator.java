/*
 * Sums a numeric column separately for each value of an assistant column, over the detail values
 * listed in the descriptor's supplementary string, and returns the totals as an AsstSumValue.
 * setAggreContext must be called before setAggreColDescriptor, because column indices are resolved
 * through the context. setBeginRow and setEndRow then set the range for each getValue. When the
 * context allows reuse, getValue starts from saved results for a leading part of the range, adds
 * only the remaining rows, and saves the new result.
 */
package snt.common.rs.statistics;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import snt.common.rs.MemoryResultSetUtils;

/**
 * 辅助项汇总（仅针对辅助项和金额从一个表中查询的情况）
 *
 */
public class AsstSumAggregator implements IAggregator {
	
	/**
	 * Accepts a bracketed, comma-separated list with a non-empty first item and no nested brackets
	 * or commas inside an item: "[dept,A,B]" matches, "[,A]" does not.
	 */
	private static Pattern pattern = Pattern.compile("\\[[^\\[\\],]+(,[^\\[\\],]*)*\\]");
	private AggreColDescriptor aggreColDescriptor;
	private AggreContext aggreContext;
	/**
	 * Stays -1 unless a supplementary string has been parsed.
	 */
	private int asstColIndex = -1;//辅助项列索引
	private int beginRow;
	private int colIndex;
	private int endRow;
	
	//辅助项明细
	private LinkedHashMap<Object, Number> asstItems = null;
	
    //用于使用以前的汇总结果优化计算
	private Map<Integer, List<AggrResult>> formerAggrResultMap = null;
	/**
	 * Filled by getFormerAggrResult with saved results that getValue adds into the new sum.
	 */
	private List<Object> formerAggrResultList = null;

	public Object getValue() throws Exception {
		// BigDecimal arithmetic is used when a scale is set or the source column is DECIMAL;
		// otherwise values are summed as doubles.
		boolean useDecimal = (aggreColDescriptor.getScale() != Integer.MIN_VALUE ||
			aggreContext.getOrigMrsColType(colIndex) == Types.DECIMAL);
		// The detail map is copied, so each call starts from the listed keys in their original
		// order and leaves the template untouched.
		AsstSumValue sumValue = new AsstSumValue((Map)asstItems.clone());
        //不使用以前的结果时就是块内起始行号
		int formerEndRow = beginRow;
        if (aggreContext.isUseFormerAggrResult()) {
            // The return value is the row up to which saved results already cover the range. For
            // example, for rows 0 to 10 with a saved result up to row 6, only rows 6 to 10 are
            // read below.
            formerEndRow =
                    UseFormerAggrResultUtil.getFormerAggrResult(formerAggrResultMap, beginRow, endRow, formerAggrResultList);
            if (formerEndRow > beginRow) {//已有以前的汇总结果，在此基础上继续加
                 for (Iterator iter = formerAggrResultList.iterator(); iter.hasNext();) {
                    AsstSumValue formerResult = (AsstSumValue)iter.next();
                    sumValue.add(formerResult);
                } 
            }
            if (formerEndRow == endRow) {//以前的结果已覆盖整个区域，不用重新计算了
            	// The result saved for this range is the value before setScale is applied below.
            	UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap,
            			beginRow, endRow, sumValue);
                if (aggreColDescriptor.getScale() != Integer.MIN_VALUE) {
                	sumValue = sumValue.setScale(aggreColDescriptor.getScale());
                }
                return sumValue;
            }
        }
		// Both arrays come from the same row span, so index i pairs a value with its assistant
		// key.
		Object[] data = aggreContext.fetchOrigMrsColValues(colIndex, formerEndRow, endRow);
		Object[] asst = aggreContext.fetchOrigMrsColValues(asstColIndex, formerEndRow, endRow);
		int dn=data.length;
		for (int i=0;i<dn;i++) {
			Number value = useDecimal ? MemoryResultSetUtils.getValueAsBigDecimal(data[i]) :
                    Double.valueOf(MemoryResultSetUtils.getValueAsDouble(data[i]));
			sumValue.add(asst[i], value);
		}
        if (aggreContext.isUseFormerAggrResult()) {//保存本次结果供后续计算使用
            UseFormerAggrResultUtil.putAggrResult(formerAggrResultMap,
                    beginRow, endRow, sumValue);
        }
		if(aggreColDescriptor.getScale() != Integer.MIN_VALUE) {
            sumValue = sumValue.setScale(aggreColDescriptor.getScale()); //本次结果
        }
        return sumValue;
	}

	public void setAggreColDescriptor(
			AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		try {
			// The lookup goes through aggreContext, so setAggreContext must already have been
			// called.
			colIndex=aggreContext.fetchMrsColIndices(
					new String[]{this.aggreColDescriptor.getColName()})[0];
			if(this.aggreColDescriptor.getSupplementary() != null) {
				//参数格式: [列名,明细项1,明细项2,...]
				Matcher m = pattern.matcher(this.aggreColDescriptor.getSupplementary());
				if(!m.matches()) throw new IllegalArgumentException("Assistant sum's supplementary is illegal!");
				// Brackets and commas are all delimiters, so the first token is the assistant
				// column name and the rest are detail values.
				StringTokenizer st = new StringTokenizer(this.aggreColDescriptor.getSupplementary(), "[],");
				//第一项为辅助项列名
				String colAsst = st.nextToken();
				asstColIndex = aggreContext.fetchMrsColIndices(new String[]{colAsst.trim()})[0];
				//其余为辅助项明细
				asstItems = new LinkedHashMap<Object, Number>();
				while(st.hasMoreTokens()) {
					String unit = st.nextToken().trim();
					if(unit.length() > 0) { //忽略空的明细项
						// Details start with no value; a repeated detail collapses into one key.
						asstItems.put(unit, null);
					}
				}
			}
		} catch(Exception ex) {
			// Any lookup or parsing failure is rethrown as IllegalArgumentException with the cause
			// attached.
			throw new IllegalArgumentException(ex);
		}
	}

	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext=aggreContext;
        // A reused instance clears its saved results so that values from an earlier run cannot
        // leak into this one.
        if (this.aggreContext.isUseFormerAggrResult()) {
            if (formerAggrResultMap == null) {
                formerAggrResultMap = new HashMap<Integer, List<AggrResult>>();
                formerAggrResultList = new ArrayList<Object>();
            } else { //避免原来有值带入当前计算
                formerAggrResultMap.clear();
                formerAggrResultList.clear();
            }
        }
	}

	public void setBeginRow(int beginRow){
		this.beginRow=beginRow;
	}
	public void setEndRow(int endRow){
		this.endRow=endRow;
	}
}
