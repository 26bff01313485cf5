/*
 * Describes a plain grouping column: the source column, the column it is written to, an optional
 * display pattern and an ascending flag. The shorter constructors default to ascending order, use
 * the source name as the destination and set no pattern. The full constructor rejects null names,
 * but the setters and the no-argument constructor do not check for null.
 */
package snt.common.rs.statistics;

public class GroupColDescriptor implements ColDescriptor {

	private static final long serialVersionUID = 1L;

	private String colName; // 实际分组列

	private String destColName; // 目标列

	private String supplementary; // 辅助描述信息

	private boolean bAscending; // 汇总后是否升序排列

	public GroupColDescriptor() {
	}

	public GroupColDescriptor(String colName) {
		this(colName, true);
	}

	public GroupColDescriptor(String colName, boolean ascending) {
		this(colName, ascending, colName, null);
	}

	public GroupColDescriptor(String colName, boolean ascending, String destName, String supplementary) {
		if (colName == null || destName == null) {
			throw new IllegalArgumentException(
					"ColumnDescriptor(String colName, boolean ascending, String destName, String supplementary):colName and destName can not be null!");
		}
		this.colName = colName;
		this.bAscending = ascending;
		this.destColName = destName;
		this.supplementary = supplementary;
	}

	public String getColName() {
		return colName;
	}

	public boolean isAscending() {
		return bAscending;
	}

	public String getDestColName() {
		return destColName;
	}

	/**
	 * DefaultGrouper uses this text as a display pattern with the %VALUE%, %LEVEL% and %INDENT%
	 * placeholders; null means the raw value is shown.
	 */
	public String getSupplementary() {
		return supplementary;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public void setDestColName(String destColName) {
		this.destColName = destColName;
	}

	public void setSupplementary(String supplementary) {
		this.supplementary = supplementary;
	}

	public void setAscending(boolean ascending) {
		this.bAscending = ascending;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd");
		strBuilder.append("(");
		strBuilder.append("\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd").append(getColName());
		if (getDestColName() != null && !getDestColName().equals(getColName()))
			strBuilder.append("; \u013f\ufffd\ufffd\ufffd\u0423\ufffd").append(getDestColName());
		if (getSupplementary() != null)
			strBuilder.append("; \ufffd\ufffd\u02be\ufffd\ufffd\u02bd\ufffd\ufffd").append(getSupplementary());
		strBuilder.append(")");
		return strBuilder.toString();
	}
}
