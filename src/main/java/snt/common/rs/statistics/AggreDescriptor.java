package snt.common.rs.statistics;

import java.io.Serializable;
import java.util.List;

public abstract class AggreDescriptor implements Serializable {

	/**
	 * 取分类项,即分组项.
	 *
	 * @return 返回分组项列表,为null代表没有分组项.
	 */
	public List<Object> getAggreItems() {
		return null;
	}

	/**
	 * 当前缩进占位符,默认返回两个空格.
	 *
	 * @return String
	 */
	public String getIndentHolder() {
		return "\u0020\u0020";
	}

	/**
	 * 获取合计标志,在聚集结果集中,使用此值标志该记录行是合计行.
	 *
	 * @return String
	 */
	public String getTotalFlag() {
		return "";
	}

	/**
	 * 获取用于表示合计标志的列名.
	 *
	 * @return String
	 */
	public String getTotalFlagColumn() {
		return null;
	}

	/**
	 * 用于描述聚集分组模式.如果要进行多维分组聚集返回true,否则,返回false,
	 * 在多维分组聚集中,分别对每一组进行聚集计算.
	 *
	 * @return boolean
	 */
	public boolean isAggreUp() {
		return false;
	}

	/**
	 * 用于描述合计方向.
	 *
	 * @return boolean true 合计行在最后, false 合计行在最前.
	 */
	public boolean isTotalAtLast() {
		return true;
	}

	/**
	 * 聚集运算时是否包含原始数据.
	 *
	 * @return true 计算结果中包含原始数据.
	 */
	public boolean isIncludeOrigData() {
		return true;
	}

	/**
	 * 标志是否用合计行.
	 *
	 * @return boolean
	 */
	public boolean isTotalCompute() {
		return true;
	}

	/** 是否清除原始表格中用于分组的列
	 * @return
	 */
	public boolean isClearGroupKeysInOrigData(){
		return true;
	}

	/**
	 * 获得合计的初始级别，默认为0。级别之间的空格占位符由{@link #getIndentHolder()}获取
	 *
	 * @return int 返回初始级别
	 */
	public int getBeginAggreGrade() {
		return 0;
	}

	/**
	 * 取分组项。
	 *
	 * @return 返回分组项列表,为null代表没有分组项.
	 */
	public List<Object> getGroupItems() {
		return null;
	}//end of method

	/**
	 * 取保留的列名列表
	 *
	 * @return List<String>
	 */
	public List<String> getReserveCols() {
		return null;
	}

	/**
	 * 是否过滤非法数据
	 *
	 * @return boolean
	 */
	public boolean isFilterIllegalData() {
		return false;
	}

	public boolean isBReserveCols(){
		return true;
	}

	public List<Object> getExtraOrderByCols(){
		return null;
	}

}
