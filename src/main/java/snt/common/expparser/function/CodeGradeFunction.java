/*
 * Implements the code-grade expression functions, with the constructor's type choosing which
 * operation run performs. run pops the arguments, joins the code rule and an optional placeholder
 * character into a key, and fetches a CodeGradeUtil for that key from a cache shared by every call
 * on the instance. It then pushes that util's answer. Any failure during run leaves as a
 * ParseException.
 */
package snt.common.expparser.function;

import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import snt.common.string.CodeGradeUtil;

public class CodeGradeFunction extends PostfixMathCommand {
	/**
	 * run compares the constructor's argument against these five constants; any other value makes
	 * run pop and push nothing.
	 */
	public static final int EFFECTIVECODE = 0;
	public static final int CODEGRADE = 1;
	public static final int EQUALGRADE = 2;
	public static final int GRADELENGTH = 3;
	public static final int PARENTCODE = 4;

	private int type = EFFECTIVECODE;
	/**
	 * One CodeGradeUtil per key (rule, or rule + "_" + placeholder); as a WeakHashMap its entries
	 * can disappear once a key string is unreferenced, after which getCodeGradeUtil simply builds
	 * them again.
	 */
	private Map<String, CodeGradeUtil> utilMap = new WeakHashMap<String, CodeGradeUtil>();

	/**
	 * Constructor.
	 */
	public CodeGradeFunction(int type) {
		this.type = type;
		// jep passes the argument count only to functions of a variable count, and run checks
		// GRADELENGTH's own count.
		numberOfParameters = -1;
	}

	/**
	 * jep pushes arguments left to right, so each branch pops the last argument first:
	 * CODEGRADE(code, rule, placeholder) yields the placeholder, then the rule, then the code.
	 */
	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		try {
			switch (type) {
			case EFFECTIVECODE:
			case CODEGRADE: {
				Character placeHolder = null;
				// Only the first character of the placeholder is kept, so "xy" becomes 'x'; an
				// empty string makes charAt throw, which the outer catch turns into a
				// ParseException.
				if (curNumberOfParameters == 3) {
					Object holder = stack.pop();
					placeHolder = holder == null ? null : Character
							.valueOf(holder.toString().charAt(0));
				}

				String codeRule = String.valueOf(stack.pop());
				// Example: rule "4-2-2" with placeholder '0' gives key "4-2-2_0", which
				// getCodeGradeUtil splits back apart.
				String utilKey = placeHolder == null ? codeRule : codeRule + "_"
						+ placeHolder;

				Object value = stack.pop();
				String code = value == null ? null : value.toString();

				if (type == EFFECTIVECODE) {
					stack.push(getCodeGradeUtil(utilKey).getEffectiveCode(code));
				} else {
					stack.push(getCodeGradeUtil(utilKey).getCodeGrade(code));
				}
				break;
			}
			case EQUALGRADE: {
				Character placeHolder = null;
				// EQUALGRADE takes two codes before the rule, so here the placeholder is the
				// fourth argument and the second code is popped before the first.
				if (curNumberOfParameters == 4) {
					Object holder = stack.pop();
					placeHolder = holder == null ? null : Character
							.valueOf(holder.toString().charAt(0));
				}

				String codeRule = String.valueOf(stack.pop());
				String utilKey = placeHolder == null ? codeRule : codeRule + "_"
						+ placeHolder;

				Object value = stack.pop();
				String code2 = value == null ? null : value.toString();
				value = stack.pop();
				String code1 = value == null ? null : value.toString();

				stack.push(getCodeGradeUtil(utilKey).getEqualGrade(code1, code2));
				break;
			}
			case GRADELENGTH: {
				// The constructor accepts any count, so GRADELENGTH checks its own: exactly
				// (grade, rule).
				if (curNumberOfParameters != 2) {
					throw new ParseException("");
				}

				String codeRule = String.valueOf(stack.pop());

				Object value = stack.pop();
				// A non-numeric grade is parsed as a Double and truncated, so "2.7" gives 2; a
				// null grade throws, and the catch below wraps it.
				int grade = value instanceof Number ? ((Number) value)
						.intValue() : new Double(value.toString()).intValue();

				stack.push(getCodeGradeUtil(codeRule).getGradeLength(grade));
				break;
			}
			case PARENTCODE: {
				Character placeHolder = null;
				// PARENTCODE's arguments are (code, grade, rule[, placeholder]).
				if (curNumberOfParameters == 4) {
					Object holder = stack.pop();
					placeHolder = holder == null ? null : Character
							.valueOf(holder.toString().charAt(0));
				}

				String codeRule = String.valueOf(stack.pop());
				String utilKey = placeHolder == null ? codeRule : codeRule + "_"
						+ placeHolder;

				Object value = stack.pop();
				int grade = value instanceof Number ? ((Number) value)
						.intValue() : new Double(value.toString()).intValue();

				value = stack.pop();
				String code = value == null ? null : value.toString();

				stack.push(getCodeGradeUtil(utilKey).getSubCode(code, grade));
				break;
			}
			default:
			}
		} catch (Throwable t) {
			// Runtime errors from CodeGradeUtil or bad arguments all end up here, keeping only the
			// original message.
			throw new ParseException("" + t.getMessage());
		}
	}

	/**
	 * A key counts as having a placeholder when its second-to-last character is '_', so "4-2-2_0"
	 * becomes rule "4-2-2" with '0'; a plain rule ending in "_" plus one character is split the
	 * same way, and a key shorter than two characters makes charAt throw.
	 */
	private CodeGradeUtil getCodeGradeUtil(String utilKey) {
		CodeGradeUtil util = utilMap.get(utilKey);
		if (util == null) {
			int length = utilKey.length();
			boolean hasPlaceHolder = utilKey.charAt(length - 2) == '_';
			if (hasPlaceHolder) {
				util = new CodeGradeUtil(utilKey.substring(0, length - 2),
						Character.valueOf(utilKey.charAt(length - 1)));
			} else {
				util = new CodeGradeUtil(utilKey);
			}
			utilMap.put(utilKey, util);
		}
		return util;
	}
}
