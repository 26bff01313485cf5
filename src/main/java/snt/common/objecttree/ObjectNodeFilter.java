/*
 * Decides which ObjectNodes to keep and removes the rest from a list in place. filterMode is a bit
 * set of FILTER_KIND, FILTER_CODE and FILTER_NAME; a kind filter applies only when kind is set,
 * and a pattern filter only when pattern is set. A folder is kept when at least one descendant is
 * kept.
 */
package snt.common.objecttree;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用于处理返回列表的过滤。
 * 
 * 如果需要自定义过滤方法，应该从该类继承，并重载{@link #accept}方法。
 * 
 *
 */
public class ObjectNodeFilter
{
	/**
	 * 不过滤的模式
	 */
	public static final int NOFILTER = 0;

	/**
	 * 按照节点类型进行过滤
	 */
	public static final int FILTER_KIND = 1;

	/**
	 * 按照节点代码进行过滤
	 */
	public static final int FILTER_CODE = 1 << 1;

	/**
	 * 按照节点名称进行过滤
	 */
	public static final int FILTER_NAME = 1 << 2;

	/**
	 * With NOFILTER every node is accepted, whatever kind or pattern hold.
	 */
	private int filterMode = NOFILTER;

	private Pattern pattern;

	private String kind;


	/**
	 * 判断节点是否满足过滤条件。
	 * 
	 * @return 是否被满足
	 */
	public boolean accept(ObjectNode stru)
	{
		if (this.filterMode == NOFILTER) return true;
		// 如果是文件夹节点，只要有一个子节点满足条件就返回true
		if (stru instanceof FolderNode)
		{
			boolean accept = false;
			FolderNode dirStru = (FolderNode)stru;
			// Children are read from the folder's tree, so the folder must be attached to one; the
			// folder's own kind and name are never tested, and a folder with no children is
			// rejected.
			int count = dirStru.getTree().getChildCount(dirStru);
			for (int i = 0; i < count; i++)
			{
				// Recursing into subfolders means one matching leaf anywhere below keeps every
				// folder on the path to it.
				accept = accept(dirStru.getTree()
						.getChildAt(dirStru, i));
				if (accept) break;
			}
			return accept;
		}
		else // 普通节点
		{
			boolean accept = true;
			// The kind test is a hard gate: a mismatch rejects the node before the pattern is
			// consulted.
			if (this.kind != null && (filterMode & FILTER_KIND) != 0)
			{
				if (!this.kind.equals(stru.getKind())) return false;
			}
			// The pattern is applied whenever it is set, even without FILTER_NAME: with the
			// FILTER_CODE bit it tests the code, otherwise the display name. find() matches
			// anywhere in the text, so pattern "01" accepts code "A0102", and a null code or name
			// is rejected.
			if (pattern != null)
			{
				if ((filterMode & FILTER_CODE) != 0)
					accept = stru.getCode() == null ? false : pattern
							.matcher(stru.getCode()).find();
				else accept = stru.getDisplayName() == null ? false : pattern
						.matcher(stru.getDisplayName()).find();
			}
			// A mode with bits set but no kind and no pattern accepts every non-folder node.
			return accept;
		}
	}

	/**
	 * Removes rejected nodes through the iterator, so the list must support Iterator.remove.
	 */
	public void filter(List<ObjectNode> list) 
	{
		Iterator<ObjectNode> it = list.iterator();
		while(it.hasNext()) 
		{
			ObjectNode node = it.next();
			if (!accept(node)) 
				it.remove();
		}
	}
	
	public int getFilterMode()
	{
		return filterMode;
	}
	
	public String getKind()
	{
		return kind;
	}

	public Pattern getPattern()
	{
		return pattern;
	}

	public void setFilterMode(int filterMode)
	{
		this.filterMode = filterMode;
	}
	
	public void setKind(String kind)
	{
		this.kind = kind;
	}
	
	public void setPattern(Pattern pattern)
	{
		this.pattern = pattern;
	}
}
