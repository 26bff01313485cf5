/*
 * Builds Swing tree models from records that are either objects read by property name or Lists
 * read by column index. Records are linked either by a parent-ID value or by hierarchical code
 * strings whose level widths come from a slash-separated rule. Each record-level create method
 * wraps records into nodes and stores the data type, mode and field names or indexes in fields. It
 * then delegates to a node-array builder, which fills treeNodeMap, hangs nodes under a root
 * registered at key "" and keeps the DefaultTreeModel. The insert and delete methods read that
 * stored state and map, so a create call must run first. They edit through the model so that its
 * listeners are notified.
 */
package snt.common.swing.tree;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;

/**
 * <p> 树型结构创建工具。支持通过指定ID字段和父结点ID字段，或指定代码字段及代码规则，
 * 完成树的创建工作。支持数据以POJO形式或者以List形式输入。创建好的树中包括树模型
 * 以及用于进行树节点插入、删除的信息。</p>
 */
public class TreeCreateTool {
	/**建树方式：按代码建树*/
	public static int CONSTRUCTBYCODE = 1;
	/**建树方式：按ID建树*/
	public static int CONSTRUCTBYID = 0;	
	/** <b>（内部）</b><p>数据类型（POJO或List）。树创建时设置，
	 * 在之后的插入、删除过程中以该值作为判断标准。</p> */
	private int dataType;
	/**记录数据建树形式，按ID或按代码。树创建时伴随设置。 */
	private int constructMode;
	/**按ID建树时，创建方法需要定义的信息*/
	private String idField;
	/**
	 * Column of the node ID inside each List record; set only by the List ID-mode build and read
	 * by List inserts and deletes.
	 */
	private int idFieldIndex;
	/**按ID建树时需要定义的字段*/
	private String parentIDField;
	/**
	 * Column of the parent ID inside each List record; only List ID-mode inserts read it after the
	 * build.
	 */
	private int parentIDFieldIndex;
	/**按代码建树时需要定义的字段*/
	private String codeField;
	/**
	 * Column of the code inside each List record; it is converted with toString before any map
	 * lookup.
	 */
	private int codeFieldIndex;
	/**两者的公用信息项目：待显示内容引用的字段*/
	private String valueField;
	/**
	 * Column shown as the node's user object; every List build and List insert reads it.
	 */
	private int valueFieldIndex;
	/**记录树代码规则。树创建时设置，按代码建树时使用。*/
	private String codeRule;
	/**代码规则经解析后生成的分段信息。解析后用于由代码获得父结点代码。*/
	private int[] codeSection;
	/**【ID/code】—节点映射hashtable*/
	private HashMap treeNodeMap;
	/**记录树模型*/
	private DefaultTreeModel treemodel;

	/**
	 * No state is set here; treeNodeMap and treemodel stay null until a create method runs, so a
	 * create call must come before any insert or delete.
	 */
	public TreeCreateTool() {

	}
	/**
	 * 创建树，通过指定节点数组创建树。
	 * 须树节点已经准备好了概念上的父结点。
	 * @param treeNodes
	 * @param root
	 * @return
	 */
	public DefaultTreeModel createTree(TableTreeNode[] treeNodes, Object root) {
		// 创建根节点。
		TableTreeNode rootnode = new TableTreeNode(root);
		// The root carries the passed object as its ID, but it is looked up through the "" key put
		// into the map below, whatever that object is.
		rootnode.setNodeID(root);
		// 创建【ID】—节点映射hashtable。
		treeNodeMap = new HashMap();
        // All nodes are mapped before any linking, so a parent that appears later in the array is
        // still found; with a duplicate ID, the later node replaces the earlier one and receives
        // all children with that parent ID.
        for (int i = 0; i < treeNodes.length; i++) {
			treeNodeMap.put(treeNodes[i].getNodeID(), treeNodes[i]);
		}//for(int i=0;...
        // 将根节点设置到映射表。
		treeNodeMap.put("",rootnode);
		// 创建树，将节点加入树。
        for (int i = 0; i < treeNodes.length; i++) {
			//新增一个节点，修改树连接。
        	Object parentID = treeNodes[i].getParentnodeID();

			// A null parent ID goes straight to the root; a parent ID equal to "" also reaches the
			// root through the map.
			TableTreeNode parentNode = (parentID == null) ? rootnode : (TableTreeNode) treeNodeMap.get(parentID);
			// A node whose parent ID matches no key is not attached and is left out of the model.
			if (parentNode != null) {
				parentNode.add(treeNodes[i]);
			} else {
				System.out.println("");
			}//if(parentNode != null)
		}//for(int i=0;..)
        // The model is kept so that later inserts and deletes go through it.
        treemodel = new DefaultTreeModel(rootnode);
		return treemodel;
	}//public DefaultTreeModel createTree(TableTreeNode[] treeNodes, Object root)
	
