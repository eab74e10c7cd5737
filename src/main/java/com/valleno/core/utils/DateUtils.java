/*
 * Formats the current time, or a given epoch-millisecond value, as strings in fixed patterns, and
 * parses "yyyy-MM-dd HH:mm:ss" strings back to milliseconds. It also computes differences and
 * offsets between times. Most methods build a new formatter on each call, but getDateToString
 * stores its formatter in the shared static field. getDifferSecond depends on timeToStamp, so a
 * string that fails to parse there counts as the current time.
 */
package com.valleno.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Replaced on every getDateToString call and read only there.
     */
    private static SimpleDateFormat sf = null;

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getString(String patter) {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat(patter);
        return format.format(d);
    }


    /**
     * 根据时间戳  获取时间
     */
    public static String getDateToString(long msec) {
        Date date = new Date(msec);
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

    // 年-月-日 时:分
    public static String getTime() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(d);
    }

    // 年-月-日 时-分-秒
    public static String getTimeSecond() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(d);
    }

    // 年月日时分秒
    public static String getRandom() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(d);
    }

    //年月日时分秒毫秒
    public static String getRandomS() {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS");
        return format.format(d);
    }

    //由当前时间戳生成以1开头的十位数
    public static int getPollingNum() {
        long millis = new Date().getTime();
        String str = millis + "";
        // Needs a 13-digit millisecond string and keeps characters 4 to 12; for example,
        // 1700000123456 gives "000123456", and the leading "1" makes 1000123456, which always fits
        // in an int.
        str = str.substring(4,13);
        str = "1" + str;
        LogUtils.i("  " + millis + "  " + str);
        return Integer.parseInt(str);
    }

    public static String getAddTime(int internal) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        long millis = date.getTime();
        // The internal value is in minutes, and the product is computed in int: 30 gives 1,800,000
        // ms, and values above about 35,791 overflow before widening to long.
        long internalStama = internal * 60 * 1000;
        millis = millis + internalStama;
        Date d = new Date(millis);
        return format.format(d);
    }

    public static long timeToStamp(String time) {
        // If parsing fails, this stays at the current time, so a bad string returns the current
        // moment instead of throwing.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();

    }

    //时间比较
    public static int mistiming(long stime, long etime) {
        // Each unit is what remains after the larger units are removed; for example, 90,061,000 ms
        // gives 1 day, 1 hour, 1 minute and 1 second.
        long pisce = etime - stime;
        // 计算差多少天
        long day = pisce / (24 * 60 * 60 * 1000);
        // 计算差多少小时
        long hour = pisce / (60 * 60 * 1000) - day * 24;
        // 计算差多少分钟
        long min = pisce / (60 * 1000) - day * 24 * 60 - hour * 60;
        // 计算差多少秒
        long s = pisce / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        System.out.println(day + "天");
        System.out.println(day + "天" + hour + "小时");
        System.out.println(day + "天" + hour + "小时" + min + "分");
        System.out.println(day + "天" + hour + "小时" + min + "分" + s + "秒");
        // Only whole hours are returned, days times 24 plus the leftover hours, so the example
        // above returns 25; a negative span gives a negative count.
        int day1 = (int) day * 24;
        int hour1 = (int) hour;
        int hourTotal = day1 + hour1;
        LogUtils.i("===相差多少小时 " + hourTotal);
        return hourTotal;
    }


    public static String addDateMinut(String day, int x) {//返回的是字符串型的时间，输入的 day为时间，格式如：day="yyyy-MM-dd HH:mm:ss",是String，x为要加的小时，int
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A string that fails to parse returns an empty string.
        if (date == null) return "";
        System.out.println("front:" + format.format(date)); //显示输入的日期
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // x counts hours, and Calendar carries the change into the day, month and year as needed.
        cal.add(Calendar.HOUR, x);
        date = cal.getTime();
        System.out.println("after:" + format.format(date));  //显示更新后的日期
        return format.format(date);

    }

    /**
     * Takes a number of seconds and renders mm:ss, adding an hh: prefix only when hours remain
     * after whole days are removed; the days are dropped. For example, 3725 gives "01:02:05", 59
     * gives "00:59", and 90000 gives "01:00:00".
     */
    public static String setShortOnlineTime(long ss) {
        long mm = ss / 60;
        long hh = mm / 60;
        long dd = (long) Math.floor(hh / 24);
        hh = (long) Math.floor(hh - dd * 24);
        mm = (long) Math.floor(mm - dd * 24 * 60 - hh * 60);
        ss = ss - dd * 24 * 3600 - hh * 3600 - mm * 60;
        StringBuffer timeStr = new StringBuffer();
        if (mm >= 10) {
            timeStr.append(mm + "");
        } else {
            timeStr.append("0" + mm);
        }
        timeStr.append(":");
        if (ss >= 10) {
            timeStr.append(ss + "");
        } else {
            timeStr.append("0" + ss);
        }

        if (hh > 0) {
            timeStr = new StringBuffer((hh >= 10 ? hh : ("0" + hh))
                    + ":" + timeStr.toString());
        }
        return timeStr.toString();
    }

    //获取时间差秒
    public static String getDifferSecond(String s, String e) {
        // Both strings must be in yyyy-MM-dd HH:mm:ss form, and the result is truncated to whole
        // seconds; for example, 10:00:00 to 10:01:30 gives "90".
        long ss = timeToStamp(e) - timeToStamp(s);//获取两个时间的差(毫秒ms)
        String s2 = (ss / 1000) + "";//转换为秒
        return s2;
    }
}
