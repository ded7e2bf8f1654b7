/*
 * Converts between millisecond timestamps and formatted strings and answers calendar questions
 * about them, using the device's default time zone and locale through a new Calendar or
 * SimpleDateFormat on each call. The parsing overloads of formatTime return -1 for empty or
 * unparseable input, and the formatting overload serves the relative-time and day-label helpers.
 * Day, week and year checks compare Calendar fields. calcWeekDiff, getDateRelativeNow and
 * formatTimeInterval are built on isSameWeek, calcDateInterval and isSameYear.
 */
package com.brivezo.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

	private static final String TAG = "kkz.util.TimeUtil";

	public static long formatTime(@NonNull String value, @NonNull String pattern) {
		// Empty input returns -1 without building a formatter, and a parse exception is caught and
		// also returns -1.
		if (TextUtils.isEmpty(value))
			return -1L;

		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			return sdf.parse(value).getTime();
		} catch (Exception e) {
			Log.e(TAG, "formatTime failed:\n" + e);
			return -1L;
		}
	}

	/** 服务器时间（yyyy-MM-dd HH:mm:ss）转为毫秒，空或无法解析时为-1 */
	public static long formatTime(String value) {
		return formatTime(value, "yyyy-MM-dd HH:mm:ss");
	}

	/** 时间（毫秒）是否在现在之后 */
	public static boolean isAfterNow(long time) {
		return time > System.currentTimeMillis();
	}

	public static String formatTime(long time, @NonNull String pattern) {
		// A new formatter is built on each call because a shared SimpleDateFormat instance is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

		return format.format(new Date(time));
	}
	
	/**
	 * 计算时间间隔，忽略时分秒，只计算天数
	 */
	public static int calcDateInterval(long startTime, long endTime) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		// Truncating both calendars to local midnight makes the difference a whole number of days
		// whatever the clock times were.
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endTime);
		endCalendar.set(Calendar.HOUR_OF_DAY, 0);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		
		// Dividing as a double and rounding absorbs days of 23 or 25 hours around daylight-saving
		// changes: 23h / 24h = 0.958, which rounds to 1. The result is end minus start, so an end
		// before the start gives a negative count.
		return (int) Math.round((endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
	}
	
	/**
	 * 天, 小时, 分, 秒，格式化
	 */
	public static String formatTimeInterval(long time, long dateMaxAlias, long dateMaxThreshold, String[] aliasGroup) {
		String relativeDate = "";

		// Positive for past times. A future time gives a negative interval, which takes the alias
		// branch when dateMaxAlias is positive and otherwise the seconds branch, for example
		// "-5s".
		long interval = System.currentTimeMillis() - time;
		// Within dateMaxAlias seconds of now the first alias replaces the count: with dateMaxAlias
		// 60, an interval of 30000 ms yields aliasGroup[0].
		if (dateMaxAlias > 0 && interval <= (1000 * dateMaxAlias)) {
			relativeDate = aliasGroup.length > 0 ? aliasGroup[0] : "";
		} else {
			long diff;
			// Each branch reassigns diff at a coarser unit and keeps the first one under its
			// limit. 90000 ms gives 90 seconds, which fails, then 1 minute, so the result is "1"
			// plus aliasGroup[2] or "m". Missing alias slots fall back to the suffixes and
			// patterns written here.
			if ((diff = interval / 1000) < 60) {
				relativeDate = diff + (aliasGroup.length > 1 ? aliasGroup[1] : "s");
			} else if ((diff = interval / (1000 * 60)) < 60) {
				relativeDate = diff + (aliasGroup.length > 2 ? aliasGroup[2] : "m");
			} else if ((diff = interval / (1000 * 60 * 60)) < 24) {
				relativeDate = diff + (aliasGroup.length > 3 ? aliasGroup[3] : "h");
			} else if ((diff = interval / (1000 * 60 * 60 * 24)) < dateMaxThreshold) {
				relativeDate = diff + (aliasGroup.length > 4 ? aliasGroup[4] : "d");
			} else {
				if (isSameYear(System.currentTimeMillis(), time)) {
					relativeDate = formatTime(time, aliasGroup.length > 5 ? aliasGroup[5] : "M-d HH:mm");
				} else {
					relativeDate = formatTime(time, aliasGroup.length > 6 ? aliasGroup[6] : "yyyy-M-d HH:mm");
				}
			}
		}

		return relativeDate;
	}
	
	/**
	 * 相对时间：当天 19:54，同年 12月15日19:54，其他 2012年12月15日19:54
	 */
	public static String formatTimeInterval(long time, String todayFormat, String weekFormat,
			String datetimeFormat) {
		Calendar now = Calendar.getInstance();
		Calendar networkTime = Calendar.getInstance();
		networkTime.setTimeInMillis(time);

		int currentYear = now.get(Calendar.YEAR);
		int currentDay = now.get(Calendar.DAY_OF_YEAR);
		int networkYear = networkTime.get(Calendar.YEAR);
		int networkDay = networkTime.get(Calendar.DAY_OF_YEAR);

		// The same year and day of year uses todayFormat, the same year on another day uses
		// weekFormat, and any other year uses datetimeFormat.
		return currentYear == networkYear && currentDay == networkDay ? formatTime(time, todayFormat)
				: (currentYear == networkYear ? formatTime(time, weekFormat) : formatTime(time, datetimeFormat));
	}
	
	
	/**
	 * Moves a copy of today forward one week at a time until its week matches the date or weekDiff
	 * reaches maxDays. A date in the current week returns 0, a date two weeks ahead returns 2, and
	 * the loop stops at maxDays when no later week matches.
	 */
	public static int calcWeekDiff(long date, int maxDays) {
		Calendar today = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTimeInMillis(date);
		
		int weekDiff = 0;
		while (true) {
			if (TimeUtil.isSameWeek(today, other) 
					|| weekDiff >= maxDays) {
				break;
			}
			
			// add one week, then check week different again
			today.add(Calendar.WEEK_OF_YEAR, 1);
			
			weekDiff++;
		}
		
		return weekDiff;
	}
	
	/**
	 * 日期是否在同一年
	 */
	public static boolean isSameYear(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(time1);
		int year1 = calendar1.get(Calendar.YEAR);
		
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(time2);
		int year2 = calendar2.get(Calendar.YEAR);
		
		return year1 == year2;
	}
	
	/**
	 * 是否在今年之内
	 */
	public static boolean isCurrentYear(long time) {
		return isSameYear(time, System.currentTimeMillis());
	}

	/**
	 * 日期是否在同一周
	 */
	public static boolean isSameWeek(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(time1);
		
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(time2);
		
		return isSameWeek(calendar1, calendar2);
	}
	
	/**
	 * 日期是否在同一周
	 */
	public static boolean isSameWeek(@NonNull Calendar calendar1, @NonNull Calendar calendar2) {
		int year1 = calendar1.get(Calendar.YEAR);
		int week1 = calendar1.get(Calendar.WEEK_OF_YEAR);
		
		int year2 = calendar2.get(Calendar.YEAR);
		int week2 = calendar2.get(Calendar.WEEK_OF_YEAR);
		
		// Week numbers follow the default locale's first day of the week, so the same pair of
		// dates can compare differently under another locale.
		return year1 == year2 && week1 == week2;
	}
	
	/**
	 * 日期是否在同一天
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(time1);
		int year1 = calendar1.get(Calendar.YEAR);
		int d1 = calendar1.get(Calendar.DAY_OF_YEAR);
		
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(time2);
		int year2 = calendar2.get(Calendar.YEAR);
		int d2 = calendar2.get(Calendar.DAY_OF_YEAR);
		
		return year1 == year2 && d1 == d2;
	}
	
	/**
	 * 计算周几
	 */
	public static String calcDayOfWeek(long time, @NonNull String[] nameGroup) {
		if (nameGroup.length < 7)
			return "";
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so nameGroup must start with
		// Sunday; 7 falls through to the final else.
		return week == 1 ? nameGroup[0] : 
			(week == 2 ? nameGroup[1] : 
				(week == 3 ? nameGroup[2] : 
					(week == 4 ? nameGroup[3] : 
						(week == 5 ? nameGroup[4] : 
							(week == 6 ? nameGroup[5] :
								nameGroup[6])))));
	}
	
	/**
	 * 星座，魔羯座是第一个星座
	 */
	public static String calcConstellation(long time) {
		final String[] constellations = new String[] {
				"魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", 
				"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", 
				"魔羯座"
		};
		
		final int[] intervalDays = new int[] {
				20, 18, 20, 20, 20, 21, 
				22, 22, 22, 22, 21, 21
		};

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Month becomes 1 to 12, and a day on or before that month's cutoff steps back one slot,
		// so the index runs from 0 to 12. For example, 10 January gives index 0, 25 January gives
		// 1, and 25 December gives 12, which holds the same name as index 0.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day <= intervalDays[month - 1]) {
			month -= 1;
		}
		
		return month >= 0 ? constellations[month] : "";
	}

	/**
	 * 选择日期按钮的文字：今天、明天、后天，带月-日。
	 */
	/** 与今天相差的天数: 今天为0, 明天为1, 昨天为-1 */
	public static int getDateRelativeNow(long time) {
		// calcDateInterval truncates both times to local midnight, so the hour of time has no
		// effect on the count.
		return calcDateInterval(System.currentTimeMillis(), time);
	}

	/** 昨天的日期, 按pattern格式化 */
	public static String getYesterday(@NonNull String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return formatTime(calendar.getTimeInMillis(), pattern);
	}

	public static String getDateToday() {
		return formatDayLabel("今天", 0);
	}

	public static String getDateTomorrow() {
		return formatDayLabel("明天", 1);
	}

	public static String getDateDayAfterTomorrow() {
		return formatDayLabel("后天", 2);
	}

	private static String formatDayLabel(String name, int daysFromToday) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year ends, so 31 December plus one day
		// formats as 01-01.
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return name + " " + formatTime(calendar.getTimeInMillis(), "MM-dd");
	}
}
