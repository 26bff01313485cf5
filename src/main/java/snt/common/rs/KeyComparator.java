package snt.common.rs;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import snt.common.util.ObjectUtils;

/**
 * Orders values by their position in a given list; values not in it come after, in natural order.
 */
public class KeyComparator implements Comparator<Object>, Serializable {
	private static final long serialVersionUID = 1L;

	private List<Object> valueOrder;

	public KeyComparator(List<Object> valueOrder) {
		this.valueOrder = valueOrder;
	}

	public int compare(Object o1, Object o2) {
		int i1 = valueOrder.indexOf(o1);
		int i2 = valueOrder.indexOf(o2);
		if (i1 < 0 && i2 < 0) {
			return o1 == o2 ? 0 : ObjectUtils.compare(o1, o2);
		}
		return i1 < 0 ? 1 : i2 < 0 ? -1 : i1 - i2;
	}
}
