/*
 * Builds the header tree for one axis of a cross table. setDimData builds the tree from the
 * innermost dimension outward: each new last-level node of a dimension gets its own copies of the
 * subtrees already built for the inner dimensions. addTotalNodes then walks the finished tree to
 * give leaves consecutive indices, append total nodes, and work out every inner node's span and
 * first index. Because root keeps whatever has been added to it, setDimData is meant to be called
 * once per instance.
 */
package snt.common.rs.cross;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import snt.common.rs.CombRowKey;
import snt.common.rs.MetaDataVO;

/**
 * 表头信息
 */
public class CrossHeaderInfo implements Serializable {
	private static final long serialVersionUID = 1111L;
	
	private CrossHeaderNode root = new CrossHeaderNode(CrossHeaderNode.ROOT);
	private String[] dimNames;
	
	/**
	 * @param crsValueMetaData
	 * @param typeLevel: 类型维所在层级，无类型维时为-1
	 * 		1、整理叶子节点并缓存所有节点
	 * 		2、当calTotal为true时，处理合计信息
	 */
	@SuppressWarnings("unchecked")
	private void addTotalNodes(MetaDataVO[] crsValueMetaData,int typeLevel,boolean calTotal) {
		int totalLevel = dimNames.length;/*包含了一维的类型维*/
		// Depth-first enumeration here is post-order, so children come before their parent: leaves
		// are numbered left to right, and child spans are already known when the parent is
		// reached.
		Enumeration enumeration = root.depthFirstEnumeration();
		int index = 0;
		while(enumeration.hasMoreElements()){
			CrossHeaderNode node = (CrossHeaderNode) enumeration.nextElement();
			int level = node.getLevel();
			if(node.isLeaf()){
				node.setIndex(index++);
				node.setSpan(1);
				continue;
			}
			
			/*
			 * 按照type出现位置，即 typeLevel
			 * 1、不需要计算合计的情况
			 * 2、当typeLevel与LevelCount相等时不需要计算合计的情况
			 */
			if(!calTotal || (typeLevel==totalLevel && level==typeLevel-1)){
				/*SKIP*/
			}else if(level>typeLevel){/*合计放在内*/
				CrossHeaderNode totalNode = new CrossHeaderNode(ICrossContants.CRS_SUM);
				totalNode.setType(CrossHeaderNode.TOTAL);
				totalNode.setIndex(index++);
				totalNode.setSpan(1);
				node.add(totalNode);
			}else if(level<typeLevel){/*合计放在外*/
				// Above the type level, one total node is added per value column, each keyed by
				// that column's metadata.
				for(int i=0;i<crsValueMetaData.length;i++){
					CrossHeaderNode totalNode = new CrossHeaderNode(crsValueMetaData[i]);
					totalNode.setType(CrossHeaderNode.TOTAL);
					totalNode.setIndex(index++);
					totalNode.setSpan(1);
					node.add(totalNode);
				}
			}
			
			/*span为所有子节点span之和，index取第一个子节点的index*/
			int span = 0;
			int cn = node.getChildCount();
			for(int ci = 0;ci < cn; ci++){
				span += ((CrossHeaderNode)node.getChildAt(ci)).getSpan();
			}
			node.setSpan(span);
			// A non-leaf node always has at least one child here. Its totals were appended after
			// its value children, so for children with spans 1 and 1 plus one total, the span
			// becomes 3 and the index is the first child's index.
			node.setIndex(((CrossHeaderNode)node.getChildAt(0)).getIndex());
		}
	}
	
	
	private List<CrossHeaderNode> buildDim(Set<CombRowKey> combDimDomain
			, List<CrossHeaderNode> handledLevelNodes){
		// LinkedHashMap keeps this dimension's top-level nodes in the order their first part
		// appears in the domain's iteration order.
		LinkedHashMap<Object, CrossHeaderNode> currentLevelNodesMap = new LinkedHashMap<Object, CrossHeaderNode>();
		Iterator<CombRowKey> domainIt = combDimDomain.iterator();
		while(domainIt.hasNext()) {
			CombRowKey key = domainIt.next();
			insertNodeifNeed(key,currentLevelNodesMap,handledLevelNodes);
		}
		//当前维的自身节点，用于下次循环要用
		Iterator it = currentLevelNodesMap.keySet().iterator();
		List<CrossHeaderNode> currentLevelNodes = new ArrayList<CrossHeaderNode>();
		while(it.hasNext()){
			Object key = it.next();
			currentLevelNodes.add(currentLevelNodesMap.get(key));
		}
		return currentLevelNodes;
	}
	
	
	public String[] getDimNames() {
		return dimNames;
	}

	
	public int getLevelCount() {
		return dimNames.length;
	}
	
	
	public CrossHeaderNode getRoot() {
		return root;
	}
	
	/**
	 * 插入维度结点
	 * 
	 * @param key
	 * @param nodeMap
	 * @param handledLevelNodes
	 */
	private void insertNodeifNeed(CombRowKey key,Map<Object, CrossHeaderNode> nodeMap
			, List<CrossHeaderNode> handledLevelNodes){
		Object[] oa = key.getRow();
		CrossHeaderNode node = null;
		CrossHeaderNode childNode = null;
		for (int i = 0; i < oa.length; i++) {
			// The first key part is looked up among this dimension's top-level nodes, and later
			// parts are looked up among the previous node's children; e.g. keys (A,x) and (A,y)
			// share node A, which gets children x and y.
			childNode = node == null ? nodeMap.get(oa[0]) : node.findChild(oa[i]);
			if (childNode == null) {
				childNode = new CrossHeaderNode(oa[i]);
				if (node != null) {
					node.add(childNode);
				} else
					nodeMap.put(oa[i], childNode);
				
				//新建的最末层节点挂接已处理的下层节点副本
				if (i == oa.length - 1) {
					// A tree node can have only one parent, so each new last-level node receives
					// its own deep copies of the inner dimension's nodes. Nodes that already exist
					// are skipped, because they received their copies when they were created.
					for (CrossHeaderNode subNode : handledLevelNodes)
						childNode.add(subNode.clone());
				}
			}
			node = childNode;
		}
	}
	
	
	void setDimData(String[] combDimNames, Set<CombRowKey>[] combDimDomains
			, int typeLocation // 按照规则，typeLevel = DmnNum-typeLocation
			, boolean calTotal, MetaDataVO[] crsValueMetaData) {
		this.dimNames = CrossUtil.splitCombDims(combDimNames);
		
		List<CrossHeaderNode> handledLevelNodes = new ArrayList<CrossHeaderNode>();
		
		/*
		 * 维度信息 
		 */
		for(int i = combDimDomains.length - 1; i >= 0; i--) {
			handledLevelNodes = buildDim(combDimDomains[i], handledLevelNodes);
		}
		
		//添加顶层节点
		for(CrossHeaderNode child: handledLevelNodes){
			root.add(child);
		}
		
		boolean containsTypeDim = typeLocation>=0;
		// For example, 3 header levels with typeLocation 1 give typeLevel 2, while -1 marks the
		// absence of a type dimension.
		int typeLevel = containsTypeDim ? dimNames.length - typeLocation : -1;
		addTotalNodes(crsValueMetaData,typeLevel, calTotal);
	}

}
