package snt.common.rs;

import java.io.Serializable;
import java.util.Arrays;

import snt.common.util.ObjectUtils;

/**
 * A key of several values, typically some columns of one row, with an id and a payload. Keys with
 * equal values are equal.
 */
public class CombRowKey<T> implements RowKey, Serializable {
	private static final long serialVersionUID = 1L;

	private Object[] row;
	private int id;
	private T userObject;

	public CombRowKey(Object[] row) {
		this.row = row;
	}

	public CombRowKey(Object[] row, T userObject) {
		this.row = row;
		this.userObject = userObject;
	}

	public Object[] getRow() {
		return row;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public T getUserObject() {
		return userObject;
	}

	/**
	 * Compares the values position by position, ascending; a missing comparator means natural
	 * order with nulls first.
	 */
	public static int compareRowKey(RowKey k1, RowKey k2, KeyComparator[] comparators) {
		Object[] r1 = k1.getRow();
		Object[] r2 = k2.getRow();
		for (int i = 0; i < Math.min(r1.length, r2.length); i++) {
			KeyComparator comparator = comparators == null || i >= comparators.length ? null : comparators[i];
			int c = r1[i] == r2[i] ? 0 : comparator == null ? ObjectUtils.compare(r1[i], r2[i]) : comparator.compare(r1[i], r2[i]);
			if (c != 0) {
				return c;
			}
		}
		return r1.length - r2.length;
	}

	public boolean equals(Object obj) {
		return obj instanceof CombRowKey && Arrays.equals(row, ((CombRowKey<?>) obj).row);
	}

	public int hashCode() {
		return Arrays.hashCode(row);
	}
}
