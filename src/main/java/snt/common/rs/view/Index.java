package snt.common.rs.view;

import java.util.AbstractList;
import java.util.List;

/**
 * A list that shows the elements of a base list through a mapping of positions; while no mapping
 * is set it shows the base list as it is.
 */
class Index<T> extends AbstractList<T> {

	private List<T> base;

	private int[] indices;

	Index(List<T> base) {
		this.base = base;
	}

	/** The visible elements become base.get(indices[i]); null shows the base list again. */
	void setIndices(int[] indices) {
		this.indices = indices;
	}

	int[] getIndices() {
		if (indices == null) {
			int[] identity = new int[base.size()];
			for (int i = 0; i < identity.length; i++) {
				identity[i] = i;
			}
			return identity;
		}
		return indices;
	}

	public T get(int index) {
		return base.get(indices == null ? index : indices[index]);
	}

	public int size() {
		return indices == null ? base.size() : indices.length;
	}
}
