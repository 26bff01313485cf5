/*
 * Checks StringUtil.split with literal delimiters and ChsUtil's conversion of Chinese text to
 * pinyin.
 */
package snt.common.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void splitsOnALiteralDelimiter() {
		// "." is taken literally, and two adjacent delimiters yield an empty token. Trailing
		// spaces are kept, an empty delimiter returns the whole string, and empty input gives one
		// empty token.
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.split("a..b", "."));
		assertArrayEquals(new String[] { "a", "b " }, StringUtil.split("a<>b ", "<>"));
		assertArrayEquals(new String[] { "ab" }, StringUtil.split("ab", ""));
		assertArrayEquals(new String[] { "" }, StringUtil.split("", " "));
	}

	@Test
	public void turnsChineseIntoPinyin() throws Exception {
		assertEquals("beijing2", ChsUtil.getPinYin("\u5317\u4eac2", false));
		// The true flag keeps only each syllable's initial; digits pass through unchanged.
		assertEquals("bj", ChsUtil.getPinYin("\u5317\u4eac", true));
	}
}
