package snt.common.rs;

/**
 * A sort key made of several values.
 */
public interface RowKey {
	Object[] getRow();
}
