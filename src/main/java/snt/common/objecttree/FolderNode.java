/*
 * Tree node that marks a folder: it reports itself as a directory, sets its kind to KIND, and
 * supplies no icon of its own.
 */
package snt.common.objecttree;

import javax.swing.Icon;

/**
 * 
 * ObjectJTree用于作为文件夹的节点。
 * 
 *
 */
public class FolderNode extends ObjectNode
{
	private static final long serialVersionUID = 1L;
	
	public final static String KIND = "";

	public FolderNode()
	{
		this.setKind(KIND);
	}
	
	/**
	 * 返回true，表示文件夹
	 */
	@Override
	public boolean isDirectory()
	{
		return true;
	}
	
	/**
	 * Overrides ObjectNode's tree-based icon lookup and always returns null.
	 */
	@Override
	public Icon getIcon(boolean expanded, boolean selected)
	{
		return null;
	}

}
