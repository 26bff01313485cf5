/*
 * Node of an ObjectTree carrying an ID, parent ID, code, display name, kind and free-form extended
 * attributes, plus a business object loaded lazily through the owning tree's ObjectPersister.
 * Setters for display name, kind, ID and parent ID notify the tree only when the value actually
 * changes, and parent changes are reported as a move. Loading, saving and deleting all need a tree
 * with a persister; without one, getObjectPersister throws. The tree, the business object and the
 * loaded flag are transient, so a deserialized node starts detached and unloaded.
 */
package snt.common.objecttree;

import java.io.Serializable;
import java.util.HashMap;

import javax.swing.Icon;

public class ObjectNode implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1111L;

	/**
	 * 同一ObjectTree中ID必须为唯一值。
	 */
	private Object ID;

	private Object parentID;

	private String code;

	private String displayName;

	private String kind;
	
	/**
	 * 一些无固定形式的扩展属性。
	 */
	private HashMap<String, Object> attrEx;

	/**
	 * 标记是否为刚创建且尚未存入Storage的对象。
	 * 
	 */
	private boolean temporary = true;

	private transient Serializable busObject;

	/**
	 * 相关联的tree。
	 */
	private transient ObjectTree tree;
	
	private transient boolean loaded;

	public ObjectNode() { }

	/**
	 * super.clone copies every field, including tree and busObject; only the attrEx map is
	 * duplicated, so adding or removing entries on the clone leaves the original's map alone,
	 * though the values are shared.
	 */
	public ObjectNode clone() throws CloneNotSupportedException
	{
		ObjectNode node = (ObjectNode)super.clone();
		if (attrEx != null) node.attrEx = new HashMap<String, Object>(attrEx);
		return node;
	}

	/**
	 * 从指定节点复制ID、显示名、类型、父ID和扩展属性
	 */
	public void copyAttribute(ObjectNode stru)
	{
		// Goes through the setters, so change notifications fire and setID throws
		// IllegalStateException if this node is already in a tree with a different non-null ID;
		// code, busObject and temporary are not copied.
		this.setID(stru.getID());
		this.setDisplayName(stru.getDisplayName());
		this.setKind(stru.getKind());
		this.setParentID(stru.getParentID());
		if (stru.attrEx != null)
		{
			attrEx = new HashMap<String, Object>();
			attrEx.putAll(stru.attrEx);
		}
		else { attrEx = null; }
	}

	public void deleteObject() 
	{
		ObjectPersister os = getObjectPersister();
		os.deleteObject(this);
	}

	/**
	 * 尚未加载时先加载业务对象，节点已不存在时返回null。
	 */
	public Serializable getBusObject()
	{
		// A missing node is recorded as loaded with a null object, so later calls return null
		// without asking the persister again; a RuntimeException for a node with no tree still
		// escapes.
		if (!loaded) 
		{
			try
			{
				this.loadBusObject();
			}
			catch (ObjectNodeNotExistException e)
			{
				busObject = null;
				loaded = true;
			}
		}
		return this.busObject;
	}

	public String getCode()
	{
		return code;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Object getExtendedAttr(String attrName)
	{
		return attrEx == null ? null : attrEx.get(attrName);
	}

	public Icon getIcon(boolean expanded, boolean selected)
	{
		return tree == null ? null : tree.getIcon(this, expanded, selected);
	}

	public Object getID()
	{
		return this.ID;
	}

	public String getKind()
	{
		return this.kind;
	}

	/**
	 * Throws rather than returning null, so callers such as saveObject and deleteObject never have
	 * to check for null.
	 */
	protected ObjectPersister getObjectPersister()
	{
		if (tree != null)
		{
			ObjectPersister os = tree.getPersister();
			if (os != null) return os;
		}
		throw new RuntimeException("Node: " + this.getDisplayName() + " has no owner Storage");
	}

	public ObjectNode getParent()
	{
		// Needs the tree to be set; a detached node fails here.
		return tree.getParent(this);
	}

	public Object getParentID()
	{
		return parentID;
	}

	public ObjectTree getTree()
	{
		return tree;
	}

	/**
	 * 当前是否持有非null的业务对象
	 */
	public boolean hasBusObject()
	{
		return this.busObject != null;
	}

	public boolean isDirectory() 
	{
		return false;
	}

	public boolean isTemporary()
	{
		return temporary;
	}

	public Object loadBusObject() throws ObjectNodeNotExistException
	{
		// While loaded is true, the cached busObject is returned without contacting the persister,
		// even if it is null.
		if (!loaded) 
		{
			ObjectPersister os = getObjectPersister();
			try
			{
				this.setBusObject(os.loadBusObject(this));
			}
			catch (ObjectNodeNotExistException e)
			{
				// 节点已经不存在了，从tree中删除不存在的节点
				this.getTree().deleteObject(this.getID(), false);
				this.tree = null;
				throw e;
			}
			loaded = true;
		}
		return this.busObject;
	}

	void nodeChanged(int[] indices, ObjectNode[] children)
	{
		if (this.tree != null) tree.nodeChanged(this, indices, children);
	}

	void nodeChanged(int[] indices, ObjectNode[] children, int type)
	{
		if (this.tree != null) tree.nodeChanged(this, indices, children, type);
	}

	/**
	 * 强制重新从Storage中读取业务对象
	 */
	public void refreshBusObject() throws ObjectNodeNotExistException
	{
		// Clearing the loaded flag makes loadBusObject go to the persister instead of returning
		// the cached object.
		busObject = null;
		loaded = false;
		loadBusObject();
		// Only reached when the load succeeds; on a missing node the exception propagates, no
		// refresh event fires and the node has already left the tree.
		nodeChanged(null, null, ObjectTreeEvent.NODE_REFRESH);
	}

	/**
	 * 保存节点，saveBusObj为true时同时保存业务对象
	 */
	public void saveObject(boolean saveBusObj) 
	{
		ObjectPersister os = getObjectPersister();
		if (saveBusObj)
			os.saveObject(this, busObject);
		else os.saveObject(this);
		// temporary is cleared only after the persister call returns normally, so a failed save
		// leaves the node marked as unsaved.
		temporary = false;
	}

	public void setBusObject(Serializable busObject)
	{
		this.busObject = busObject;
		// Setting a business object, even null, counts as loaded, so a later getBusObject will not
		// overwrite it from storage.
		loaded = true;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDisplayName(String displayName)
	{
		if (!ObjectTree.valEquals(this.displayName, displayName))
		{
			this.displayName = displayName;
			this.nodeChanged(null, null);
		}
	}

	public void setExtendedAttr(String attrName, Object attrVal)
	{
		if (attrEx == null)
			attrEx = new HashMap<String, Object>();
		attrEx.put(attrName, attrVal);
	}

	public void setID(Object ID)
	{
		// Also true when both the current and the new ID are null, so that case still fires a
		// change notification.
		if (this.ID == null || !this.ID.equals(ID))
		{
			// An ID can be changed freely before the node joins a tree; once it is in a tree, only
			// a first assignment to a null ID is allowed.
			if (this.tree == null || this.ID == null)
				this.ID = ID;
			else throw new IllegalStateException("");
			this.nodeChanged(null, null);
		}
	}

	public void setKind(String kind)
	{
		if (!ObjectTree.valEquals(this.kind, kind))
		{
			this.kind = kind;
			this.nodeChanged(null, null);
		}
	}

	public void setParentID(Object parentID)
	{
		if (!ObjectTree.valEquals(this.parentID, parentID))
		{
			this.parentID = parentID;
			if (tree != null) tree.nodeChanged(this, null, null, ObjectTreeEvent.NODE_MOVE);
		}
	}

	void setTemporary(boolean temp)
	{
		this.temporary = temp;
	}

	public void setTree(ObjectTree tree)
	{
		this.tree = tree;
	}

	public String toString()
	{
		return this.displayName;
	}
}