	//***************************************以下函数通过按节点标识建树**************
	/**
	 * 根据数据集创建树。
	 *
	 * 用于生成 (建立) 树的数据必须在其中定义一列作为该记录自身标识。
	 * @param dataPOJO : 须创建树的对象数组，由Object数组表示
	 * @param IDField : 树节点ID字段（标识。这个将来在树型结构中用到的）
	 * @param parentIDField : 父结点的ID字段（指父结点ID在哪个字段）
	 * @param valueField ：树或次级树中需要显示的字段
	 * @return :DefaultTreeModel
	 */
	public DefaultTreeModel createTree(Object[] dataPOJO,
			String IDField, String parentIDField, String valueField) {

		// Any exception while reading properties or building makes this method return null.
		try {
			if (dataPOJO == null || dataPOJO.length == 0)
				return null;
			//1.prepare data
			int size = dataPOJO.length;
			PojoTreeNode[] nodes = new PojoTreeNode[size];
			for (int i = 0; i < size; i++) {
				Object vo = dataPOJO[i];
				Object obj = PojoUtil.getProperty(vo, valueField);
				nodes[i] = new PojoTreeNode(obj);
				nodes[i].setData(vo);
				
				//in here, id & pid maybe not same type.
                //id type and parent id type maybe is a little different.
                nodes[i].setNodeID(PojoUtil.getProperty(vo, IDField));
				// IDs are stored as read, and HashMap matches them with equals, so an Integer 5
				// parent ID does not find a Long 5 node ID.
				nodes[i].setParentnodeID(PojoUtil.getProperty(vo,parentIDField));
				
			}//for i
			
			//2.use existed function
			dataType = CommonTreeTableModelAdapter.BY_POJO;
			constructMode = CONSTRUCTBYID;
			this.idField = IDField;
			this.parentIDField = parentIDField;
			this.valueField = valueField;
			// The root object passed is "", matching the root's map key.
			return createTree(nodes, "");
		} catch (Exception e) {
			System.out.println("");
		}
		return null;
	}//public DefaultTreeModel createTree(Object[] dataPOJO,...)

	/**
	 *
	 * 根据数据集创建树。
	 *
	 * 用于生成 (建立) 树的数据必须在其中定义一列作为该记录自身标识。
	 * @param dataList : 由List记录组成的数据
	 * @param IDFieldIndex : 树节点ID字段（标识。这个将来在树型结构中用到的）
	 * @param parentIDFieldIndex : 父结点的ID字段（指父结点ID在哪个字段）
	 * @param valueFieldIndex ：树或次级树中需要显示的字段
	 * @return DefaultTreeModel
	 */
	public DefaultTreeModel createTree(List dataList, int IDFieldIndex, int parentIDFieldIndex, int valueFieldIndex) {
		try {
			if (dataList == null || dataList.size() == 0) {
				return null;
			}
			//1.prepare data
			int size = dataList.size();
			RecordTreeNode[] nodes = new RecordTreeNode[size];
			for (int i = 0; i < size; i++) {
				// Each element must be a List; a bad cast or an index out of range is caught and
				// yields null.
				List record = (List)dataList.get(i);
				Object obj = record.get(valueFieldIndex);
				nodes[i] = new RecordTreeNode(obj);
				nodes[i].setData(record);
				nodes[i].setNodeID(record.get(IDFieldIndex));
				nodes[i].setParentnodeID(record.get(parentIDFieldIndex));				
			}//for
			
			//2.use existed function
			dataType = CommonTreeTableModelAdapter.BY_LIST;
			constructMode = CONSTRUCTBYID;
			this.idFieldIndex = IDFieldIndex;
			this.parentIDFieldIndex = parentIDFieldIndex;
			this.valueFieldIndex = valueFieldIndex;
			return createTree(nodes, "");
		} catch (Exception e) {
			System.out.println("");
		}
		return null;
	}//public DefaultTreeModel createTree(List dataList,...)
	
