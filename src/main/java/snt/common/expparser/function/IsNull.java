/*
 * Tests whether its single argument is null or a NullAsZeroNumber, pushing 1 when it is and -1
 * otherwise, the same 1 and -1 convention the string functions use for yes and no.
 */
package snt.common.expparser.function;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import snt.common.expparser.util.NullAsZeroNumber;

public class IsNull extends PostfixMathCommand {
	/**
	 * Constructor.
	 */
	public IsNull() {
		super();
		numberOfParameters = 1;
	}

	protected boolean fillStack(final Stack stack,
			final List children, final int cn) {
		return false;
	}

	public void run(final Stack stack) throws ParseException {
		checkStack(stack); // check the stack
		if (stack.isEmpty()) {
			throw new ParseException("");
		}
		Object arg = stack.pop();
		if (arg == null || arg instanceof NullAsZeroNumber) {
			stack.push(new Integer(1));
		} else {
			stack.push(new Integer(-1));
		}
	}
}
