/*
 * Serializable settings bean for building a cross table: row, column and value dimension names, a
 * statistic code per value, total flags, placeholders and optional per-dimension value orders. The
 * two-argument setCrsVals keeps value names and their codes in step by padding the code array and
 * rebuilding a case-insensitive name-to-code map. The other name and code setters route through it
 * once names exist. getCrsValStatType(String) reads that map, so a value name must be registered
 * through one of these setters before it is looked up.
 */
package snt.common.rs.cross;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import snt.common.bean.JavaBean;

@JavaBean
public class MrsCrossDescriptor implements Serializable {
	private static final long serialVersionUID = 1111L;
	
	// 是否计算合计
	private boolean bRowTotal = false;
	private boolean bColTotal = false;
	// 维度分隔符
	private String strDelim = "";

	//行维度定义数组
	private String[] crsRows=null;
	//列维度定义数组
	private String[] crsCols = null;
	//结果名数组
	private String[] crsVals = null;
	// 统计类别
	private int[] crsValStatType = null;

	/**
	 * Keys are upper-cased value names, so lookups ignore case; the map stays null until
	 * setCrsVals runs.
	 */
	private Map<String, Integer> hmCrsValStatType = null;

	private Map<String, List<Object>> dimValueOrder = null;

	// 替代空或异常字符
	private String strErrorPlaceHolder = "";
	private String strNullPlaceHolder = "";

	private boolean bIncludeRowHeader = false;

	public boolean isBColTotal() {
		return bColTotal;
	}

	public void setBColTotal(boolean colTotal) {
		bColTotal = colTotal;
	}

	public boolean isBRowTotal() {
		return bRowTotal;
	}

	public void setBRowTotal(boolean rowTotal) {
		bRowTotal = rowTotal;
	}

	public boolean isBIncludeRowHeader() {
		return bIncludeRowHeader;
	}

	public void setBIncludeRowHeader(boolean includeRowHeader) {
		bIncludeRowHeader = includeRowHeader;
	}

	public String[] getCrsCols() {
		return crsCols;
	}

	public void setCrsCols(String[] crsCols) {
		this.crsCols = crsCols;
	}

	public String[] getCrsRows() {
		return crsRows;
	}

	public void setCrsRows(String[] crsRows) {
		this.crsRows = crsRows;
	}

	public String[] getCrsVals() {
		return crsVals;
	}

	/**
	 * @deprecated 此接口强类型变弱，不推荐再使用。请用setCrsVals(String[] crsVals,
	 *             int[] crsValStatType)。
	 * @param crsVals
	 */
	@Deprecated
	public void setCrsVals(String[] crsVals) {
		this.crsVals = crsVals;
		// Re-applies the stored codes so padding and the lookup map follow the new names; with
		// null names the map keeps its old content.
		if (crsVals != null) {
			setCrsVals(crsVals, crsValStatType);
		}
	}

	public void setCrsVals(String[] crsVals, int[] crsValStatType) {
		this.crsVals = crsVals;
		// crsVals must be non-null here, since its length sizes the code array. Missing codes
		// default to CRS_STAT_SUM: names {a, b, c} with codes {CRS_STAT_MAX} become {3, 0, 0}.
		if (crsValStatType == null) {
			crsValStatType = new int[crsVals.length];
			Arrays.fill(crsValStatType, ICrossContants.CRS_STAT_SUM);
		} else if (crsValStatType.length < crsVals.length) {
			int[] newStatType = new int[crsVals.length];
			System.arraycopy(crsValStatType, 0, newStatType, 0,
					crsValStatType.length);
			Arrays.fill(newStatType, crsValStatType.length, crsVals.length,
					ICrossContants.CRS_STAT_SUM);
			crsValStatType = newStatType;
		}
		// A code array longer than the names is kept whole; its extra trailing codes have no name
		// and never reach the map.
		this.crsValStatType = crsValStatType;
		hmCrsValStatType = new HashMap<String, Integer>();
		for (int i = 0; i < this.crsVals.length; i++) {
			// A repeated name, ignoring case, keeps the code of its last occurrence.
			hmCrsValStatType.put(this.crsVals[i].toUpperCase(), new Integer(
					this.crsValStatType[i]));
		}
	}

	public String getStrDelim() {
		return strDelim;
	}

	public void setStrDelim(String strDelim) {
		this.strDelim = strDelim;
	}

	public int[] getCrsValStatType() {
		return crsValStatType;
	}


	public void setCrsValStatType(int[] crsValStatType) {
		this.crsValStatType = crsValStatType;
		if (crsVals != null) {
			setCrsVals(crsVals, crsValStatType);
		}
	}

	/**
	 *
	 * @param crsValName
	 *            结果集名称
	 * @return 结果集类型
	 */
	public int getCrsValStatType(String crsValName) {
		// Throws IllegalArgumentException for a name never registered.
		Integer type = hmCrsValStatType.get(crsValName.toUpperCase());
		if (type == null)
			throw new IllegalArgumentException("" + crsValName + "");
		return type.intValue();
	}

	private Map<String, List<Object>> getDimValueOrderMap() {
		// Created on first use so the setter and getter below never see a null map.
		if (dimValueOrder == null) {
			dimValueOrder = new HashMap<String, List<Object>>();
		}
		return dimValueOrder;
	}

	public void setDimValueOrder(String dimName, List<Object> valueOrder) {
		getDimValueOrderMap().put(dimName, valueOrder);
	}

	public List<Object> getDimValueOrder(String dimName) {
		return getDimValueOrderMap().get(dimName);
	}

	public String getStrErrorPlaceHolder() {
		return strErrorPlaceHolder;
	}

	public void setStrErrorPlaceHolder(String strErrorPlaceHolder) {
		this.strErrorPlaceHolder = strErrorPlaceHolder;
	}

	public String getStrNullPlaceHolder() {
		return strNullPlaceHolder;
	}

	public void setStrNullPlaceHolder(String strNullPlaceHolder) {
		this.strNullPlaceHolder = strNullPlaceHolder;
	}

	@Deprecated
	public Map<String, Integer> getHmCrsValStatType() {
		return hmCrsValStatType;
	}

	@Deprecated
	public void setHmCrsValStatType(Map<String, Integer> hmCrsValStatType) {
		this.hmCrsValStatType = hmCrsValStatType;
	}

	@Deprecated
	public Map<String, List<Object>> getDimValueOrder() {
		return dimValueOrder;
	}

	@Deprecated
	public void setDimValueOrder(Map<String, List<Object>> dimValueOrder) {
		this.dimValueOrder = dimValueOrder;
	}
}