	//***************************************以下函数通过按节点代码建树**************
	/**
	 * 创建树，通过指定节点数组创建树。
	 * 树节点指定其自身代码即可，代码规则已提前规定，同一级代码宽度必须一致。
	 */	
	public DefaultTreeModel createTreeByCode(TableTreeNode[] treeNodes, Object root) {
		// 创建根节点。
		TableTreeNode rootnode = new TableTreeNode(root);
		rootnode.setNodeID(root);
		// 创建【代码】—节点映射hashtable。
		treeNodeMap = new HashMap();
		for (int i = 0; i < treeNodes.length; i++) {
			// Nodes are keyed by code string here, so inserts and deletes in code mode look nodes
			// up by code rather than ID.
			treeNodeMap.put(treeNodes[i].getCode(), treeNodes[i]);
		}//for(int i=0;...
		// 将根节点设置到映射表。
		treeNodeMap.put("", rootnode);
		// 创建树，将节点加入树。
		for (int i = 0; i < treeNodes.length; i++) {
			//新增一个节点，修改树连接；父代码不存在时继续向上查找。
			String parentCode = getParentCode(treeNodes[i].getCode());
			TableTreeNode parentNode = (TableTreeNode) treeNodeMap.get(parentCode);
			// The length check ends the climb, because getParentCode always returns a shorter
			// string and "" always maps to the root.
			while (parentNode == null && parentCode.length() > 0) {
				parentCode = getParentCode(parentCode);
				parentNode = (TableTreeNode) treeNodeMap.get(parentCode);
			}//while(...)
			// Array order does not matter, since the map was filled before this loop.
			if (parentNode != null) {
				parentNode.add(treeNodes[i]);
			} else {
				System.out.println("");
			}
		}
		treemodel = new DefaultTreeModel(rootnode);
		return treemodel;
	}

	/**
	 * 获取代码规则。
	 */
	public String getCodeRule() {
		return codeRule;
	}//public String getCodeRule()

	/**
	 * 按代码规则的分段宽度去掉代码的最后一段，得到父结点代码；
	 * 没有代码规则或代码只有一段时返回""。
	 */
	public String getParentCode(String childCode) {
		// With no parsed rule, the result stays "", so every node is attached under the root.
		String parentCode = "";
		if (codeSection != null) {
			int sublength = 0;
			// With sections [2,2,2] and "010203", length goes 4, 2, 0 and only the first two
			// widths are added, giving 4 and "0102"; "01" ends at 0 with nothing added and gives
			// "".
			int length = childCode.length();
			int index = 0;
			// A code longer than the rule stops after the last section: "01020304" gives 6 and
			// "010203".
			while (length > 0 && index < codeSection.length) {
				length -= codeSection[index];
				if (length > 0) {
					sublength += codeSection[index];
				}
				index = index + 1;
			}//while(...)
			// Because the width that drives length to zero or below is never added, sublength
			// stays below the code's length.
			if (sublength > 0) {
				parentCode = childCode.substring(0, sublength);
			}
		}
		return parentCode;
	}//public String getParentCode(String childCode)
	
	public DefaultTreeModel createTreeByCode(Object[] dataPOJO, String codeField,
			String codeRule, String valueField) {
		try {
			if (dataPOJO == null || dataPOJO.length <= 0)
				return null;
			//1.prepare data
			int size = dataPOJO.length;
			// The rule is parsed before nodes are built; a null rule throws on trim and the method
			// returns null.
			setCodeRule(codeRule);
			PojoTreeNode[] nodes = new PojoTreeNode[size];
			for (int i = 0; i < size; i++) {
				Object vo = dataPOJO[i];
				Object obj = PojoUtil.getProperty(vo, valueField);
				nodes[i] = new PojoTreeNode(obj);
				nodes[i].setData(vo);				
				// A null code property throws here and the whole build returns null.
				nodes[i].setCode(PojoUtil.getProperty(vo, codeField).toString());
			}//for i
			
			//2.use existed function
			dataType = CommonTreeTableModelAdapter.BY_POJO;
			// Code-mode state is recorded only after all nodes are built.
			constructMode = CONSTRUCTBYCODE;			
			this.codeField = codeField;
			this.valueField = valueField;
			return createTreeByCode(nodes, "");
		} catch (Exception e) {
			System.out.println("");
		}
		return null;
	}
	
