/*
 * Unit tests that pin DatetimeUtil's behaviour through plain assertions: default and patterned
 * formatting, single fields of the current time, reformatting, date differences in several units,
 * calendar arithmetic, Julian parsing and the timestamp round trip. The checks on the current time
 * read the clock more than once, so they assume no year or second boundary changes what each call
 * sees.
 */
package com.bravonor.smartwatchclient.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DatetimeUtilTest {

    @Test
    public void formatsAndFields() {
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, so
        // this is 29 February 2024, a leap day, at 13:05:09 in the default time zone.
        long millis = new Date(2024 - 1900, 1, 29, 13, 5, 9).getTime();
        // With no pattern the expected output is yyyyMMddHHmmss, fourteen digits.
        assertEquals("20240229130509", DatetimeUtil.getDateTime(millis));
        assertEquals("29/02/2024", DatetimeUtil.getDateTime(millis, "dd/MM/yyyy"));
        String now = DatetimeUtil.getDateTime();
        // The first four characters of the default format are the year, so the YEAR field should
        // equal them.
        assertEquals(now.substring(0, 4), DatetimeUtil.getDateTime(DatetimeUtil.DATETIME_FIELD.YEAR));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), DatetimeUtil.getDateTime(DatetimeUtil.DATETIME_FIELD.YEAR));
        // SECOND is expected zero-padded, so its length is 2 even for seconds 0 to 9.
        assertEquals(2, DatetimeUtil.getDateTime(DatetimeUtil.DATETIME_FIELD.SECOND).length());
        assertEquals("2024-02-29", DatetimeUtil.changeDateFormat("20240229", "yyyyMMdd", "yyyy-MM-dd"));
        assertEquals("Feb 2024", DatetimeUtil.print("MMM yyyy", new Date(millis)));
    }

    @Test
    public void dateDiffTruncatesAndReportsBadDates() {
        // 28 February to 1 March 2024 counts two days, because 2024 has 29 February.
        assertEquals(2, DatetimeUtil.dateDiff("20240228", "20240301", "yyyyMMdd", DatetimeUtil.DF_DATE.DF_DAY));
        // "2024" cannot fill yyyyMMdd, and the expected result is null rather than an exception.
        assertNull(DatetimeUtil.changeDateFormat("2024", "yyyyMMdd", "yyyy-MM-dd"));
        // An end one minute before the start gives a negative count, -1.
        assertEquals(-1, DatetimeUtil.dateDiff("202402281000", "202402280959", "yyyyMMddHHmm", DatetimeUtil.DF_DATE.DF_MINUTE));
        // 90 seconds counts as one minute: the partial minute is dropped, not rounded.
        assertEquals(1, DatetimeUtil.dateDiff("10:00:00", "10:01:30", "HH:mm:ss", DatetimeUtil.DF_DATE.DF_MINUTE));
        // An unparsable start also yields -1, the same value as the real difference in the check
        // above.
        assertEquals(-1, DatetimeUtil.dateDiff("garbage", "20240301", "yyyyMMdd", DatetimeUtil.DF_DATE.DF_DAY));
        // fromId maps a unit's length in milliseconds: 3,600,000 ms is one hour, and 500 matches
        // no unit.
        assertEquals(DatetimeUtil.DF_DATE.DF_HOUR, DatetimeUtil.DF_DATE.fromId(3600000));
        assertNull(DatetimeUtil.DF_DATE.fromId(500));
    }

    @Test
    public void addAndFromJulian() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Adding two days to 28 February 2024 passes the leap day and lands on 1 March.
        assertEquals("20240301", f.format(DatetimeUtil.add(f.parse("20240228"), Calendar.DAY_OF_MONTH, 2)));
        // A negative amount goes back across the year boundary.
        assertEquals("20231231", f.format(DatetimeUtil.add(f.parse("20240101"), Calendar.DAY_OF_MONTH, -1)));
        assertEquals(f.parse("20240228").getTime(), DatetimeUtil.fromJulian("20240228", "yyyyMMdd"));
        // Text that does not parse gives 0.
        assertEquals(0, DatetimeUtil.fromJulian("bad", "yyyyMMdd"));
        Date d = new Date(123456789L);
        // Date.equals compares getTime, so this proves the millisecond value survives the round
        // trip.
        assertEquals(d, DatetimeUtil.toDate(DatetimeUtil.toTimestamp(d)));
    }
}
