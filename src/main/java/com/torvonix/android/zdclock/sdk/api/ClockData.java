/*
 * Holds one alarm's settings in public fields and checks them before use. The fields used depend
 * on the loop type: startTime for ONCE, weekDay for WEEKLY_ONCE, ringTime for DAILY_ONCE, and
 * ringTime plus weekDays for WEEKLY_SEVERAL. clone makes a field-by-field copy.
 * checkAvailableAndGetError runs shared checks on required fields, lengths and URL/URI syntax,
 * then type-specific private helpers. Every check appends to one StringBuilder and returns a pass
 * flag, and the combined outcome comes back as a CheckResult.
 */
package com.torvonix.android.zdclock.sdk.api;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;

/**
 * 闹铃数据类，闹铃模式由 {@link ClockData#type} 决定
 */
public class ClockData implements Serializable{
	private static final long serialVersionUID = 8179914632277614867L;

	/**
	 * The int values are fixed in the constructor and skip 3, so getValue differs from ordinal():
	 * DAILY_ONCE has ordinal 3 but value 4.
	 */
	public enum LoopType {
		// 闹钟类型
		/**
		 * <P>
		 * 普通闹钟，一次性
		 * <P>
		 * 该模式使用 {@link ClockData#startTime} 这个属性
		 */
		ONCE(0),
		/**
		 * <P>
		 * 每周特定的某一天
		 * <P>
		 * 该模式使用{@link ClockData#weekDay} 这个属性
		 */
		WEEKLY_ONCE(1),

		UNKNOWN(2), // 未知

		/**
		 * <P>
		 * 每天都响
		 */
		DAILY_ONCE(4),

		/**
		 * <P>
		 * 每周的几天循环，只有这种循环方式下才使用{@link ClockData#weekDays}
		 * 这个属性
		 */
		WEEKLY_SEVERAL(5);

		private final int value;

		private LoopType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/** 全局闹铃ID(必填) */
	public Integer clockId;

	/** 循环类型(必填) */
	public LoopType type;

	/** 闹铃标题，少于24个字(必填) */
	public String title;

	/** 闹铃内容，少于120个字(必填) */
	public String note;

	/** 图标异地址，少于128个字(必填) */
	public String iconURL;

	/** 背景图片地址，少于128个字(必填) */
	public String bgURL;

	/** 链接URL，少于256字(必填) */
	public String linkURL;

	/** 查看更多的标题(选填) */
	public String linkTitle;

	/** 链接唤醒APP的URI(选填) */
	public String linkAppURI;

	/** 链接唤醒APP的URI对应的app的packageName(选填) */
	public String linkAppPackage;

	/** 一次性闹钟启动的时间 */
	public Long startTime;

	/** 每周某天的某一次或者特殊的星期几天的循环，使用Calendar.DAY_OF_WEEK */
	public Integer weekDay;
	/** 要响的天，使用Calendar常量，只用于{@link LoopType#WEEKLY_SEVERAL}类型 */
	public int[] weekDays;
	/** 何时响(例如12:30)，用于{@link LoopType#DAILY_ONCE}、{@link LoopType#WEEKLY_SEVERAL}类型 */
	public String ringTime;

	/**
	 * Result of validation; message is null when no check appended any text, otherwise it is every
	 * failure message joined in check order.
	 */
	public static class CheckResult {
		public final boolean isAvailable;
		public final String message;

		public CheckResult(boolean isAvailable, String message) {
			this.isAvailable = isAvailable;
			this.message = message;
		}
	}

	/**
	 * Strings and boxed numbers are shared, which is harmless because they are immutable, but
	 * weekDays gets its own array so changing the copy's days leaves this object's array
	 * untouched; a null weekDays stays null in the copy.
	 */
	public ClockData clone() {
		ClockData clockData = new ClockData();
		clockData.clockId = this.clockId;
		clockData.type = this.type;
		clockData.title = this.title;
		clockData.note = this.note;
		clockData.iconURL = this.iconURL;
		clockData.bgURL = this.bgURL;
		clockData.linkURL = this.linkURL;
		clockData.linkTitle = this.linkTitle;
		clockData.linkAppURI = this.linkAppURI;
		clockData.linkAppPackage = this.linkAppPackage;
		clockData.startTime = this.startTime;
		clockData.weekDay = this.weekDay;
		if (this.weekDays != null) {
			clockData.weekDays = new int[this.weekDays.length];
			System.arraycopy(this.weekDays, 0, clockData.weekDays, 0,
					this.weekDays.length);
		}
		clockData.ringTime = this.ringTime;
		return clockData;
	}