	/**
	 * 以代码控制方式建树；维护树插入、删除操作。
	 * 树根节点置于[""]处，代码规则已提前规定，同一级代码宽度必须一致。
	 * @param dataList 由List记录组成的数据
	 * @param codeFieldIndex 代码字段
	 * @param codeRule 代码规则
	 * @param valueFieldIndex 待显示字段
	 * @return DefaultTreeModel
	 */
	public DefaultTreeModel createTreeByCode(List dataList, int codeFieldIndex,
			String codeRule, int valueFieldIndex) {
		try {
			if (dataList == null || dataList.size() <= 0) {
				return null;
			}
			//1.prepare data
			int size = dataList.size();
			// The List variant follows the same order: parse the rule, convert the records, record
			// the state, then link.
			setCodeRule(codeRule);
			RecordTreeNode[] nodes = new RecordTreeNode[size];
			for (int i = 0; i < size; i++) {
				List record = (List) dataList.get(i);
				Object obj = record.get(valueFieldIndex);
				nodes[i] = new RecordTreeNode(obj);
				nodes[i].setData(record);				
				// Codes are stored as strings, so numeric columns are matched by their toString
				// form.
				nodes[i].setCode(record.get(codeFieldIndex).toString());
			}//for i
			
			//2.use existed function
			dataType = CommonTreeTableModelAdapter.BY_LIST;
			constructMode = CONSTRUCTBYCODE;
			this.codeFieldIndex = codeFieldIndex;
			this.valueFieldIndex = valueFieldIndex;
			return createTreeByCode(nodes, "");
		} catch (Exception e) {
			System.out.println("");
		}
		return null;
	}//public DefaultTreeModel createTreeByCode(List dataList,...)
	
	//***************基础函数***********************************************	
	/**
	 * 删除指定节点。
	 * @param vector
	 * @return boolean。删除成功返回true，失败返回false。
	 * 删除失败可能由以下原因产生：
	 *    1 该记录未存在于转换后的树中，索引该记录的哈希表中，找不到该节点的记录；
	 */
	boolean deleteNodeFromTree(List vector) {
		//按建树方式取得节点标识，找不到节点则输出错误信息并返回
		TableTreeNode node = null;
		if(constructMode == CONSTRUCTBYCODE){
			// The key must match how the build stored it: toString of the code in code mode, and
			// the raw ID object in ID mode.
			node = (TableTreeNode)this.treeNodeMap.get(vector.get(codeFieldIndex).toString());
		}else if(constructMode == CONSTRUCTBYID){
			node = (TableTreeNode)this.treeNodeMap.get(vector.get(idFieldIndex));			
		}else{
			node = null;
		}		
		
		if(node == null){
			System.out.println("");
			return false;
		}//if(node == null)
		// The node-level overload does the model removal and map cleanup.
		return deleteNodeFromTree(node);
	}//boolean deleteNodeFromTree(List vector)

	/**
	 * 删除指定节点（按给出的节点删除）。
	 * @param node为待删除节点。
	 * @return boolean。删除成功返回true，删除过程中发生异常返回false。
	 */
	boolean deleteNodeFromTree(TableTreeNode node) {
		try{
			// The root has no parent, so asking to delete it changes nothing and still returns
			// true.
			TableTreeNode parentNode = (TableTreeNode) node.getParent();
			if(parentNode != null){
				// Removing through the model fires removal events to its listeners before the map
				// entries are cleared.
				this.treemodel.removeNodeFromParent(node);
				//清除被删除节点及其下级节点在映射表中的记录
				Enumeration nodeEnumeration = new PreorderEnumeration(node);
				// Entries are removed by the same key kind used at build time, so descendants
				// cannot be found again after their ancestor is deleted.
				if (constructMode == CONSTRUCTBYCODE) {
					while (nodeEnumeration.hasMoreElements()) {
						TableTreeNode treeNode = (TableTreeNode) nodeEnumeration
								.nextElement();
						this.treeNodeMap.remove(treeNode.getCode());
					}
				} else if (constructMode == CONSTRUCTBYID) {
					while (nodeEnumeration.hasMoreElements()) {
						TableTreeNode treeNode = (TableTreeNode) nodeEnumeration
								.nextElement();
						this.treeNodeMap.remove(treeNode.getNodeID());
					}//while(nodeEnumeration
				} else {
					System.out.println("");
				}
			}	
			return true;
		}catch(Exception e){
			System.out.println("");
		}
		return false;
	}//boolean deleteNodeFromTree(TableTreeNode node)

