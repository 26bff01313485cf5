/*
 * Storage contract used by ObjectNode through its tree: single and batch deletion, loading a
 * node's business object (throwing ObjectNodeNotExistException when the node is gone), saving
 * structure with or without the business object, and loading every node.
 */
package snt.common.objecttree;

import java.io.Serializable;

/**
 * 
 * ObjectJTree的持久化，负责保存结构Node和busobj。
 * 
 *
 */
public interface ObjectPersister
{

	/**
	 * 删除指定的对象（结构和业务对象）
	 */
	public void deleteObject(ObjectNode stru);
	
	/**
	 * 删除指定的对象列表（结构和业务对象）
	 */
	public void deleteObject(ObjectNode[] strus);
	
	/**
	 * 读取节点的业务对象
	 */
	public Serializable loadBusObject(ObjectNode stru) throws ObjectNodeNotExistException;
	
	/**
	 * 保存结构对象（不含业务对象）
	 */
	public void saveObject(ObjectNode stru);

	/**
	 * 保存对象
	 */
	public void saveObject(ObjectNode stru, Serializable busObj);

	/**
	 * 批量保存对象
	 */
	public void saveObject(ObjectNode[] strus, Serializable[] busObjs);
	
	/**
	 * Returns every stored structure node, with no business objects among the return types.
	 */
	public ObjectNode[] loadAllObjectNodes();
}
