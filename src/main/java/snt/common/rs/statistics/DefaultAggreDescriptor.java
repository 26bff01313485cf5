/*
 * Holds the settings of a grouped summary as a bean: which items to group by and aggregate, which
 * columns to keep, where totals go and how they are flagged, and how source rows appear. Most
 * members are plain getters and setters. The copy constructor and the lazily derived list of kept
 * columns are the only parts with logic. List setters keep the given list itself, while the copy
 * constructor puts the source's elements into new lists, so each copy's lists can change
 * separately.
 */
package snt.common.rs.statistics;

import java.util.ArrayList;
import java.util.List;

import snt.common.bean.JavaBean;

/**
 * <p>
 * Title: DefaultAggreDescriptor.java
 * </p>
 * 
 * <p>
 * Descrpiton: 自助汇总的缺省实现类
 * </p>
 */
@JavaBean
public class DefaultAggreDescriptor extends AggreDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Group items may be column descriptors, FakeCodeGradeDescriptor instances or other objects
	 * read through toString.
	 */
	private List<Object> groupItems = null;
	private List<Object> aggreItems = null;
	private int beginAggreGrade = 0;
	/**
	 * Null until set explicitly or first derived by getReserveCols.
	 */
	private List<String> reserveCols = null;
	private boolean bTotalCompute = true;
	private boolean bAggreUp = false;
	private boolean bTotalAtLast = true;
	private boolean bReserveCols = true;
	private boolean bIncludeOrigData = true;
	private boolean bClearGroupKeysInOrigData = true;
	private String totalFlagCol;
	private String totalFlag = "\ufffd\u03fc\ufffd";
	private List<Object> extraOrderByCols;
	private boolean filterIllegalData = false;
	/**
	 * Two spaces by default; the copy constructor overwrites it with the source's value, null
	 * included.
	 */
	private String indentHolder = "  ";

	public DefaultAggreDescriptor() {}

	// 拷贝构造函数
	public DefaultAggreDescriptor(AggreDescriptor aggreDescriptor) {
		
		// With a null source, every field keeps its default.
		if (aggreDescriptor != null) {
			// Only the list containers are new; the elements themselves are shared with the
			// source.
			if (aggreDescriptor.getAggreItems() != null) {
				List<Object> aggreItems = new ArrayList<Object>();
				aggreItems.addAll(aggreDescriptor.getAggreItems());
				setAggreItems(aggreItems);
			}
			setAggreUp(aggreDescriptor.isAggreUp());
			setBeginAggreGrade(aggreDescriptor.getBeginAggreGrade());
			setBReserveCols(aggreDescriptor.isBReserveCols());
			setClearGroupKeysInOrigData(aggreDescriptor.isClearGroupKeysInOrigData());
			if (aggreDescriptor.getExtraOrderByCols() != null) {
				List<Object> extraOrderCols = new ArrayList<Object>();
				extraOrderCols.addAll(aggreDescriptor.getExtraOrderByCols());
				setExtraOrderByCols(extraOrderCols);
			}
			setFilterIllegalData(aggreDescriptor.isFilterIllegalData());
			if (aggreDescriptor.getGroupItems() != null) {
				List<Object> groupItems = new ArrayList<Object>();
				groupItems.addAll(aggreDescriptor.getGroupItems());
				setGroupItems(groupItems);
			}
			setIncludeOrigData(aggreDescriptor.isIncludeOrigData());
			setIndentHolder(aggreDescriptor.getIndentHolder());
			// Explicit kept columns are read only from another DefaultAggreDescriptor, through the
			// explicit getter. A list the source has not yet derived stays unset here and is later
			// derived from the copied group items.
			if (aggreDescriptor instanceof DefaultAggreDescriptor) {
				DefaultAggreDescriptor dftAggreDesc = (DefaultAggreDescriptor) aggreDescriptor;
				if (dftAggreDesc.getReserveColsExplicitly() != null) {
					List<String> reserveCols = new ArrayList<String>();
					reserveCols.addAll(dftAggreDesc.getReserveColsExplicitly());
					setReserveColsExplicitly(reserveCols);
				}
			}
			setTotalAtLast(aggreDescriptor.isTotalAtLast());
			setTotalCompute(aggreDescriptor.isTotalCompute());
			// Source strings are copied as they are, so a null total flag or flag column in the
			// source replaces the values here.
			setTotalFlag(aggreDescriptor.getTotalFlag());
			setTotalFlagColumn(aggreDescriptor.getTotalFlagColumn());
		}
	}

	/**
	 * @return Returns the aggreItems.
	 */
	public List<Object> getAggreItems() {
		return this.aggreItems;
	}

	/**
	 * 返回开始汇总到哪个级别 用于分级编码
	 * 
	 * @return Returns the beginAggreGrade.
	 */
	public int getBeginAggreGrade() {
		return this.beginAggreGrade;
	}

	/**
	 * @return Returns the extraOrderByCols.
	 */
	public List<Object> getExtraOrderByCols() {
		return this.extraOrderByCols;
	}

	/**
	 * @return Returns the groupItems.
	 */
	public List<Object> getGroupItems() {
		return this.groupItems;
	}

	/**
	 * @return Returns the indentHolder.
	 */
	public String getIndentHolder() {
		return this.indentHolder;
	}

	/**
	 * 返回要发放到结果集中的列， 在缺省情况下，就是groupItems 对应的列
	 * 
	 * @return Returns the reserveCols.
	 */
	public List<String> getReserveCols() {
		// Derived once from groupItems and then cached in reserveCols, so group items changed
		// later are not reflected, and getReserveColsExplicitly returns the derived list from then
		// on. Returns null when neither list is set.
		if (this.reserveCols == null && this.groupItems != null) {
			this.reserveCols = new ArrayList<String>(this.groupItems.size());
			for (int i = 0, gn = this.groupItems.size(); i < gn; i++) {
				Object item = this.groupItems.get(i);
				// FakeCodeGradeDescriptor is tested before ColDescriptor and contributes the
				// column name of its parent-child descriptor.
				if (item instanceof FakeCodeGradeDescriptor) {
					FakeCodeGradeDescriptor fcgDesc = (FakeCodeGradeDescriptor) item;
					this.reserveCols.add(fcgDesc.getParentChildDescriptor().getColName());
				} else if (item instanceof ColDescriptor) {
					this.reserveCols.add(((ColDescriptor)item).getColName());
				} else {
					// Example: a plain String item "dept" keeps the column "dept".
					this.reserveCols.add(item.toString());
				}
			}
		}
		return this.reserveCols;
	}

	public List<String> getReserveColsExplicitly() {
		return this.reserveCols;
	}

	/**
	 * @return Returns the totalFlag.
	 */
	public String getTotalFlag() {
		return this.totalFlag;
	}

	/**
	 * @return Returns the totalFlagCol.
	 */
	public String getTotalFlagColumn() {
		return this.totalFlagCol;
	}

	/**
	 * @return Returns the bAggreUp.
	 */
	public boolean isAggreUp() {
		return this.bAggreUp;
	}

	public boolean isClearGroupKeysInOrigData() {
		return this.bClearGroupKeysInOrigData;
	}

	public boolean isFilterIllegalData() {
		return this.filterIllegalData;
	}

	/**
	 * @return Returns the bIncludeOrigData.
	 */
	public boolean isIncludeOrigData() {
		return this.bIncludeOrigData;
	}

	public boolean isBReserveCols() {
		return this.bReserveCols;
	}

	/**
	 * @return Returns the bTotalAtLast.
	 */
	public boolean isTotalAtLast() {
		return this.bTotalAtLast;
	}

	/**
	 * @return Returns the bTotalCompute.
	 */
	public boolean isTotalCompute() {
		return this.bTotalCompute;
	}

	/**
	 * @param aggreItems
	 *            The aggreItems to set.
	 */
	public void setAggreItems(List<Object> aggreItems) {
		this.aggreItems = aggreItems;
	}

	/**
	 * @param aggreUp
	 *            The bAggreUp to set.
	 */
	public void setAggreUp(boolean aggreUp) {
		this.bAggreUp = aggreUp;
	}

	/**
	 * 设置需要开始汇总到的级别
	 * 
	 * @param beginAggreGrade
	 *            The beginAggreGrade to set.
	 */
	public void setBeginAggreGrade(int beginAggreGrade) {
		this.beginAggreGrade = beginAggreGrade;
	}

	public void setBReserveCols(boolean reserveCols) {
		this.bReserveCols = reserveCols;
	}

	public void setClearGroupKeysInOrigData(boolean bClearGroupKeysInOrigData) {
		this.bClearGroupKeysInOrigData = bClearGroupKeysInOrigData;
	}

	/**
	 * @param extraOrderByCols
	 *            The extraOrderByCols to set.
	 */
	public void setExtraOrderByCols(List<Object> extraOrderByCols) {
		this.extraOrderByCols = extraOrderByCols;
	}

	public void setFilterIllegalData(boolean filterIllegalData) {
		this.filterIllegalData = filterIllegalData;
	}

	/**
	 * @param groupItems
	 *            The groupItems to set.
	 */
	public void setGroupItems(List<Object> groupItems) {
		// Stores the list itself without copying; changing groupItems does not reset a reserveCols
		// list already derived.
		this.groupItems = groupItems;
	}

	/**
	 * @param includeOrigData
	 *            The bIncludeOrigData to set.
	 */
	public void setIncludeOrigData(boolean includeOrigData) {
		this.bIncludeOrigData = includeOrigData;
	}

	/**
	 * @param indentHolder
	 *            The indentHolder to set.
	 */
	public void setIndentHolder(String indentHolder) {
		this.indentHolder = indentHolder;
	}

	public void setReserveColsExplicitly(List<String> reserveCols) {
		// An explicit list here takes the place of the one getReserveCols would derive.
		this.reserveCols = reserveCols;
	}

	/**
	 * @param totalAtLast
	 *            The bTotalAtLast to set.
	 */
	public void setTotalAtLast(boolean totalAtLast) {
		this.bTotalAtLast = totalAtLast;
	}

	/**
	 * @param totalCompute
	 *            The bTotalCompute to set.
	 */
	public void setTotalCompute(boolean totalCompute) {
		this.bTotalCompute = totalCompute;
	}

	/**
	 * @param totalFlag
	 *            The totalFlag to set.
	 */
	public void setTotalFlag(String totalFlag) {
		this.totalFlag = totalFlag;
	}

	/**
	 * @param totalFlagCol
	 *            The totalFlagCol to set.
	 */
	public void setTotalFlagColumn(String totalFlagCol) {
		this.totalFlagCol = totalFlagCol;
	}

}
