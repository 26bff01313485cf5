/*
 * Implements the date functions, with the constructor's type choosing whether run gives the
 * current date, one calendar field, the quarter, a shifted date, a difference between dates, or a
 * date parsed with a pattern. DATEADD and DATEDIFF need exactly three arguments, and most other
 * types take zero or one, zero meaning now. Arguments that must be dates go through parseDate,
 * which takes a Date as is or hands text to UtilDateConverter. dateAdd and dateDiff first use
 * changePart2Field to turn the part name into a Calendar field, and both return null for an
 * unknown part.
 */
package snt.common.expparser.function;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

import snt.common.util.UtilDateConverter;

public class DateFunction extends PostfixMathCommand {
	public static final int DATE = 0;
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int DAY = 3;
	public static final int HOUR = 4;
	public static final int MINUTE = 5;
	public static final int SECOND = 6;
	public static final int DAY_OF_YEAR = 7;
	public static final int HOUR_OF_DAY = 8;
	public static final int QUARTER = 9;
	public static final int DATEADD = 10;
	public static final int DATEDIFF = 11;
	public static final int PARSEDATE = 12;

	/**
	 * The no-argument constructor keeps DATE and leaves numberOfParameters as the superclass sets
	 * it.
	 */
	private int type = DATE;

	public DateFunction() {
	}

	/**
	 * Constructor.
	 */
	public DateFunction(int type) {
		this.type = type;
		if (this.type == DATEADD || this.type == DATEDIFF) {
			numberOfParameters = 3;
		} else if (this.type != DATE) {
			numberOfParameters = -1;
		}
	}

