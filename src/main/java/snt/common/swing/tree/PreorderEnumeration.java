package snt.common.swing.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Enumerates a node and then its subtree in preorder. The children of a node are read only when the
 * enumeration moves past it, so the caller may remove and add them again in another order first.
 */
class PreorderEnumeration implements Enumeration<TreeNode> {

	private Deque<TreeNode> stack = new ArrayDeque<TreeNode>();

	private TreeNode last;

	PreorderEnumeration(TreeNode root) {
		stack.push(root);
	}

	public boolean hasMoreElements() {
		pushChildrenOfLast();
		return !stack.isEmpty();
	}

	public TreeNode nextElement() {
		pushChildrenOfLast();
		last = stack.pop();
		return last;
	}

	private void pushChildrenOfLast() {
		if (last != null) {
			for (int i = last.getChildCount() - 1; i >= 0; i--) {
				stack.push(last.getChildAt(i));
			}
			last = null;
		}
	}
}
