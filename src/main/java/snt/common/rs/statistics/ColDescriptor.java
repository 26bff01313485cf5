package snt.common.rs.statistics;

import java.io.Serializable;

/**
 * Title: ColDescriptor.java 列描述接口
 */
public interface ColDescriptor extends Serializable {
	
	/**
	 * Checked: 不可以为空
	 * 
	 * @return
	 */
	public abstract String getColName();

	/**
	 * @return Returns the destColName.
	 */
	public String getDestColName();

	public String getSupplementary();
}