	public void run(Stack stack) throws ParseException {
		checkStack(stack); // check the stack

		// Types other than DATEADD, DATEDIFF and PARSEDATE accept at most one argument.
		if (type != DATEADD && type != DATEDIFF && type != PARSEDATE
				&& curNumberOfParameters > 1) {
			throw new ParseException("");
		}

		if (type == DATE) {
			stack.push(new Date());
		} else if (type == QUARTER) {
			// With no argument the calendar keeps the current date; a number is taken as a month
			// from 1 to 12, and any other non-null value is read as a date.
			Object param = curNumberOfParameters == 1 ? stack.pop() : null;
			Calendar c = Calendar.getInstance();
			if (param instanceof Number) {
				int m = ((Number) param).intValue();
				if (m > 12 || m < 1) {
					throw new ParseException("");
				}
				c.set(Calendar.MONTH, m - 1);
			} else if (param != null) {
				try {
					c.setTime(parseDate(param));
				} catch (IllegalArgumentException e) {
					throw new IllegalArgumentException("", e);
				}
			}
			// Calendar months are zero-based: August is 7, so month is 8 and (8 + 2) / 3 = 3.
			int month = c.get(Calendar.MONTH) + 1;
			stack.push((month + 2) / 3);//        1,2,3,4,5,6,7,8,9,10,11,12
			//(...+2)/3          1,1,1,2,2, 2, 3, 3, 3, 4,  4,  4
		} else if (type == DATEADD) {
			Date date;
			try {
				// Arguments are (part, amount, date), popped in reverse; the casts below throw
				// ClassCastException for a non-number amount or non-string part, and run does not
				// catch it.
				date = parseDate(stack.pop());
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("", e);
			}
			Number amount = (Number) stack.pop();
			String datePart = (String) stack.pop();
			stack.push(dateAdd(datePart, amount, date));
		} else if (type == DATEDIFF) {
			Date date2;
			Date date1;
			try {
				// Arguments are (part, date1, date2); the difference counts from date1 to date2,
				// so it is positive when date2 is later.
				date2 = parseDate(stack.pop());
				date1 = parseDate(stack.pop());
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("", e);
			}
			String datePart = (String) stack.pop();
			stack.push(dateDiff(datePart, date1, date2));
		} else if (type == PARSEDATE) {
			String pattern = null;
			if (curNumberOfParameters == 2) {
				pattern = (String) stack.pop();
			} else {
				// With one argument the text is read as yyyy-MM-dd; text the pattern cannot parse
				// pushes null instead of raising an error.
				pattern = "yyyy-MM-dd";
			}
			String dateStr = (String) stack.pop();
			DateFormat df = new SimpleDateFormat(pattern);
			Date date = null;
			try {
				date = df.parse(dateStr);
			} catch (java.text.ParseException e) {
			}
			stack.push(date);
		} else {
			Date date = null;
			if (curNumberOfParameters == 1) {
				Object arg = stack.pop();
				// A null argument gives null instead of an error.
				if (arg == null) {
					stack.push(null);
					return;
				}
				try {
					date = parseDate(arg);
				} catch (IllegalArgumentException e) {
					// The function name goes into the error message; a type without a name here
					// throws a ParseException carrying its number.
					String fun = "";
					switch (type) {
					case YEAR:
						fun = "YEAR";
						break;
					case MONTH:
						fun = "MONTH";
						break;
					case DAY:
						fun = "DAY";
						break;
					case HOUR:
						fun = "HOUR";
						break;
					case MINUTE:
						fun = "MINUTE";
						break;
					case SECOND:
						fun = "SECOND";
						break;
					case DAY_OF_YEAR:
						fun = "DayOfYear";
						break;
					case HOUR_OF_DAY:
						fun = "HourOfDay";
						break;
					default:
						throw new ParseException("" + type);
					}
					throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd" + fun
							+ "", e);
				}
			} else {
				// No argument means the field is taken from the current time.
				date = new Date();
			}

			Calendar c = Calendar.getInstance();
			c.setTime(date);
			switch (type) {
			case YEAR:
				stack.push(new Integer(c.get(Calendar.YEAR)));
				break;
			case MONTH:
				stack.push(new Integer(c.get(Calendar.MONTH) + 1));
				break;
			case DAY:
				stack.push(new Integer(c.get(Calendar.DATE)));
				break;
			case HOUR:
				// Calendar.HOUR is the 12-hour value 0 to 11, while HOUR_OF_DAY below is 0 to 23.
				stack.push(new Integer(c.get(Calendar.HOUR)));
				break;
			case MINUTE:
				stack.push(new Integer(c.get(Calendar.MINUTE)));
				break;
			case SECOND:
				stack.push(new Integer(c.get(Calendar.SECOND)));
				break;
			case DAY_OF_YEAR:
				stack.push(new Integer(c.get(Calendar.DAY_OF_YEAR)));
				break;
			case HOUR_OF_DAY:
				stack.push(new Integer(c.get(Calendar.HOUR_OF_DAY)));
				break;
			default:
				throw new ParseException("" + type);
			}
		}
	}

	/**
	 * Returns null if any input is null or the part is unknown; the amount is truncated to int.
	 * Calendar.add carries into larger fields and clamps the day, so adding one month to January
	 * 31 gives the last day of February.
	 */
	private Date dateAdd(String datePart, Number amount, Date datetime) {
		if (datePart == null || amount == null || datetime == null) {
			return null;
		}
		Integer field = changePart2Field(datePart);
		if (field == null) {
			return null;
		}
		int iAmount = amount.intValue();
		if ("".equals(datePart)) {
			iAmount = iAmount * 3;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(datetime);
		c.add(field, iAmount);
		return c.getTime();
	}

	/**
	 * Counts boundaries of the chosen field rather than elapsed spans: the YEAR case ignores
	 * months, so December 31, 2020 to January 1, 2021 gives 1.
	 */
	private Number dateDiff(String datePart, Date datetime1, Date datetime2) {
		if (datePart == null || datetime1 == null || datetime2 == null) {
			return null;
		}
		Integer field = changePart2Field(datePart);
		if (field == null) {
			return null;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(datetime1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(datetime2);
		switch (field) {
		case Calendar.YEAR:
			return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		case Calendar.MONTH:
			if ("".equals(datePart)) {
				// Quarter numbers 1 to 4 from zero-based months: May (4) gives (4 + 3) / 3 = 2;
				// the result is whole quarters, years counting four each.
				int quarter1 = (c1.get(Calendar.MONTH) + 3) / 3;
				int quarter2 = (c2.get(Calendar.MONTH) + 3) / 3;
				return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 4
						+ quarter2 - quarter1;
			} else {
				// Example: November 2020 (month 10) to February 2021 (month 1) gives 1 * 12 + 1 -
				// 10 = 3.
				return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
						+ c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
			}
		case Calendar.WEEK_OF_YEAR:
			c1.set(Calendar.MILLISECOND, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MINUTE, 0);
			c1.set(Calendar.HOUR_OF_DAY, 0);
			// Both calendars move to midnight on the first day of their week (DAY_OF_WEEK 1,
			// Sunday), so the count is of week starts crossed, not of seven-day spans.
			c1.set(Calendar.DAY_OF_WEEK, 1);
			c2.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MINUTE, 0);
			c2.set(Calendar.HOUR_OF_DAY, 0);
			c2.set(Calendar.DAY_OF_WEEK, 1);
			long millisDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
			// rounded, as a daylight-saving change makes the span an hour short or long
			return (int) Math.round(millisDiff / (1000.0 * 60 * 60 * 24 * 7));
		case Calendar.DAY_OF_MONTH:
			// Both times drop to midnight first, so 23:00 to 01:00 the next day counts as 1 day.
			c1.set(Calendar.MILLISECOND, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MINUTE, 0);
			c1.set(Calendar.HOUR_OF_DAY, 0);
			c2.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MINUTE, 0);
			c2.set(Calendar.HOUR_OF_DAY, 0);
			millisDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
			return (int) Math.round(millisDiff / (1000.0 * 60 * 60 * 24));
		case Calendar.HOUR_OF_DAY:
			c1.set(Calendar.MILLISECOND, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MINUTE, 0);
			c2.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MINUTE, 0);
			millisDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
			// Integer division truncates toward zero; minutes and seconds were already cleared, so
			// only whole hour boundaries count.
			return (int) (millisDiff / 1000 / 60 / 60);
		case Calendar.MINUTE:
			c1.set(Calendar.MILLISECOND, 0);
			c1.set(Calendar.SECOND, 0);
			c2.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.SECOND, 0);
			millisDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
			long result = millisDiff / 1000 / 60;
			// This case and the next two return a Long when the count exceeds Integer.MAX_VALUE
			// and an Integer otherwise.
			if (result > Integer.MAX_VALUE) {
				return result;
			}
			return new Integer((int) result);
		case Calendar.SECOND:
			c1.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.MILLISECOND, 0);
			millisDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
			result = millisDiff / 1000;
			if (result > Integer.MAX_VALUE) {
				return result;
			}
			return new Integer((int) result);
		case Calendar.MILLISECOND:
			result = c2.getTimeInMillis() - c1.getTimeInMillis();
			if (result > Integer.MAX_VALUE) {
				return result;
			}
			return new Integer((int) result);
		default:
			return null;
		}
	}

	/**
	 * Maps a part name to the Calendar field dateAdd and dateDiff use, or null for any other name;
	 * Calendar.DATE equals DAY_OF_MONTH, so dateDiff's DAY_OF_MONTH case handles it.
	 */
	private Integer changePart2Field(String datePart) {
		if ("".equals(datePart)) {
			return Calendar.YEAR;
		} else if ("".equals(datePart) || "".equals(datePart)) {
			return Calendar.MONTH;
		} else if ("".equals(datePart)) {
			return Calendar.WEEK_OF_YEAR;
		} else if ("".equals(datePart)) {
			return Calendar.DATE;
		} else if ("".equals(datePart)) {
			return Calendar.HOUR_OF_DAY;
		} else if ("".equals(datePart)) {
			return Calendar.MINUTE;
		} else if ("".equals(datePart)) {
			return Calendar.SECOND;
		} else if ("".equals(datePart)) {
			return Calendar.MILLISECOND;
		} else {
			return null;
		}
	}

	/**
	 * run catches the IllegalArgumentException that unparseable text raises here and rethrows it
	 * with context.
	 */
	private Date parseDate(Object arg) {
		if (arg == null) {
			return null;
		}
		if (arg instanceof Date) {
			return (Date) arg;
		}
		return UtilDateConverter.parse(arg.toString());
	}
}
