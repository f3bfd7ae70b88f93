/*
 * Formats and compares sale and order times. The static helpers take epoch seconds or "yyyy-MM-dd
 * HH:mm:ss" strings. They return Chinese month/day display strings, countdowns, or before/after
 * checks against the device clock or TimeUtils.getSystemTimeFixed(). An instance only holds one
 * Calendar fixed at construction, which now() reads back as a millisecond string.
 */
package com.jalsalia.vsma.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {
	public static final String SELL_TIME_FROM = "yyyy-MM-dd HH:mm";
	public static final String PRE_HEAT_SELL_TIME_1 = "MM月dd日 HH:mm 开售";
	public static final String PRE_HEAT_SELL_TIME_2 = "今天HH:mm开售";
	public static final String PRE_HEAT_SELL_TIME_3 = "明天HH:mm开售";
	public static final String PRE_HEAT_SELL_TIME_4 = "MM月dd日开售";

	/**
	 * Moment captured at construction; only now() reads it.
	 */
	private Calendar mRightNow;
	final static SimpleDateFormat formatter = new SimpleDateFormat(SELL_TIME_FROM);
	
	/**
	 * time is epoch milliseconds as digits. Empty or null keeps the current time set by this(),
	 * and non-numeric text throws NumberFormatException.
	 */
	public DateHelper(String time) {
		this();
		if (!TextUtils.isEmpty(time)) {
			mRightNow.setTimeInMillis(Long.valueOf(time));
		}
	}

	public DateHelper() {
		mRightNow = Calendar.getInstance();
	}

	/**
	 * timeOffset in milliseconds is added to the device clock, so 60000 yields a moment one minute
	 * ahead.
	 */
	public DateHelper(long timeOffset){
		long right_now = System.currentTimeMillis() + timeOffset;
		mRightNow = Calendar.getInstance();
		mRightNow.setTimeInMillis(right_now);
	}

	/**
	 * Takes epoch seconds and builds "M月d日H:mm" in the default time zone. Only minutes are
	 * zero-padded, so hour 9, minute 5 gives "9:05".
	 */
	public static String translateToTimeString(long dateString) {

		String result = null;
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(dateString*1000);
		if (now != null) {
			try {
				result = (now.get(Calendar.MONTH) + 1) + "月"
						+ now.get(Calendar.DATE) + "日"
						+ now.get(Calendar.HOUR_OF_DAY) + ":"
						+ getMinute("" + now.get(Calendar.MINUTE));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



		return result;
	}

	/**
	 * Left-pads a single digit, so "5" becomes "05"; null and longer strings come back unchanged.
	 */
	public static String getMinute(String minute) {
		if (minute != null && minute.length() == 1) {
			minute = "0" + minute;
		}
		return minute;
	}

	/**
	 * @param orderTime
	 *            源数据（秒），如 1324168614
	 * @return 格式为 yyyy-MM-dd HH:mm:ss 的时间
	 */
	public static CharSequence getOrderTime(String orderTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long timestamp = Long.parseLong(orderTime) * 1000;
		return sdf.format(new Date(timestamp));
	}

	/**
	 * 根据开始、结束时间（秒）算出距离结束还有多少时间，未开始或已过期返回 null
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public static String getDayCount(long begin, long end) {

		StringBuffer buffer = new StringBuffer();
		try {
			long now = TimeUtils.getSystemTimeFixed();
			if (now < begin) {// 未开始
				return null;

			}
			if (now > end) {// 过期
				return null;
			}

			long time = (end - now);
			// Integer division already floors: 200000 s left gives date 2, hour 7 and min 33.
			int date = (int) Math.floor(time / (60 * 60 * 24));
			int hour = (int) Math.floor((time - date * 60 * 60 * 24)
					/ (60 * 60));
			int min = (int) Math.floor((time - date * 60 * 60 * 24 - hour * 60 * 60) / 60);
			// Only the largest unit is shown, and whole days are counted up by one, so 2 days 7
			// hours gives "3天". Under one minute leaves the buffer empty, and null is returned.
			if (date > 0) {
				buffer.append((date+1) + "天");
			} else if (hour > 0) {
				buffer.append(StringHelper.formatTime(hour) + "小时");
			} else if (min > 0) {
				buffer.append(min + "分");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (!buffer.toString().equals("")) ? buffer.toString() : null;

	}

	/**
	 * 根据开始、结束时间（秒）算出距离结束还剩多少毫秒，已结束返回 0，解析失败返回 -1
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public static long getTimeLeaving(String begin, String end) {

		try {
			@SuppressWarnings("unused")
			long startTime = Long.valueOf(begin);
			// begin is parsed only so that a malformed value also yields -1. The remaining seconds
			// are returned as milliseconds.
			long endTime = Long.valueOf(end);

			long now = TimeUtils.getSystemTimeFixed();

			if (now >= endTime) {
				return 0;
			} else {
				return (endTime - now) * 1000;
			}

		} catch (NumberFormatException e) {
		}
		return -1;
	}

	/**
	 * 判断给出的时间是否在当前之前
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBeforeNow(String str) {
		boolean flag = false;
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long timer = new Date().getTime();// 当前时间
		long t = 0;
		try {
			// Unparseable text is caught and logged, and the method returns false.
			t = fmt.parse(str).getTime();
			flag = t < timer ? true : false;// 判断给定的时间在当前时间之前 true : false
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;
	}

	public static boolean isInRangeTime(String beginTime, String endTime) {
		boolean isInRange = false;
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long current = TimeUtils.getSystemTimeFixed();
		try {
			long begin = fmt.parse(beginTime).getTime();
			long end = fmt.parse(endTime).getTime();
			// Both ends are inclusive; any parse failure leaves the result false.
			if (begin <= current && current <= end) {
				isInRange = true;
			} else {
				isInRange = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInRange;
	}

	/**
	 * 判断给出的时间是否在当前之后
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isAfterNow(String str) {
		boolean flag = false;
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		long timer = new Date().getTime();// 当前时间
		long t = 0;
		try {
			t = fmt.parse(str).getTime();
			// True only when strictly later than the device clock; a parse failure falls through
			// to false.
			return t > timer;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 推荐楼层时间显示格式
	 * @param time
	 * @return
	 */
	public static String parseDateToSellForRecommend(String time) {

		String result = "";
		if (!Utils.isNull(time)) {

			SimpleDateFormat sdf = new SimpleDateFormat(PRE_HEAT_SELL_TIME_4);
			// time is epoch seconds. The Chinese characters in the pattern are not pattern
			// letters, so they print literally after the two-digit month and day. The method
			// returns an empty string when Utils.isNull rejects time.
			result = sdf.format(new Date(Long.parseLong(time)*1000));
		}


		return result;
	}
	
	/**
	 * Returns the captured moment as decimal epoch milliseconds.
	 */
	public  String now () {
		return String.valueOf(mRightNow.getTimeInMillis());
	}
}
