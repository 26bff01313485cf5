/*
 * Evaluates an expression, taken from the column descriptor's supplementary text, as the value of
 * an aggregate column. setAggreColDescriptor parses it once and turns each variable into a source
 * column index plus a row mode. getValue then binds each variable to a fixed or previous original
 * row's value, the current aggregation grade, or the running aggregating value, evaluates, and
 * optionally rounds to the descriptor's scale. The begin and end row are not used.
 */
package snt.common.rs.statistics;

import java.math.BigDecimal;
import java.util.List;

import snt.common.expparser.ExpressionParser;

public class ExpressionAggregator implements IAggregator {

	private AggreColDescriptor aggreColDescriptor;
	private AggreContext aggreContext;
	private ExpressionParser expParser;
	private String expression;
	private Object[][] expressionArgus;

	private ExpressionParser getExpressionParser() {
		if (expParser == null) {
			expParser = new ExpressionParser();
			// With this setting, nulls count as zero in the expression.
			expParser.setTreatNullAsZero(true);
		}
		return expParser;
	}

	public Object getValue() throws Exception {
		for (int i = 0, fn = expressionArgus.length; i < fn; i++) {
			Object[] expressionArgu = expressionArgus[i];
			Object arguValue = null;
			if (expressionArgu[2] instanceof Number) {
				int row = ((Integer) expressionArgu[2]).intValue();
				// A value of -1 marks a FORMER_LINE_ variable and resolves to the row before the
				// current one; any other number is used as the absolute row.
				if (row == -1) {
					row = aggreContext.getCurProcOrigRow() - 1;
				}
				arguValue = aggreContext.getOrigMrsValue(row, ((Integer) expressionArgu[1]).intValue());
			} else if (IAggregateConst.AGGRE_LEVEL.equals(expressionArgu[2])) {
				arguValue = aggreContext.getCurAggreGrade();
			} else {
				// A null in slot 2 means the variable takes the value being aggregated for that
				// column.
				arguValue = aggreContext.getAggregatingValue(((Integer) expressionArgu[1]).intValue());
			}
			getExpressionParser().setVarValue((String) expressionArgu[0], arguValue);
		}
		Object result = getExpressionParser().getValueAsObject();
		// Integer.MIN_VALUE means no scale; other numbers are rounded half up, with non-BigDecimal
		// results going through the shortest decimal text of their double value.
		if (aggreColDescriptor.getScale() != Integer.MIN_VALUE && result instanceof Number) {
			if (result instanceof BigDecimal) {
				result = ((BigDecimal) result).setScale(aggreColDescriptor.getScale(),
						BigDecimal.ROUND_HALF_UP);
			} else {
				// Example: the double 2.345 becomes BigDecimal 2.345 and rounds to 2.35 at scale
				// 2.
				result = BigDecimal.valueOf(((Number) result).doubleValue()).setScale(aggreColDescriptor
						.getScale(), BigDecimal.ROUND_HALF_UP);
			}
		}
		return result;
	}

	/**
	 * Needs the context set first, since variable names are resolved to column indices here; parse
	 * errors are thrown.
	 */
	public void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor) {
		this.aggreColDescriptor = aggreColDescriptor;
		try {
		expression = this.aggreColDescriptor.getSupplementary();
		getExpressionParser().setExpression(expression);
		List<String> argus = getExpressionParser().getVarNameList();
		expressionArgus = new Object[argus.size()][];
		for (int i = 0, an = argus.size(); i < an; i++) {
			Object[] expressionArgu = new Object[3];//0: name; 1: column index in orig mrs; 2: Integer row, AGGRE_LEVEL, or null for the aggregating value
			String argu = argus.get(i);
			expressionArgu[0] = argu;
			if (argu.startsWith(IAggregateConst.FORMERLINE)) {
				argu = argu.substring(IAggregateConst.FORMERLINE.length());
				// The FORMER_LINE_ prefix is removed, leaving the bare column name.
				expressionArgu[2] = new Integer(-1);
			} else if (argu.startsWith(IAggregateConst.ABSOLUTELINE)) {
				argu = argu.substring(IAggregateConst.ABSOLUTELINE.length());
				// Expected shape after the prefix is row_column: for example,
				// "ABSOLUTE_LINE_3_AMT" reads column AMT at row 3. A name with no underscore makes
				// substring throw, and the error is rethrown below.
				String strAbsoluteRow = argu.substring(0, argu.indexOf("_"));
				expressionArgu[2] = Integer.valueOf(strAbsoluteRow);
				argu = argu.substring(argu.indexOf("_") + 1);
			}
			// AGGRE_LEVEL is checked after any prefix is removed, so it overrides a row mode and
			// leaves slot 1 null.
			if (argu.equals(IAggregateConst.AGGRE_LEVEL)) {
				expressionArgu[2] = IAggregateConst.AGGRE_LEVEL;
			} else {
				expressionArgu[1] = new Integer(aggreContext.fetchMrsColIndices(
						new String[] { argu })[0]);
			}
			expressionArgus[i] = expressionArgu;
		}
		}catch(Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public void setAggreContext(AggreContext aggreContext) {
		this.aggreContext = aggreContext;
	}

	/**
	 * No-op; the expression reads rows by its own variables instead.
	 */
	public void setBeginRow(int beginRow) {
	}

	public void setEndRow(int endRow) {
	}
}
