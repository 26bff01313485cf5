/*
 * Swing tree node for one header cell that adds a leaf index, a span and a NORMAL/TOTAL type to
 * the user object. clone copies the whole subtree, and insert accepts only nodes of this same
 * class. findChild searches children by equal user object, and findSum scans only the trailing
 * TOTAL children.
 */
package snt.common.rs.cross;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import snt.common.util.ObjectUtils;

public class CrossHeaderNode extends DefaultMutableTreeNode implements Cloneable{
	private static final long serialVersionUID = 1l;
	
	public static final String ROOT="CROSS_ROOT";
	
	public static final int NORMAL = 0;
	public static final int TOTAL = 1;

	/**
	 * -1 means no position has been assigned yet; addTotalNodes sets the real value.
	 */
	private int index=-1;

	private int type = NORMAL;

	private int span = 1;//默认跨度为1

	public CrossHeaderNode(Object userObject){
		super(userObject);
	}

	@Override
	public CrossHeaderNode clone(){
		// DefaultMutableTreeNode.clone returns a copy with no parent or children that shares the
		// user object. Index, type and span are copied as plain fields.
		CrossHeaderNode node = (CrossHeaderNode) super.clone();
		deepCloneTo(node);
		return node;
	}

	/**
	 * 构造维度集合的情况，所以子节点也都也需要克隆
	 * 
	 * @param node
	 */
	private void deepCloneTo(CrossHeaderNode node){
		int childCount = getChildCount();
		if(childCount==0){
			return;
		}
		for(int i=0;i<childCount;i++){
			// Each child is cloned recursively, so the copy holds a full subtree that is
			// independent of the original.
			CrossHeaderNode childNode = ((CrossHeaderNode) getChildAt(i)).clone();
			node.add(childNode);
		}
	}

	public CrossHeaderNode findChild(Object userObj){
		if(isLeaf()){
			return null;
		}
		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			CrossHeaderNode child = (CrossHeaderNode) getChildAt(i);
			if(ObjectUtils.equals(userObj, child.getUserObject())){
				return child;
			}
		}
		return null;
	}
	
	/**
	 * 子结点排列顺序默认是：值，汇总值，合计，<br>
	 * 所以汇总节点都在末尾，从末尾开始查找即可
	 * 
	 * @param userObj
	 * @return
	 */
	public CrossHeaderNode findSum(Object userObj) {
		if (isLeaf()) {
			return null;
		}
		// The scan stops at the first non-TOTAL child from the end, so totals are only found while
		// they stay after all value children.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			CrossHeaderNode sumNode = (CrossHeaderNode) getChildAt(i);
			if (sumNode.getType() != CrossHeaderNode.TOTAL)
				break;

			if (ObjectUtils.equals(sumNode.getUserObject(), userObj))
				return sumNode;
		}
		return null;
	}
	
	public int getIndex() {
		return index;
	}

	public int getSpan(){
		return span;
	}


	public int getType(){
		return type;
	}

	@Override
	public void insert(MutableTreeNode newChild, int childIndex) {
		// child节点只能是CrossHeaderNode类型
		if(!(newChild instanceof CrossHeaderNode)){
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdsnt.common.rs.cross.CrossHeaderNode\ufffd\ufffd\ufffd\ufffd");
		}
		// DefaultMutableTreeNode.add goes through insert, so add is checked as well.
		super.insert(newChild, childIndex);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSpan(int leafCnt){
		this.span = leafCnt;
	}


	public void setType(int type){
		this.type = type;
	}
}
