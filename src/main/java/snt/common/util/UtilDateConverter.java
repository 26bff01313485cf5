/*
 * Converts a value to java.sql.Date or java.util.Date, and formats dates as strings. convert picks
 * the path by target type. For java.util.Date it calls parse, which tries a full date-time pattern
 * first and falls back to parseBySpecialFmt, which needs only a year with an optional month and
 * day. Formatting gets a SimpleDateFormat from a per-locale cache, under the class lock, then
 * formats while holding that format's own lock.
 */
package snt.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类型转换器。
 * 
 */
public class UtilDateConverter {
	/**
	 * Groups used by parse: 2 is the year, 3 the month, 4 the day, 5 a marker that can add 12
	 * hours, 7 the hour, 10 the minute and 12 the second. There is no end anchor, so trailing text
	 * is ignored.
	 */
	private final static Pattern UTILDATEPATTERN = Pattern.compile(
			"^\\s*((\\d{4}|\\d{2})[-./\ufffd\ufffd\ufffd\ufffd](\\d{1,2})[-./\ufffd\ufffd\ufffd\ufffd](\\d{1,2})(?:\ufffd\ufffd)?)\\s*(\ufffd\ufffd\ufffd\ufffd|\ufffd\ufffd\ufffd\ufffd)?\\s*(([0-2]?\\d{1})([\\:\ufffd\ufffd]((\\d{1,2})([:\ufffd\ufffd](\\d{1,2}))?))?)?\\s*"
			, Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the two- or four-digit year, 5 the month and 7 the day; the month and day are
	 * optional.
	 */
	private final static Pattern SPECIALPATTERN = Pattern.compile(
			"^\\s*((\\d{4})|(\\d{2}))([-\ufffd\ufffd./\ufffd\ufffd](\\d{1,2})([-\ufffd\ufffd./\ufffd\ufffd](\\d{1,2})(?:\ufffd\ufffd)?)?)?"
			, Pattern.CASE_INSENSITIVE);
	private static Map<Locale,DateFormat> dfMap = new HashMap<Locale,DateFormat>();
	private static Map<Locale,DateFormat> dtfMap = new HashMap<Locale,DateFormat>();

	/**
	 * Only the two date types are supported; any other target type throws, after the null check.
	 */
	public static <T> T convert(Class<T> type, Object value) {
		if (value == null)
			throw new IllegalArgumentException("\ufffd\ufffd\u05ea\ufffd\ufffd\u05b5\u03aanull");
		if (type.equals(java.sql.Date.class)) {
			if (value instanceof java.sql.Date) {
				return (T) value;
			}
			try{
				// valueOf throws on any text that is not in its yyyy-[m]m-[d]d form; the cause is
				// kept in the wrapping exception.
				return (T) java.sql.Date.valueOf(String.valueOf(value));
			}catch(Exception e){
				throw new IllegalArgumentException(e);
			}
		}
		if (type.equals(java.util.Date.class)) {
			if (value instanceof java.util.Date) {
				return (T) value;
			}
			try{
				return (T) parse(String.valueOf(value));
			}catch(Exception e){
				throw new IllegalArgumentException(e);
			}
		}
		throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u02b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}
	public static java.util.Date parse(String dateStr){
		Matcher m = UTILDATEPATTERN.matcher(dateStr);
		String[] group = new String[13];
		if(m.find()){
			Arrays.fill(group, null);
			Calendar c = Calendar.getInstance();
			// Setting January 1 of the current year makes January and day 1 the defaults for any
			// missing fields.
			c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1);
			int gcount = m.groupCount();
			for(int i=0;i<=gcount;i++){
				group[i] = m.group(i);
			}
			int year = group[2]==null?c.get(Calendar.YEAR):Integer.parseInt(group[2]);
			// Two-digit years pivot at 30: "85" gives 1985, while "05" and "30" give 2005 and
			// 2030.
			if(year<100){
				year += year>30?1900:2000;
			}
			int month = group[3]==null?c.get(Calendar.MONTH):(Integer.parseInt(group[3])-1);
			int date = group[4]==null?c.get(Calendar.DATE):Integer.parseInt(group[4]);
			int hour = group[7]==null?0:Integer.parseInt(group[7]);
			// When the marker is the first of its two alternatives, the hour is shifted, so hour 3
			// becomes 15.
			if("\ufffd\ufffd\ufffd\ufffd".equals(group[5])){
				hour += 12;
			}
			int min = group[10]==null?0:Integer.parseInt(group[10]);
			int sec = group[12]==null?0:Integer.parseInt(group[12]);
			// The calendar is lenient, so out-of-range values roll over: month 13 becomes January
			// of the next year.
			c.set(year, month, date, hour, min, sec);
			c.set(Calendar.MILLISECOND, 0);
			return new java.util.Date(c.getTimeInMillis());
		}
		// This fallback is reached for text such as "2024" or "2024-3", which lack a day; the
		// result is midnight.
		return parseBySpecialFmt(dateStr);
	}
	private static java.util.Date parseBySpecialFmt(String dateStr){
		Matcher m = SPECIALPATTERN.matcher(dateStr);
		String[] group = new String[8];
		if(m.find()){
			Arrays.fill(group, null);
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1);
			int gcount = m.groupCount();
			for(int i=0;i<=gcount;i++){
				group[i] = m.group(i);
			}
			int year = group[1]==null?c.get(Calendar.YEAR):Integer.parseInt(group[1]);
			if(year<100){
				year += year>30?1900:2000;
			}
			int month = group[5]==null?c.get(Calendar.MONTH):(Integer.parseInt(group[5])-1);
			int date = group[7]==null?c.get(Calendar.DATE):Integer.parseInt(group[7]);
			c.set(year, month, date, 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			return new java.util.Date(c.getTimeInMillis());
		}
		throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u02b6\ufffd\ufffd\ufffd\ufffd\u05b7\ufffd\ufffd\u02bd\ufffd\ufffd");
	}

	public static String toDateString(java.util.Date date){
		if(date == null)
			return "";
		DateFormat df = getDateFormat(Locale.getDefault());
		synchronized (df) {
			return df.format(date);
		}
	}
	public static String toDateTimeString(java.util.Date date){
		if(date == null){
			return "";
		}
		DateFormat df = getDateTimeFormat(Locale.getDefault());
		synchronized (df) {
			return df.format(date);
		}
	}
	/**
	 * Formats are cached per locale and shared; SimpleDateFormat is not thread-safe, so callers
	 * format while holding the format's own lock.
	 */
	private synchronized static DateFormat getDateFormat(Locale locale){
		DateFormat df = dfMap.get(locale);
		if(df == null){
			df = new SimpleDateFormat("yyyy-MM-dd", locale);
			dfMap.put(locale, df);
		}
		return df;
	}
	/**
	 * This mirrors getDateFormat, but with its own cache and a 24-hour date-time pattern.
	 */
	private synchronized static DateFormat getDateTimeFormat(Locale locale){
		DateFormat df = dtfMap.get(locale);
		if(df == null){
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
			dtfMap.put(locale, df);
		}
		return df;
	}
	
}
