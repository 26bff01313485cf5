package snt.common.expparser.util;

/**
 * Stands for a null operand: it counts as 0 in arithmetic, while ISNULL and WAVG still see a null.
 */
public class NullAsZeroNumber extends Number {

	private static final long serialVersionUID = 1L;

	public NullAsZeroNumber() {
	}

	public int intValue() {
		return 0;
	}

	public long longValue() {
		return 0L;
	}

	public float floatValue() {
		return 0f;
	}

	public double doubleValue() {
		return 0d;
	}

	public String toString() {
		return "0";
	}
}