	/**
	 * No check stops the others, so one call reports every problem at once; isAvailable only ever
	 * moves from true to false. Length limits are strict: a 24-character title fails and a
	 * 23-character one passes.
	 */
	public CheckResult checkAvailableAndGetError() {
		StringBuilder sb = new StringBuilder(0);
		// 检验必须指定的属性
		boolean isAvailable = true;
		if (clockId == null) {
			sb.append("clockId can not be null; ");
			isAvailable = false;
		}
		if (type == null) {
			sb.append("type can not be null; ");
			isAvailable = false;
		}
		if (title != null) {
			if (title.length() >= 24) {
				sb.append("title.length() must less then 24; ");
				isAvailable = false;
			}
		} else {
			sb.append("title can not be null; ");
			isAvailable = false;
		}

		if (note != null) {
			if (note.length() >= 120) {
				sb.append("note.length() must less then 120; ");
				isAvailable = false;
			}
		} else {
			sb.append("note can not be null; ");
			isAvailable = false;
		}

		if (iconURL != null) {
			if (iconURL.length() >= 128) {
				sb.append("iconURL.length() must less then 128; ");
				isAvailable = false;
			} else {
				try {
					// The URL object is built only to see whether parsing throws, and is then
					// discarded; a string with no or an unknown protocol is rejected here.
					new URL(iconURL);
				} catch (MalformedURLException e) {
					sb.append("iconURL is an incorrect specification: " + e
							+ "; ");
					isAvailable = false;
				}
			}
		} else {
			sb.append("iconURL can not be null; ");
			isAvailable = false;
		}

		if (bgURL != null) {
			if (bgURL.length() >= 128) {
				sb.append("bgURL.length() must less then 128; ");
				isAvailable = false;
			} else {
				try {
					new URL(bgURL);
				} catch (MalformedURLException e) {
					sb.append("bgURL is an incorrect specification: " + e
							+ "; ");
					isAvailable = false;
				}
			}
		} else {
			sb.append("bgURL can not be null; ");
			isAvailable = false;
		}

		if (linkURL != null) {
			if (linkURL.length() >= 256) {
				sb.append("linkURL.length() must less then 256; ");
				isAvailable = false;
			} else {
				try {
					new URL(linkURL);
				} catch (MalformedURLException e) {
					sb.append("linkURL is an incorrect specification" + "："
							+ e + ";");
					isAvailable = false;
				}
			}
		} else {
			sb.append("linkURL can not be null; ");
			isAvailable = false;
		}

		// linkTitle is optional: null skips the check entirely, otherwise it must be at most 8
		// characters.
		if (linkTitle != null) {
			if (linkTitle.length() >= 9) {
				sb.append("linkTitle.length() must less then 9; ");
				isAvailable = false;
			}
		}

		// 如果有APP URI，则检测URI 以及 APP packageName
		if (linkAppURI != null) {
			if (linkAppURI.length() >= 256) {
				sb.append("linkAppURI.length() must less then 256; ");
				isAvailable = false;
			} else {
				try {
					new URI(linkAppURI);
				} catch (URISyntaxException e) {
					sb.append("linkAppURI is an incorrect specification: " + e
							+ "; ");
					isAvailable = false;
				}
			}
		}
		// The package is required only when linkAppURI is set, and this runs even if the URI
		// itself failed above; a package given without a URI is never checked.
		if (linkAppURI != null) {
			if (linkAppPackage == null) {
				sb.append("linkAppPackage can not be null when linkAppURI is assigned; ");
				isAvailable = false;
			}else {
				if (linkAppPackage.length() >= 64) {
					sb.append("linkAppPackage.length() must less then 64; ");
					isAvailable = false;
				}
			}
		}
		// Skipped when type is null, since that was already reported; UNKNOWN reaches default and
		// gets no extra checks.
		if (type != null) {
		switch (type) {
		// 一次性闹钟，启动时间不能为空
		case ONCE:
			// Using &= keeps an earlier false while still running the helper, so its message is
			// added too.
			isAvailable &= checkOnOnce(sb);
			break;
		// 每周一次的闹钟，确定是否为1-7(星期日 - 星期六)
		case WEEKLY_ONCE:
			isAvailable &= checkOnWeeklyOnce(sb);
			break;
		// 每天一次的闹钟，检测时间格式是否为[00-23]:[00-59]
		case DAILY_ONCE:
			isAvailable &= isRingTimeAvailable(ringTime, sb);
			break;
		// 每周几天一次的闹钟，检测时间格式是否为[00-23]:[00-59]以及weekDays数据合法性
		case WEEKLY_SEVERAL:
			// All three helpers run, so a repeated day in weekDays is reported by both
			// isWeekdaysAvailable and checkOnWeeklySeveral.
			isAvailable &= isRingTimeAvailable(ringTime, sb);
			isAvailable &= isWeekdaysAvailable(weekDays, sb);
			// 星期需要另外判断
			isAvailable &= checkOnWeeklySeveral(sb);
			break;
		default:
			break;
		}
		}

		return new CheckResult(isAvailable, sb.length() == 0 ? null : sb
				.toString());
	}

