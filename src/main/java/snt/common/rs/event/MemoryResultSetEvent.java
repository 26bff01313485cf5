package snt.common.rs.event;

import java.util.EventObject;

/**
 * Tells listeners that the rows of a result set changed. The constructor takes the arguments of
 * TableModelEvent's (rows firstRow to lastRow, a column or -1 for all, the kind of change); the
 * listeners read only the kind.
 */
public class MemoryResultSetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The values of the rows changed. */
	public static final int UPDATE = 0;

	/** The whole data set was replaced. */
	public static final int DATA_REPLACED = 2;

	/** Only the order of the rows changed. */
	public static final int ORDER_CHANGED = 3;

	private int type;

	/** Every row and column changed. */
	public MemoryResultSetEvent(Object source) {
		this(source, 0, Integer.MAX_VALUE, -1, UPDATE);
	}

	public MemoryResultSetEvent(Object source, int firstRow, int lastRow, int column, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
