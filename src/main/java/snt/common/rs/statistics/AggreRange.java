package snt.common.rs.statistics;

/**
 * The rows [beginRow, endRow) of the original data that one subtotal row covers, and its level.
 */
public class AggreRange implements Cloneable {

	private int beginRow;
	private int endRow;
	private int grade;

	public AggreRange(int beginRow, int endRow) {
		this.beginRow = beginRow;
		this.endRow = endRow;
	}

	public int getBeginRow() {
		return beginRow;
	}

	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}

	/** The first row after the range. */
	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	/** The subtotal level: 0 for the grand total, 1 for the first group level. */
	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