	/**
	 * Tracks seen days as bits in one byte and returns at the first bad element. Days 1..7 map to
	 * bits 1..7; 1 << 7 casts to byte 0x80, which is still a distinct bit. Example {2, 4, 2}: 2
	 * sets 0x04, 4 sets 0x10, and the second 2 finds 0x04 already set, so it fails.
	 */
	private boolean checkOnWeeklySeveral(StringBuilder sb) {
		if (weekDays == null || weekDays.length == 0) {
			sb.append("weekDay can not be null or empty when type== WEEKLY_SEVERAL; ");
			return false;
		} else {
			if (weekDays.length > 7) {
				sb.append("linkAppPackage.length() must betweem 1 and 7; ");
				return false;
			} else {
				byte bitFlag = 0;
				byte tempFlag;
				for (int weekday : weekDays) {
					//检测周几是否在正确范围内(SUNDAY - SATURDAY)
					if (weekday < Calendar.SUNDAY || weekday > Calendar.SATURDAY) {
						sb.append("the element in weekDays must between " + Calendar.SUNDAY + " and " + Calendar.SATURDAY
								+ "; ");
						return false;
					}

					tempFlag = (byte) (1 << weekday);
					if ((bitFlag & tempFlag) != 0) {
						sb.append("the day(s) in weekDays must be unique; ");
						return false;
					} else {
						bitFlag |= tempFlag;
					}
				}
				return true;
			}
		}
	}

	/**
	 * Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so only 1..7 pass.
	 */
	private boolean checkOnWeeklyOnce(StringBuilder sb) {
		if (weekDay == null) {
			sb.append("weekDay can not be null when type== WEEKLY_ONCE; ");
			return false;
		} else if (weekDay < Calendar.SUNDAY || weekDay > Calendar.SATURDAY) {
			sb.append("weekDay must between SUNDAY and SATURDAY; ");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only presence is checked; the time value itself is not compared with anything.
	 */
	private boolean checkOnOnce(StringBuilder sb) {
		if (startTime == null) {
			sb.append("startTime can not be null when type == ONCE; ");
			return false;
		}
		return true;
	}

	/**
	 * Pairwise comparison of every element with each later one; null, empty or single-element
	 * arrays pass here and are left to the other checks.
	 */
	private static boolean isWeekdaysAvailable(int[] weekdays, StringBuilder sb) {
		if (weekdays != null && weekdays.length > 1) {
			for (int i = 0; i < weekdays.length - 1; i++) {
				for (int j = i + 1; j < weekdays.length; j++) {
					if (weekdays[i] == weekdays[j]) {
						sb.append("weekdays can not has two same day");
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * A null ringTime fails before the format test, which would otherwise throw on the matches
	 * call.
	 */
	private static boolean isRingTimeAvailable(String ringTime, StringBuilder sb) {
		if (ringTime == null) {
			sb.append("ringTime can not be null when type == DAILY_ONCE or WEEKLY_SEVERAL; ");
			return false;
		} else {
			if (!isTimeFormat(ringTime)) {
				sb.append("ringTime is an incorrect specification, format: HH:mm; ");
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断时间格式
	 * 
	 * @param time 要检测的时间字符串
	 * @return 若为时间格式返回true，反之..
	 */
	private static boolean isTimeFormat(String time) {
		// matches needs the whole string to fit: two-digit hour 00–23 and minute 00–59, so "23:59"
		// passes while "9:30" and "24:00" fail.
		return time.matches("([01]\\d|2[0-3]):[0-5]\\d");
	}
}
