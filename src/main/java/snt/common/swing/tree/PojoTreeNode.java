/*
 * Tree node whose table values are bean properties of a POJO set through setData, separate from
 * the user object given to the constructor.
 */
package snt.common.swing.tree;

/**
 * @see POJO をデータに持つツリーノードです。
 */
public class PojoTreeNode extends TableTreeNode {
	private static final long serialVersionUID = 1L;
	
	private Object pojo;
	
	public PojoTreeNode(Object userObject) {
		super(userObject);
	}
	
	public Object getData() {
		return pojo;
	}
	
	/**
	 * Until setData is called, reads return null and writes are ignored.
	 */
	public Object getValueAt(String colName) {
		if (pojo == null) {
			return null;
		}
		
		return PojoUtil.getProperty(pojo, colName);
	}
	
	public void setData(Object newPojo) {
		pojo = newPojo;
	}
	
	public void setValueAt(Object value, String colName) {
		if (pojo != null) {
			PojoUtil.setProperty(pojo, colName, value);
		}
	}
}
