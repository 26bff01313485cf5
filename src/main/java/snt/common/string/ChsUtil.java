package snt.common.string;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text helpers.
 */
public class ChsUtil {

	private ChsUtil() {
	}

	/**
	 * The pinyin of the Chinese characters in text, without tones; other characters stay as they
	 * are.
	 * 
	 * @param firstLetterOnly only the first letter of each character's pinyin
	 */
	public static String getPinYin(String text, boolean firstLetterOnly) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins == null || pinyins.length == 0) {
				result.append(c);
			} else {
				result.append(firstLetterOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			}
		}
		return result.toString();
	}
}
