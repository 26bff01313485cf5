/*
 * Base type that every row node of the tree table must have, adding a code, a node ID and a parent
 * node ID beside the user object. These values are only stored and returned here.
 */
package snt.common.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  @see テーブル表示用のツリーノードです。
 */
public class TableTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private String m_code;

	private Object m_nodeID;

	private Object m_parentnodeID;

	public TableTreeNode(Object userObject) {
		super(userObject);
	}

	public String getCode() {
		return m_code;
	}

	public Object getNodeID() {
		return m_nodeID;
	}

	public Object getParentnodeID() {
		return m_parentnodeID;
	}

	public void setCode(String newCode) {
		m_code = newCode;
	}

	public void setNodeID(Object newNodeID) {
		m_nodeID = newNodeID;
	}

	public void setParentnodeID(Object newParentnodeID) {
		m_parentnodeID = newParentnodeID;
	}
}