	/**
	 * The object counterpart of the List delete; exceptions from property access reach the caller,
	 * because only the node-level overload catches.
	 */
	boolean deleteNodeFromTree(Object vo) {
		//按建树方式取得节点标识，找不到节点则输出错误信息并返回
		TableTreeNode node = null;
		if(constructMode == CONSTRUCTBYCODE){
			node = (TableTreeNode)this.treeNodeMap.get(PojoUtil.getProperty(vo,codeField).toString());
		}else if(constructMode == CONSTRUCTBYID){
			node = (TableTreeNode)this.treeNodeMap.get(PojoUtil.getProperty(vo,idField));			
		}else{
			node = null;
		}
		if(node == null){
			System.out.println("");
			return false;
		}//if(node == null)		
		return deleteNodeFromTree(node);
	}//boolean deleteNodeFromTree(Object vo)
	
	/**
	 * 插入指定新增节点。
	 * @param vector为待插入节点存储数据。
	 * @return boolean。插入成功返回true，失败返回false。
	 */
	boolean insertNodeToTree(List vector) {		
		// Inserts must match the data type of the build; a List cannot be added to a tree built
		// from objects.
		if(dataType == CommonTreeTableModelAdapter.BY_POJO){
			System.out.println("");
			return false;
		}//if(this.dataType)
		
		try {			
			if (constructMode == CONSTRUCTBYCODE) {
				Object obj = vector.get(valueFieldIndex);
				RecordTreeNode newNode = new RecordTreeNode(obj);
				newNode.setData(vector);				
				newNode.setCode(vector.get(this.codeFieldIndex).toString());				
				// An existing code is refused so that the map keeps one node per code.
				if (treeNodeMap.get(newNode.getCode()) != null) {
					//该代码已经存在
					System.out.println(""
							+ newNode.getCode() + "");
					return false;
				}
				if(insertNodeToTree(newNode)){

				return true;
				}else{ return false;}
			} else if (constructMode == CONSTRUCTBYID) {
				Object obj = vector.get(this.valueFieldIndex);
				RecordTreeNode newNode = new RecordTreeNode(obj);
				newNode.setData(vector);
				//设置节点ID，该ID已经存在则输出错误信息并返回
				newNode.setNodeID(vector.get(this.idFieldIndex));				
				// The duplicate check runs before the parent ID is read, so a duplicate returns
				// false without touching the parent column.
				if(treeNodeMap.get(newNode.getNodeID())!=null){
					//该ID已经存在
					System.out.println(""
							+ newNode.getNodeID() + "");		
					return false;
				}//if(treeNodeMap.get(newNode.getNodeID())!=null)
				// The parent column is read only in ID mode; code mode derives the parent from the
				// code itself.
				newNode.setParentnodeID(vector.get(this.parentIDFieldIndex));				
	            if(!insertNodeToTree(newNode)){
	            	return false;
	            }//if(!insertNodeToTree(newNode))			
				return true;
			} else {
				return false;
			}//else (constructMode == CONSTRUCTBYCODE)			
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.out.println("");
		}
		return false;
	}//boolean insertNodeToTree(List vector)

	/**
	 * 插入指定新增节点。
	 * @param node为待插入节点。
	 * @return boolean。插入成功返回true，失败返回false。
	 */	
	boolean insertNodeToTree(TableTreeNode node) {
		//参数node已经是一个节点, 不转化了，直接插入到树中
		//add：[增加的方法原理]
		//(1) 由节点code或父结点ID计算其父结点
		//(2) 由父结点在哈希表中定位其父结点在树中的位置并插入
		//(3) 把节点插入树中的该位置，同时在哈希表中建立该节点标识与节点的关联
		if(node == null) return false;
		// This overload does no duplicate check of its own; callers do it before calling.
		TableTreeNode parentNode;
		if (constructMode == CONSTRUCTBYCODE) {
			// The climb matches the build: a missing intermediate level attaches the node to the
			// nearest existing ancestor code.
			String parentCode = getParentCode(node.getCode());
			parentNode = (TableTreeNode) treeNodeMap.get(parentCode);
			while (parentNode == null && parentCode.length() > 0) {
				parentCode = getParentCode(parentCode);
				parentNode = (TableTreeNode) treeNodeMap.get(parentCode);
			}//while(...)			
			if (parentNode != null) {
				// Passing getChildCount appends the node as the last child, and the model notifies
				// its listeners.
				treemodel.insertNodeInto(node, parentNode, parentNode
						.getChildCount());
				// The map entry is added only after insertion succeeds, so a failed insert leaves
				// the map unchanged.
				treeNodeMap.put(node.getCode(), node);
			} else {
				return false;
			}
			return true;
		} else if (constructMode == CONSTRUCTBYID) {
			Object parentID = node.getParentnodeID();
			// Null is mapped to "" so that a top-level node reaches the root, as a null parent
			// does in the build.
			if (parentID == null) {
				parentID = "";
			}
			parentNode = (TableTreeNode) treeNodeMap.get(parentID);
			if (parentNode != null) {
				treemodel.insertNodeInto(node, parentNode, parentNode
						.getChildCount());
				treeNodeMap.put(node.getNodeID(), node);
			} else {
				return false;
			}
			return true;
		} else {
			return false;
		}//else (constructMode == CONSTRUCTBYCODE)
	}//boolean insertNodeToTree(TableTreeNode node)

