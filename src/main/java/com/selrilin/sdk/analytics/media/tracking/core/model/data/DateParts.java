/*
 * Splits a Date into UTC year, month, day, hour, minute and second, keeping each as a final long
 * and also putting it as a SHORT-formatted field on a model node of the given name.
 */
package com.selrilin.sdk.analytics.media.tracking.core.model.data;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DateParts class
 */
public final class DateParts extends ModelNode {
	private final long year;
	private final long month;
	private final long day;
	private final long hour;
	private final long minute;
	private final long second;

	/**
	 * Constructs DateParts object
	 *
	 * @param nodeName Node name
	 * @param date     Date object
	 */
	public DateParts(String nodeName, Date date) {
		super(nodeName);
		Calendar calendar = Calendar.getInstance();

		// The time zone is set to UTC before the date, so every field is read in UTC whatever the
		// device's zone.
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);

		year = calendar.get(Calendar.YEAR);
		putField("year", year, ValueFormat.SHORT);

		// Calendar months start at zero, so adding one makes January 1 and December 12.
		month = calendar.get(Calendar.MONTH) + 1;
		putField("month", month, ValueFormat.SHORT);

		day = calendar.get(Calendar.DATE);
		putField("day", day, ValueFormat.SHORT);

		// HOUR_OF_DAY runs 0 to 23, so 3 PM is 15 rather than 3.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		putField("hour", hour, ValueFormat.SHORT);

		minute = calendar.get(Calendar.MINUTE);
		putField("minute", minute, ValueFormat.SHORT);

		second = calendar.get(Calendar.SECOND);
		putField("second", second, ValueFormat.SHORT);
	}
}
