/*
 * Shared string constants: aggregate type keys, the AGGRE_LEVEL variable name, row-reference
 * prefixes for expression variables, and the placeholders expanded in group display patterns.
 */
package snt.common.rs.statistics;

public interface IAggregateConst {
	
	public static final String SUM = "SUM";
	public static final String MIN = "MIN";
	public static final String MAX = "MAX";
	public static final String AVG = "AVG";
	public static final String AVG_IGNORE_NULL = "AVG_IGNORE_NULL";
	public static final String COUNT = "COUNT";
	public static final String COUNT_IGNORE_NULL = "COUNT_IGNORE_NULL";
	public static final String EXPRESSION = "EXPRESSION";
	public static final String ASSTSUM = "ASSTSUM";
	
	public static final String AGGRE_LEVEL = "AGGRE_LEVEL";

	/**
	 * FORMER_LINE_X reads column X from the previous row; ABSOLUTE_LINE_n_X reads column X from
	 * row n.
	 */
	public static final String FORMERLINE = "FORMER_LINE_";
	public static final String ABSOLUTELINE = "ABSOLUTE_LINE_";
	
	/**
	 * LEVELFLAG and INDENTFLAG are passed to replaceAll as regex patterns.
	 */
	public static final String LEVELFLAG = "%LEVEL%";
	public static final String VALUEFLAG = "%VALUE%";
	public static final String INDENTFLAG = "%INDENT%";
}
