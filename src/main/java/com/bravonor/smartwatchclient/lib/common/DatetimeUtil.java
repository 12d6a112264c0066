/*
 * Static helpers that format the current time or an epoch-millisecond value as text, parse text
 * back to a Date with a caller-given SimpleDateFormat pattern, and measure the gap between two
 * such strings in a chosen unit. They also convert between Date and Timestamp and do Calendar
 * arithmetic. Each call builds its own formatter, so no formatter state is shared between calls.
 * Formatting and parsing use the JVM default locale and time zone. dateDiff, changeDateFormat and
 * fromJulian do not throw on a parse failure; they return -1, null or 0 instead.
 */
package com.bravonor.smartwatchclient.lib.common;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeUtil {
	public static enum DATETIME_FIELD {
		YEAR, MONTH, DATE, HOUR, MINUTE, SECOND
	};
	
	/**
	 * Each constant holds its unit length in milliseconds and is the divisor in dateDiff; a day is
	 * 86,400,000, which still fits in an int.
	 */
	public static enum DF_DATE {
        DF_SECOND(1000), DF_MINUTE(1000 * 60), DF_HOUR(1000 * 60 * 60), DF_DAY(1000 * 60 * 60 * 24);
        private final int id;

        DF_DATE(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Finds the constant whose millisecond length equals id, e.g. 60000 gives DF_MINUTE; any
         * other value gives null.
         */
        public static DF_DATE fromId(int id) {
            for (DF_DATE type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
	};
	
	public static String getDateTime() {
		return getDateTime("yyyyMMddHHmmss");
	}
	
	public static String getDateTime(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = new Date();
		return dateFormat.format(date);
	}
	

	public static String getDateTime(long milli) {
		return getDateTime(milli, "yyyyMMddHHmmss");
	}

	public static String getDateTime(long milli, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = new Date(milli);
		return dateFormat.format(date);
	}
	
	/**
	 * Cuts the field out of the fixed 14-character yyyyMMddHHmmss form by position, e.g. MONTH is
	 * characters 4 to 5 and SECOND 12 to 13; the result is zero-padded text.
	 */
	public static String getDateTime(DATETIME_FIELD field) {
		String dateTime = getDateTime();
		String result = "";
		switch (field) {
		case YEAR:
			result = dateTime.substring(0, 4);
			break;
		case MONTH:
			result = dateTime.substring(4, 6);
			break;
		case DATE:
			result = dateTime.substring(6, 8);
			break;
		case HOUR:
			result = dateTime.substring(8, 10);
			break;
		case MINUTE:
			result = dateTime.substring(10, 12);
			break;
		case SECOND:
			result = dateTime.substring(12, 14);
			break;
		}
		return result;
	}
	
	public static Date toDate(String dateInString, String pattern) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.parse(dateInString);
	}
	
	public static long dateDiff(String date1, String date2, String pattern, DF_DATE datediff) {
		long diff = -1;
		try {
			Date d1 = toDate(date1, pattern);
			Date d2 = toDate(date2, pattern);
			// Positive when date2 is later. Integer division truncates, so times 90 seconds apart
			// in DF_MINUTE give 1, and one hour apart gives 3,600,000 / 60,000 = 60. A parse
			// failure leaves the initial -1.
			diff = (d2.getTime() - d1.getTime()) / datediff.getId();
		} catch (ParseException e) {
			System.err.println(e.getMessage());
		}
		return diff;
	}

	public static String changeDateFormat(String dateInString, String oldFormat, String newFormat) {
		DateFormat format = new SimpleDateFormat(newFormat);
		Date d = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(oldFormat);
			d = formatter.parse(dateInString);
		} catch (ParseException e1) {
			e1.printStackTrace();
			// Nothing to format.
			return null;
		}
		return format.format(d);
	}

	public static String print(String newFormat, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(newFormat);
		return format.format(date);
	}
	
	/**
	 * Turn a given timestamp to a date
	 */
	public static Date toDate(Timestamp timestamp) {
		// Timestamp.getTime() already includes the millisecond part of the nanos
		long ms = timestamp.getTime();
		return new Date(ms);
	}

	/**
	 * Return the equivalent Timestamp of the given date
	 */
	public static Timestamp toTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	/**
	 * field is a Calendar constant such as Calendar.DAY_OF_MONTH; Calendar.add carries into larger
	 * fields, so one day past a month's last day lands in the next month.
	 */
	public static Date add(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * Parses with the given pattern and returns epoch milliseconds; on a parse failure it prints
	 * the message and returns 0.
	 */
	public static long fromJulian(String dateInString, String pattern) {
		long time = 0;
		try {
			Date d1 = toDate(dateInString, pattern);
			time = d1.getTime();
		} catch (ParseException e) {
			System.err.println(e.getMessage());
		}
		return time;
	}

}
