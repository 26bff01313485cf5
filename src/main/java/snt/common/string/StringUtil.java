package snt.common.string;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Splits on a literal delimiter; an empty delimiter leaves the string whole, and a null string
	 * gives no items.
	 */
	public static String[] split(String str, String delim) {
		if (str == null) {
			return new String[0];
		}
		if (delim == null || delim.length() == 0) {
			return new String[] { str };
		}
		List<String> items = new ArrayList<String>();
		int begin = 0;
		for (int end; (end = str.indexOf(delim, begin)) >= 0; begin = end + delim.length()) {
			items.add(str.substring(begin, end));
		}
		items.add(str.substring(begin));
		return items.toArray(new String[items.size()]);
	}
}
