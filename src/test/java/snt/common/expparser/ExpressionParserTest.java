/*
 * Tests the expression evaluator. An expression is parsed when it is set, variables are bound by
 * name with setVarValue, and getValueAsObject evaluates against the current bindings. Arithmetic
 * and comparisons come back as Double, with true as 1.0 and false as 0.0, while a bare variable
 * returns its bound value unchanged. The remaining tests pin built-in string, date, code-grade,
 * null-test and weighted-average functions to exact results.
 */
package snt.common.expparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

public class ExpressionParserTest {

	/**
	 * Binds nameValues as name, value pairs before evaluating; a name that is not a String fails
	 * the cast, and an odd count overruns the array at i + 1.
	 */
	static Object eval(String expr, Object... nameValues) throws Exception {
		ExpressionParser parser = new ExpressionParser();
		parser.setExpression(expr);
		for (int i = 0; i < nameValues.length; i += 2) {
			parser.setVarValue((String) nameValues[i], nameValues[i + 1]);
		}
		return parser.getValueAsObject();
	}

	@Test
	public void evaluatesArithmeticAndComparisonOverVariables() throws Exception {
		ExpressionParser parser = new ExpressionParser();
		parser.setExpression("(A + B) * 2 > 10 && NAME == \"x\"");
		assertEquals(Arrays.asList("A", "B", "NAME"), parser.getVarNameList());
		parser.setVarValue("A", 3);
		parser.setVarValue("B", 2.5);
		parser.setVarValue("NAME", "x");
		// (3 + 2.5) * 2 = 11 > 10 and NAME equals "x", so the whole test is true, 1.0.
		assertEquals(1.0, parser.getValueAsObject());
		parser.setVarValue("NAME", "y");
		assertEquals(0.0, parser.getValueAsObject());
		// 3 * 5 / 2 = 7.5, and pi * 0 adds nothing; pi needs no binding.
		assertEquals(7.5, eval("A * B / 2 + pi * 0", "A", 3, "B", 5));
	}

	@Test
	public void bindsNullAsZeroOnlyWhenAsked() throws Exception {
		ExpressionParser parser = new ExpressionParser();
		parser.setExpression("A + 1");
		parser.setVarValue("A", null);
		try {
			parser.getValueAsObject();
			fail("null is no number");
		} catch (Exception expected) {
		}
		parser.setTreatNullAsZero(true);
		// A is bound again after the flag is set, so the test does not rely on the flag reaching
		// an earlier binding.
		parser.setVarValue("A", null);
		assertEquals(1.0, parser.getValueAsObject());
	}

	@Test
	public void evaluatesAnArrayOfExpressions() throws Exception {
		ExpressionParser parser = new ExpressionParser();
		parser.setExpressionArray(new String[] { "A + 1", "B * 2", "A" });
		// A occurs in two of the expressions but is listed once.
		assertEquals(Arrays.asList("A", "B"), parser.getVarNameList());
		parser.setVarValue("A", 1);
		parser.setVarValue("B", 4);
		// One result per expression, in array order; the bare A comes back as the bound Integer 1,
		// while arithmetic gives Doubles.
		assertEquals(Arrays.asList(2.0, 8.0, 1), parser.getValueAsObject());
	}

	@Test
	public void aSyntaxErrorThrows() {
		try {
			// The parse error is raised by setExpression itself, before any evaluation.
			new ExpressionParser().setExpression("1 + * 2");
			fail();
		} catch (ExpressionParserException expected) {
		}
	}

	@Test
	public void stringFunctions() throws Exception {
		// UPPER also trims, so " abc " becomes "ABC".
		assertEquals("ABC", eval("UPPER(S)", "S", " abc "));
		// MID takes a zero-based start and an exclusive end: positions 1 and 2 of "abcd" give
		// "bc".
		assertEquals("bc", eval("MID(\"abcd\", 1, 3)"));
		assertEquals("ab", eval("LEFT(\"abcd\", 2)"));
		assertEquals("a1b", eval("APPEND(\"a\", N, \"b\")", "N", 1));
		assertEquals(12, eval("TONUMBER(\"12\")"));
		assertEquals(2, eval("INDEXOF(\"abcd\", \"c\")"));
	}

	@Test
	public void dateFunctions() throws Exception {
		Object date = eval("PARSEDATE(\"2024-05-17\")");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-17"), date);
		assertEquals(2024, eval("YEAR(D)", "D", date));
		assertEquals(2, eval("QUARTER(D)", "D", date));
		// A plain number is taken as a month, and 11 falls in quarter 4.
		assertEquals(4, eval("QUARTER(11)"));
		// With no argument QUARTER uses the current month; Calendar.MONTH is zero-based, so month
		// / 3 + 1 maps it to 1..4.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) / 3 + 1, eval("QUARTER()"));
		assertEquals(17, eval("DAY(\"2024-05-17\")"));
	}

	@Test
	public void codeGradeFunctions() throws Exception {
		// Under rule "2/2/2/" each grade is two characters, so "0102" has two grades and grades 1
		// and 2 take 2 + 2 = 4 characters.
		assertEquals(2, eval("CODEGRADE(\"0102\", \"2/2/2/\")"));
		assertEquals("01", eval("PARENTCODE(\"010203\", 1, \"2/2/2/\")"));
		assertEquals(4, eval("GRADELENGTH(2, \"2/2/2/\")"));
		assertEquals(1, eval("EQUALGRADE(\"0102\", \"0103\", \"2/2/2/\")"));
		// The trailing "#" fill is dropped, leaving "01", and the grade is counted on that shorter
		// code.
		assertEquals("01", eval("EFFECTIVECODE(\"01####\", \"2/2/2/\", \"#\")"));
		assertEquals(1, eval("CODEGRADE(\"01####\", \"2/2/2/\", \"#\")"));
	}

	@Test
	public void isNullSeesNullsAndNullAsZero() throws Exception {
		// A null binding gives 1, and a bound 0 gives -1 rather than 0.
		assertEquals(1, eval("ISNULL(A)", "A", null));
		assertEquals(-1, eval("ISNULL(A)", "A", 0));
		ExpressionParser parser = new ExpressionParser();
		parser.setTreatNullAsZero(true);
		parser.setExpression("ISNULL(A) + A");
		parser.setVarValue("A", null);
		// ISNULL still sees the null while the sum reads A as 0, giving 1 + 0 = 1.0.
		assertEquals(1.0, parser.getValueAsObject());
	}

	@Test
	public void weightedAverageSkipsOrCountsNullValues() throws Exception {
		// The null V3 and its weight 4 are skipped: (6*1 + 2*3) / (1 + 3) = 3.0.
		assertEquals(3.0, eval("WAVG(V1, 1, V2, 3, V3, 4)", "V1", 6, "V2", 2, "V3", null));
		// Here V3 counts as 0 with weight 4: 12 / (1 + 3 + 4) = 1.5.
		assertEquals(1.5, eval("WAVG_NULL_AS_ZERO(V1, 1, V2, 3, V3, 4)", "V1", 6, "V2", 2, "V3", null));
	}
}
