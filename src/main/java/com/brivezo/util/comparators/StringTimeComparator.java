/*
 * Orders time strings by comparing, with Double.compare, the values TimeUtil.formatTime returns
 * for each string under the format pattern held since construction.
 */
package com.brivezo.util.comparators;

import com.brivezo.util.TimeUtil;

import java.util.Comparator;

/**
 * 根据时间字符串进行排序的比较器
 */
public class StringTimeComparator implements Comparator<String> {
	private String timeFormat;

	public StringTimeComparator(String timeFormat) {
		super();
		this.timeFormat = timeFormat;
	}

	@Override
	public int compare(String date1, String date2) {
		return Double.compare(TimeUtil.formatTime(date1, timeFormat),
				TimeUtil.formatTime(date2, timeFormat));
	}
}
