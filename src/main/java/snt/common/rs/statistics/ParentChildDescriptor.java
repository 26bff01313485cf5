/*
 * Holds the column names for a parent-child hierarchy: the code column, the column with each
 * code's parent, and the column that receives the result. It also holds optional supplementary
 * text and an optional grade-code judger.
 */
package snt.common.rs.statistics;

/**
 * “父键子键”的父键描述符
 */
public class ParentChildDescriptor implements ColDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * 分级码列
	 */
	private String colName;
	
	/**
	 * 分级码的上级码所在的列
	 */
	private String parentColName;
	
	/**
	 * 在结果集中存放分级码的列
	 */
	private String destColName;
	
	/**
	 * 对相应分级码类型进行分级码的分级的工具
	 */
	private IGradeCodeJudger codeJudger = null;
	
	/**
	 * 补充信息
	 */
	private String supplementary;
	
	/**
	 * Leaves every field null; the setters fill them without the null checks that the
	 * four-argument constructor applies.
	 */
	public ParentChildDescriptor() {

	}

	/**
	 * 使用分级码列和父键列构造该描述符
	 * @param colName  分级码列
	 * @param parentColName 父键列
	 */
	public ParentChildDescriptor(String colName, String parentColName) {
		// The result is written back into the code column itself, with no supplementary text.
		this(colName, parentColName, colName, null);
	}

	/**
	 * 使用默认的分级工具，并且设置存放分级码结果的列名来构造父键子键的父键描述符
	 * @param colName 分级码列
	 * @param parentColName 父键所在列
	 * @param destColName 分级码存放列
	 * @param supplementary 补充信息
	 */
	public ParentChildDescriptor(String colName, String parentColName, String destColName, String supplementary) {
		// Only the supplementary text may be null here. No constructor sets the judger, so it
		// stays null until setCodeJudger is called.
		if (colName == null || parentColName == null || destColName == null) {
			throw new IllegalArgumentException("ParentChildDescriptor(String colName, String parentColName, String destColName, String supplementary):" + 
					"colName, parentColName and destColName can not be null!");
		}
		this.colName = colName;
		this.parentColName = parentColName;
		this.destColName = destColName;
		this.supplementary = supplementary;
	}

	public IGradeCodeJudger getCodeJudger() {
		return this.codeJudger;
	}


	public String getColName() {
		return this.colName;
	}

	public String getDestColName() {
		return this.destColName;
	}

	public String getParentColName() {
		return this.parentColName;
	}
	
	public String getSupplementary(){
		return this.supplementary;
	}

	public void setCodeJudger(IGradeCodeJudger judger) {
		this.codeJudger = judger;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public void setParentColName(String parentColName) {
		this.parentColName = parentColName;
	}

	public void setDestColName(String destColName) {
		this.destColName = destColName;
	}
	
	public void setSupplementary(String supplementary){
		this.supplementary = supplementary;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// Builds a label followed by the column names in parentheses. The target column appears
		// only when it differs from the code column, and the supplementary text only when it is
		// present.
		strBuilder.append("\ufffd\ufffd\ufffd\u04f9\ufffd\u03f5");
		strBuilder.append("(");
		strBuilder.append("\ufffd\ufffd\ufffd\u0423\ufffd").append(this.getColName());
		strBuilder.append("; \ufffd\ufffd\ufffd\u0423\ufffd").append(this.getParentColName());
		if (this.getDestColName() != null && !this.getDestColName().equals(this.getColName()))
			strBuilder.append("; \u013f\ufffd\ufffd\ufffd\u0423\ufffd").append(this.getDestColName());
		if (this.getSupplementary() != null)
			strBuilder.append("; \ufffd\ufffd\u02be\ufffd\ufffd\u02bd\ufffd\ufffd").append(this.getSupplementary());
		strBuilder.append(")");

		return strBuilder.toString();
	}
}
