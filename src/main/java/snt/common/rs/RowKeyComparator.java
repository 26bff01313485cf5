/*
 * Orders RowKeys by delegating to CombRowKey.compareRowKey with the configured per-key
 * comparators, which stay null until set, and negates the result when descending order is chosen.
 */
package snt.common.rs;

import java.util.Comparator;

/**
 *
 * RowKey comparator
 * 
 */
public class RowKeyComparator implements Comparator<RowKey> {
	private boolean beAscend = true;
	private KeyComparator[] comparators = null;

	public RowKeyComparator() {
           super();
	}

	public int compare(RowKey crk1, RowKey crk2) {
		int nR = CombRowKey.compareRowKey(crk1, crk2, comparators);
		if (isAscend())
			return nR;
		else
			return -nR;
	}

	public boolean isAscend() {
		return beAscend;
	}

	public void setAscend(boolean newAscend) {
		this.beAscend = newAscend;
	}

	public KeyComparator[] getComparators() {
		return comparators;
	}

	public void setComparators(KeyComparator[] comparators) {
		this.comparators = comparators;
	}
}
