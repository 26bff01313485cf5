/*
 * Evaluates text expressions through a single JEP instance that the constructor sets up with jep's
 * standard functions and constants, undeclared variables, null values let through, and the
 * project's own functions. setExpression or setExpressionArray parses the text into nodes,
 * setVarValue binds values on the same JEP instance, and getValueAsObject evaluates every node. An
 * expression has to be set before getValueAsObject is called: with no nodes in single mode,
 * values.get(0) throws IndexOutOfBoundsException. Values stay bound on the shared JEP instance
 * while expressions are swapped.
 */
package snt.common.expparser;

import java.util.ArrayList;
import java.util.List;

import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

import snt.common.expparser.function.CodeGradeFunction;
import snt.common.expparser.function.DateFunction;
import snt.common.expparser.function.IsNull;
import snt.common.expparser.function.StringFuction;
import snt.common.expparser.function.WeightedAverage;
import snt.common.expparser.util.NullAsZeroNumber;

/**
 * Evaluates one expression, or an array of them, over named variables. Variables need no
 * declaration; jep's standard functions and constants are there, and so are the functions of
 * snt.common.expparser.function under the names listed in the README.
 */
public class ExpressionParser {

	/**
	 * The position of each name is passed to its function object together with the name, so
	 * inserting or reordering entries changes the index a name is registered with; the same holds
	 * for the two arrays below.
	 */
	private static final String[] STRING_FUNCTIONS = { "UPPER", "LOWER", "LENGTH", "TONUMBER", "MID", "LEFT", "RIGHT",
			"CHARAT", "STARTWITH", "ENDWITH", "INDEXOF", "LASTINDEXOF", "APPEND" };

	private static final String[] DATE_FUNCTIONS = { "DATE", "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND",
			"DAYOFYEAR", "HOUROFDAY", "QUARTER", "DATEADD", "DATEDIFF", "PARSEDATE" };

	private static final String[] CODE_GRADE_FUNCTIONS = { "EFFECTIVECODE", "CODEGRADE", "EQUALGRADE", "GRADELENGTH",
			"PARENTCODE" };

	private JEP jep = new JEP();

	private List<Node> nodes = new ArrayList<Node>();

	private boolean arrayMode = false;

	private boolean treatNullAsZero = false;

	public ExpressionParser() {
		jep.addStandardFunctions();
		jep.addStandardConstants();
		jep.setAllowUndeclared(true);
		// With trapping off, a variable bound to null is evaluated instead of being reported as an
		// error, so functions such as ISNULL can receive the null.
		jep.getEvaluatorVisitor().setTrapNullValues(false);
		jep.addFunction("ISNULL", new IsNull());
		for (int i = 0; i < STRING_FUNCTIONS.length; i++) {
			jep.addFunction(STRING_FUNCTIONS[i], new StringFuction(STRING_FUNCTIONS[i], i));
		}
		for (int i = 0; i < DATE_FUNCTIONS.length; i++) {
			jep.addFunction(DATE_FUNCTIONS[i], new DateFunction(i));
		}
		for (int i = 0; i < CODE_GRADE_FUNCTIONS.length; i++) {
			jep.addFunction(CODE_GRADE_FUNCTIONS[i], new CodeGradeFunction(i));
		}
		jep.addFunction("WAVG", new WeightedAverage(WeightedAverage.IGNORE_NULL));
		jep.addFunction("WAVG_NULL_AS_ZERO", new WeightedAverage(WeightedAverage.TREAT_NULL_AS_ZERO));
	}

	/** When true, a null variable value is bound as a NullAsZeroNumber. */
	public void setTreatNullAsZero(boolean treatNullAsZero) {
		this.treatNullAsZero = treatNullAsZero;
	}

	public void setExpression(String expr) throws ExpressionParserException {
		setExpressionArray(new String[] { expr });
		// setExpressionArray always sets arrayMode to true, so it must be reset after that call;
		// this makes getValueAsObject return the bare value rather than a one-element List.
		arrayMode = false;
	}

	/** Parses several expressions; getValueAsObject then gives a List, one value an expression. */
	public void setExpressionArray(String[] exprs) throws ExpressionParserException {
		// The nodes are collected in a local list and assigned only at the end, so an expression
		// that fails to parse leaves the earlier nodes and arrayMode unchanged.
		List<Node> parsed = new ArrayList<Node>();
		for (String expr : exprs) {
			try {
				parsed.add(jep.parse(expr));
			} catch (ParseException e) {
				throw new ExpressionParserException(expr, e);
			}
		}
		nodes = parsed;
		arrayMode = true;
	}

	/** The names of the variables that the expressions use, each once. */
	public List<String> getVarNameList() {
		List<String> names = new ArrayList<String>();
		for (Node node : nodes) {
			collectVarNames(node, names);
		}
		return names;
	}

	/**
	 * Walks the tree depth-first and skips constants such as those from addStandardConstants. The
	 * contains check keeps each name once, in the order it is first met.
	 */
	private void collectVarNames(Node node, List<String> names) {
		if (node instanceof ASTVarNode && !((ASTVarNode) node).getVar().isConstant()
				&& !names.contains(((ASTVarNode) node).getName())) {
			names.add(((ASTVarNode) node).getName());
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			collectVarNames(node.jjtGetChild(i), names);
		}
	}

	public void setVarValue(String name, Object value) {
		// If treatNullAsZero is false, a null is bound as it is.
		jep.addVariable(name, value == null && treatNullAsZero ? new NullAsZeroNumber() : value);
	}

	public Object getValueAsObject() throws ExpressionParserException {
		List<Object> values = new ArrayList<Object>();
		for (Node node : nodes) {
			try {
				// Evaluation stops at the first failing expression, and the values gathered before
				// it are dropped.
				values.add(jep.evaluate(node));
			} catch (ParseException e) {
				throw new ExpressionParserException(e.getMessage(), e);
			}
		}
		// For example, setExpressionArray(new String[] { "a+1", "b" }) yields a List of two
		// values, while setExpression("a+1") yields the value itself.
		return arrayMode ? values : values.get(0);
	}
}
