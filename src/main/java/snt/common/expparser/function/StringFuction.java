/*
 * Implements string functions, with the constructor's type choosing the operation and the number
 * of arguments: below MID one, MID three, APPEND any count, the rest two. run pops the arguments
 * in reverse and checks that index arguments are numbers. It trims the first argument's text
 * before running the chosen operation. Index-based results all go through substring, which clamps
 * its bounds.
 */
package snt.common.expparser.function;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.Complex;

import snt.common.expparser.util.NullAsZeroNumber;

public class StringFuction extends PostfixMathCommand {
	public final static int UPPER = 0;
	public final static int LOWER = 1;
	public final static int LENGTH = 2;
	public final static int TONUMBER = 3;
	public final static int MID = 4;
	public final static int LEFT = 5;
	public final static int RIGHT = 6;
	public final static int CHARAT = 7;
	public final static int STARTWITH = 8;
	public final static int ENDWITH = 9;
	public final static int INDEXOF = 10;
	public final static int LASTINDEXOF = 11;
	public final static int APPEND = 12;

	private int type;
	private String name;

	/**
	 * Constructor.
	 */
	public StringFuction(String name, int type) {
		super();
		this.type = type;
		this.name = name;
		// Relies on constant order: UPPER, LOWER, LENGTH and TONUMBER are all below MID.
		if (type < MID) {
			numberOfParameters = 1;
		} else if (type == MID) {
			numberOfParameters = 3;
		} else if (type == APPEND) {
			numberOfParameters = -1;
		} else {
			numberOfParameters = 2;
		}
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		// The arguments are popped last to first, then appended from the end of the list, so the
		// original order is restored: APPEND("a", 1, "b") gives "a1b".
		if (type == APPEND) {
			int paramCount = curNumberOfParameters;
			List paramList = new ArrayList();
			while (paramCount > 0) {
				paramList.add(stack.pop());
				paramCount--;
			}
			StringBuilder strBuilder = new StringBuilder();
			paramCount = curNumberOfParameters - 1;
			while (paramCount >= 0) {
				strBuilder.append(paramList.get(paramCount));
				paramCount--;
			}
			stack.push(strBuilder.toString());
			return;
		}

		Number arg3 = null;
		// Only MID takes a third argument, its end index, which must be a number.
		if (numberOfParameters == 3) {
			Object value = stack.pop();
			if (value instanceof Number) {
				arg3 = (Number) value;
			} else {
				throw new ParseException(""
						+ String.valueOf(value));
			}
		}

		Object arg2 = null;
		if (numberOfParameters > 1) {
			arg2 = stack.pop();
			// From MID through CHARAT the second argument must be a number; STARTWITH onward
			// accept any value, turned into text by String.valueOf.
			if (type < STARTWITH && !(arg2 instanceof Number)) {
				throw new ParseException(name + ""
						+ String.valueOf(arg2));
			}
		}

		Object arg1 = stack.pop();

		// A null first argument gives null, except for TONUMBER, which gives a NullAsZeroNumber.
		if (arg1 == null) {
			stack.push(type == TONUMBER ? toNumber(arg1) : null);
			return;
		}

		// Every operation sees the trimmed text, so LENGTH(" ab ") is 2 and indexes count from the
		// first non-space character.
		String srcString = String.valueOf(arg1).trim();
		switch (type) {
		case UPPER:
			stack.push(srcString.toUpperCase());
			break;
		case LOWER:
			stack.push(srcString.toLowerCase());
			break;
		case LENGTH:
			stack.push(new Integer(srcString.length()));
			break;
		case TONUMBER:
			stack.push(toNumber(arg1));
			break;
		case MID:
			// MID takes start and end indexes, not a length: MID("abcdef", 1, 3) gives "bc".
			stack.push(substring(srcString, arg2, arg3));
			break;
		case LEFT:
			stack.push(substring(srcString, new Integer(0), arg2));
			break;
		case RIGHT:
			// RIGHT("abcdef", 2) starts at 6 - 2 = 4 and gives "ef"; a count longer than the text
			// yields a negative start, clamped to 0, so the whole text is returned.
			stack.push(substring(srcString, new Integer(srcString.length()
					- ((Number) arg2).intValue()),
					new Integer(srcString.length())));
			break;
		case CHARAT:
			int index = ((Number) arg2).intValue();
			// Gives a one-character string, or "" when the index lies past the end.
			stack.push(substring(srcString, arg2, new Integer(1 + index)));
			break;
		case STARTWITH:
			// STARTWITH and ENDWITH answer 1 or -1.
			stack.push(new Integer(srcString.startsWith(String.valueOf(arg2)) ? 1
					: -1));
			break;
		case ENDWITH:
			stack.push(new Integer(srcString.endsWith(String.valueOf(arg2)) ? 1
					: -1));
			break;
		case INDEXOF:
			stack.push(new Integer(srcString.indexOf(String.valueOf(arg2))));
			break;
		case LASTINDEXOF:
			stack.push(new Integer(srcString.lastIndexOf(String.valueOf(arg2))));
			break;
		default:
			throw new ParseException("" + type);
		}
	}

	/**
	 * Numbers and Complex values pass through; text containing '.' becomes a Double and other text
	 * an Integer. Unparseable or out-of-range text, such as "3000000000", gives null.
	 */
	private Object toNumber(Object obj) throws ParseException {
		if (obj instanceof Number || obj instanceof Complex) {
			return obj;
		}
		if (obj == null) {
			return new NullAsZeroNumber();
		}
		String text = String.valueOf(obj).trim();
		try {
			int dotIndex = text.indexOf('.');
			if (dotIndex >= 0) {
				return new Double(Double.parseDouble(text));
			} else {
				return new Integer(Integer.parseInt(text));
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The start is clamped to 0 and the end to the text length; a start after the end gives "", so
	 * MID("abc", 2, 1) is "".
	 */
	private String substring(String source, Object arg2, Object arg3)
			throws ParseException {
		Number startIndex = (Number) arg2;
		Number endIndex = (Number) arg3;
		int istart = startIndex.intValue();
		int iend = endIndex.intValue();
		if (istart < 0) {
			istart = 0;
		}
		if (iend > source.length()) {
			iend = source.length();
		}
		if (istart < 0 || istart > iend || iend > source.length()) {
			return "";
		}
		return source.substring(istart, iend);
	}
}
