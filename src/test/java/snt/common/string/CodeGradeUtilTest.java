/*
 * Checks CodeGradeUtil, which splits hierarchical codes into grades by a rule of segment lengths
 * such as "2/2/2/", optionally with a fill character marking unused grades.
 */
package snt.common.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeGradeUtilTest {

	@Test
	public void readsTheGradesOfACodeRule() {
		CodeGradeUtil util = new CodeGradeUtil("2/2/2/");
		assertEquals(3, util.getMaxGradeCount());
		// "0102" fills two of the three 2-character grades, so parseCodeByRule leaves the third
		// null. Two codes sharing "0102" agree on 2 grades, and identical codes count as all 3.
		assertEquals(2, util.getCodeGrade("0102"));
		assertEquals("01", util.getSubCode("010203", 1));
		assertEquals(2, util.getEqualGrade("010203", "010204"));
		assertEquals(3, util.getEqualGrade("0102", "0102"));
		assertEquals(4, util.getGradeLength(2));
		assertArrayEquals(new String[] { "01", "02", null }, util.parseCodeByRule("0102"));
	}

	@Test
	public void fillsUnusedGradesWithAFillCharacter() {
		// With fill '0', trailing zero segments are unused: "120300" is grade 2 with effective
		// code "1203". Its sub code at grade 1 is padded back to six characters, "120000", which
		// agrees with "12" on all 3 grades.
		CodeGradeUtil util = new CodeGradeUtil("2/2/2/", '0');
		assertEquals(2, util.getCodeGrade("120300"));
		assertEquals(2, util.getCodeGrade("12030"));
		assertEquals("1203", util.getEffectiveCode("120300"));
		assertEquals("120000", util.getSubCode("120304", 1));
		assertEquals(3, util.getEqualGrade("12", "120000"));
	}
}