	boolean insertNodeToTree(Object vo) {
		// Java picks the overload by static type, so a List held in an Object variable arrives
		// here and is refused for a List-built tree.
		if(dataType == CommonTreeTableModelAdapter.BY_LIST){
			System.out.println("");
			return false;
		}//if(dataType == BY_LIST)
		
		try {			
			if (constructMode == CONSTRUCTBYCODE) {
				Object obj = PojoUtil.getProperty(vo,valueField);
				PojoTreeNode newNode = new PojoTreeNode(obj);
				newNode.setData(vo);								
				newNode.setCode(PojoUtil.getProperty(vo,this.codeField).toString());
				
				// The code key is compared as a string, as in the build.
				if (treeNodeMap.get(newNode.getCode()) != null) {
					//该代码已经存在
					System.out.println(""
							+ newNode.getCode() + "");
					return false;
				}else{
					if(insertNodeToTree(newNode))return true;
					else return false;
				}//if(treeNodeMap.get(newNode.getCode()) != null)
				
			} else if (constructMode == CONSTRUCTBYID) {
				Object obj = PojoUtil.getProperty(vo,valueField);
				PojoTreeNode newNode = new PojoTreeNode(obj);
				newNode.setData(vo);
				//设置节点ID，该ID已经存在则输出错误信息并返回
				newNode.setNodeID(PojoUtil.getProperty(vo,idField));
				if(treeNodeMap.get(newNode.getNodeID())!=null){
					//该ID已经存在
					System.out.println(""
							+ newNode.getNodeID() + "");
					return false;								
				}//if(treeNodeMap.get(newNode.getNodeID())!=null)				
				
				// The parent ID comes from the named property, without conversion, so its type
				// must equal the parent's ID type.
				newNode.setParentnodeID(PojoUtil.getProperty(vo,this.parentIDField));				
	            if(!insertNodeToTree(newNode)){
	            	return false;
	            }//if(!insertNodeToTree(newNode))
				
				return true;
			} else {
				return false;
			}//else (constructMode == CONSTRUCTBYCODE)
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.out.println("");
		}
		return false;
	}//boolean insertNodeToTree(Object vo)
	//insert node into tree end
	
	/**
	 * 解析代码规则。
	 * 设置代码规则时调用，生成各级代码宽度codeSection；解析失败时清空代码规则。
	 */
	private void parseCodeRule() {
		// Consecutive slashes produce no empty token, so "2//3" parses to [2,3].
		StringTokenizer st = new StringTokenizer(codeRule, "/", false);
		int count = st.countTokens();
		codeSection = new int[count];
		int index = 0;
		try {
			while (st.hasMoreTokens()) {
				// Each width is trimmed first, so "2 / 2" parses; any non-number throws and lands
				// in the catch.
				codeSection[index++] = Integer.parseInt(st.nextToken().trim());
			}//while(st.hasMoreTokens())
		} catch (Exception e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
			// Clearing both fields makes getParentCode return "", so later code-mode builds and
			// inserts put every node under the root.
			codeRule = null;
			codeSection = null;
		}//try
	}//private void parseCodeRule()

	/**
	 * 设置代码规则，调用parseCodeRule()。
	 */
	public void setCodeRule(String newCodeRule) {
		// A null rule throws here; changing the rule after a build affects only later parent
		// lookups, and existing nodes keep their places.
		codeRule = newCodeRule.trim();
		parseCodeRule();
	}//public void setCodeRule(String newCodeRule)	
}//public class TreeCreateTool
