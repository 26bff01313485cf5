/*
 * Keeps running totals keyed by an auxiliary value, in the order keys first arrive, and can merge,
 * round and print them. Sums go through the shared jep Add function. Rounded copies come back as
 * new objects holding BigDecimal values, and toString lists each non-null total with its key.
 */
package snt.common.rs.statistics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.nfunk.jep.function.Add;

/**
 * <p>
 * Title: AsstSumValue.java
 * </p>
 * 
 * <p>
 * Descrpiton: 辅助求和
 * </p>
 */
public class AsstSumValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Add add = new Add();

	private Map<Object, Number> sumMap = null;
	
	private String unknown = "UNKNOWN";

	public AsstSumValue() {
		sumMap = new LinkedHashMap<Object, Number>();
	}

	public AsstSumValue(Map<Object, Number> sumMap) {
		// The given map becomes the backing map itself, so later adds write into it; null falls
		// back to an empty ordered map.
		this.sumMap = sumMap;
		if( this.sumMap == null) this.sumMap = new LinkedHashMap<Object, Number>();
	}

	public void add(AsstSumValue asstSumValue) {
		if (asstSumValue != null && asstSumValue.sumMap != null) {
			for (Object asst : asstSumValue.sumMap.keySet()) {
				Number value = asstSumValue.sumMap.get(asst);
				// Null totals in the other object are skipped rather than merged.
				if (value != null) {
					this.add(asst, value);
				}
			}
		}
	}

	public void add(Object asst, Number value) {
		// 辅助类不存在
		if (!sumMap.containsKey(asst)) {
			// A key's first value is stored as given, even null; a later add for that key reads
			// the null as 0.
			sumMap.put(asst, value);
		} else { // 辅助类已存在 (累加)
			Number dValue = sumMap.get(asst);
			dValue = dValue == null ? new Double(0) : dValue;
			value = value == null ? new Double(0) : value;
			// Example: add("A", 2) then add("A", 3) leaves 5 under "A".
			sumMap.put(asst, add.add(dValue, value));
		}
	}
	
	/**
	 * 
	 * @param scale
	 * @return 返回一个新的对象,不对当前的AsstSumValue对象进行操作
	 */
	public AsstSumValue setScale(int scale){
		AsstSumValue scaledSumValue = new AsstSumValue();
		
		Object key = null;
		Number value = null;
		for( Iterator it=sumMap.keySet().iterator(); it.hasNext(); ){
			key = it.next();
			value = sumMap.get(key);
			
			if(value == null){
				scaledSumValue.sumMap.put(key, null);
				continue;
			}
			
			// Going through toString keeps the printed decimal digits, so a Double 2.345 at scale
			// 2 rounds half-up to 2.35.
			BigDecimal d = new BigDecimal( value.toString() );
			d = d.setScale(scale, BigDecimal.ROUND_HALF_UP);
			scaledSumValue.sumMap.put(key, d);
		}
		
		return scaledSumValue;
	}
	
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		boolean first = true;
		Object key, value;
		for( Iterator it=sumMap.keySet().iterator(); it.hasNext(); ) {
			key = it.next();
			value = sumMap.get(key);
			if( value == null ) {
				continue;
			}
			
			if (first) {
				first = false;
			} else {
				strbuf.append(", ");
			}
			strbuf.append(value).append(" ");
			// Example: {A=5, null=2} prints "5 A, 2 UNKNOWN".
			strbuf.append(key == null?unknown:key);
		}
		return strbuf.toString();
	}
}
