/*
 * Converts between epoch timestamps, date strings and day or hour counts, mostly in the device's
 * default time zone. Three shared formatters back getCurrentDate, formatRelativeDateTime and
 * getTodayStartSeconds, and formatRelativeDateTime relies on getTodayStartSeconds to find today's
 * local midnight. checkLaunchState and isDateChanged keep state in SpUtils: the last id joined
 * with its type, and the last date seen as yyyy-MM-dd. Whether a launch starts therefore depends
 * on what earlier calls saved. The remaining methods build a new formatter on each call.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Shared by several static methods; like every formatter here it uses the default zone and
     * locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 86,400,000 fits in an int; formatRelativeDateTime adds it to a long, so the sum is computed
     * as a long.
     */
    private static int millisPerDay = 24 * 60 * 60 * 1000;

    /**
     * 计算相差时间
     *
     * @param startTime (13位时间戳)
     * @param nowTime (13位时间戳)
     * 输出的天数(days)
     */
    public static long daysBetween(long startTime, long nowTime) {

        // Integer division truncates toward zero, so 36 hours apart gives 1 and minus 36 hours
        // gives -1. This counts whole 24-hour spans, not calendar days.
        return (nowTime - startTime) / (24 * 60 * 60 * 1000L);
    }

    /**
     * 计算相差时间（小时）
     *
     * @param startTime (13位时间戳)
     * @param nowTime (13位时间戳)
     * 输出的小时数(hours)
     */
    public static long hoursBetween(long startTime, long nowTime) {
        // Counts local clock hours from startTime's hour to nowTime's hour: 14:20 to 15:10 gives 1,
        // 23:00 to 01:00 the next day gives 2. Negative when nowTime is before startTime.
        TimeZone zone = TimeZone.getDefault();
        long hour = 60 * 60 * 1000L;
        // Adding each moment's zone offset turns the epoch value into local wall-clock time, so
        // dividing by an hour lands on local hour boundaries, even in zones offset by half an
        // hour.
        return (nowTime + zone.getOffset(nowTime)) / hour - (startTime + zone.getOffset(startTime)) / hour;
    }

    /**
     * 获取当前星期
     *
     * @param isShowDate 是否显示月份，日期
     * @return 返回当前星期
     */
    public static String getWeekdayText(boolean isShowDate) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Calendar c = Calendar.getInstance();
        try {
            // Formatting and then parsing yyyy.MM.dd drops the time of day, leaving today's local
            // midnight. If parsing fails the calendar keeps the current moment, which has the same
            // weekday.
            c.setTime(simpleDateFormat.parse(simpleDateFormat.format(new Date(System.currentTimeMillis()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取星期 --> 0 -> 星期日，1 -> 星期一……6 -> 星期六
        int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
        //是否显示月份日期
        if (isShowDate) {
            // 8.20 星期日
            return formatCurrentDate("M.d") + " " + weekdays[weekday];
        } else {
            // 星期三
            return weekdays[weekday];
        }
    }

    /**
     * 格式为 分:秒
     *
     * @param duration 毫秒价值
     */
    public static String formatMinutesSeconds(long duration) {
        // Minutes are neither capped nor wrapped, so more than 99 minutes prints three digits.
        long minutes = duration / (60 * 1000);
        String str1 = minutes + "";
        long seconds = duration % (60 * 1000);
        String str2 = seconds + "";
        String s2 = str1.length() < 2 ? "0" + str1 : str1;
        // The remainder is still in milliseconds (0 to 59999). It is left-padded to five digits so
        // that its first two digits are the whole seconds: 125,500 ms gives 2 minutes and
        // remainder 5500, which becomes "05500" and then "05", printing "02:05".
        if (str2.length() == 4) {
            str2 = 0 + "" + seconds;
        } else if (str2.length() == 3) {
            str2 = 0 + "" + 0 + seconds;
        } else if (str2.length() == 2) {
            str2 = 0 + "" + 0 + 0 + seconds;
        } else if (str2.length() == 1) {
            str2 = 0 + "" + 0 + 0 + 0 + seconds;
        }
        String s4 = str2.trim().substring(0, 2);
        return s2 + ":" + s4;
    }

    /**
     * 获取当前时间 秒
     */
    public static String getCurrentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);

    }

    /**
     * 格式化当前时间
     */
    public static String formatCurrentDate(String type) {
        Date date = new Date();
        // The pattern comes from the caller; an invalid one makes the constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(type);
        String datestr = dateFormat.format(date);
        return datestr;
    }

    /**
     * Today's local date as yyyy-MM-dd, e.g. "2024-05-01".
     */
    public static String getCurrentDate() {
        return dateFormat.format(new Date());
    }

    /**
     * @param timestamp 毫秒数
     * description: 判断时间显示，今天，昨天
     **/
    public static String formatRelativeDateTime(long timestamp) {

        String result = "";
        try {
            // Local midnight in milliseconds. A timestamp in the 24 hours from it is "today", one
            // in the 24 hours before it is "yesterday", and anything else gets the full date and
            // time.
            long now = getTodayStartSeconds() * 1000;
            if (timestamp >= now && timestamp < now + millisPerDay) {
                result = "今天 " + timeFormat.format(timestamp);
            } else if (timestamp < now && timestamp >= now - millisPerDay) {
                result = "昨天 " + timeFormat.format(timestamp);
            } else {
                result = dateTimeFormat.format(timestamp);
            }
        } catch (Exception ignored) {
        }

        // Any exception in the block leaves the result as "".
        return result;
    }

    /**
     * 检查是否已启动
     *
     * @param context 上下文
     * @param type    类型
     * @param digId   id
     */
    public static boolean checkLaunchState(Context context, String type, String digId) {
        // The saved value is the id with the type appended, so id "42" with type "1" is stored as
        // "421". The same id under another type therefore does not match.
        String lastDigId = SpUtils.getPublicDigId(context);
        switch (type) {
            // Starts only when the id differs from the last saved one, and then saves the new one.
            case "1":   // 记录上次开始id，判断是否为同一id
                if (lastDigId.equals(digId + type)) {
                    return false;
                } else {
                    /* 保存digId */
                    SpUtils.setPublicDigId(context, digId + type);
                    return true;
                }
            case "2":   // 同一id时，仅在日期变化后重新开始
                if (lastDigId.equals(digId + type)) {
                    return isDateChanged(context);
                } else {
                    SpUtils.setPublicDigId(context, digId + type);
                    // Called only for its side effect of saving today's date, so a later call with
                    // the same id compares against today.
                    isDateChanged(context);
                    return true;
                }
            case "3":   // 每次进入直接开始
                return true;
        }
        // Any type other than "1", "2" or "3" never starts.
        return false;
    }

    /**
     * 检测当前日期是否发生了变化，并保存当前日期
     *
     * @param context 上下文
     * @return 如果当前日期发生变化，则返回true，否则返回false
     */
    @SuppressLint("SimpleDateFormat")
    private static boolean isDateChanged(Context context) {
        // 获取sp中保存的日期
        String spDateStr = SpUtils.getTodayTime(context);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
        // Today's date is written back and compared only when a date was saved before. With no
        // saved date the method returns false and saves nothing.
        if (spDateStr != null) {
            if (!TextUtils.isEmpty(nowDate)) {
                SpUtils.setTodayTime(context, nowDate);
            }
            return !spDateStr.equals(nowDate);
        }
        return false;
    }

    /**
     * 获取当前日期的起始时间（0点0分0秒）
     *
     * @return 返回当前日期零点的时间戳（秒）
     */
    public static long getTodayStartSeconds() {
        long now = System.currentTimeMillis();
        // 将当前时间转换为日期字符串（格式：yyyy-MM-dd）
        String dateStr = dateFormat.format(now);
        // 将日期字符串转回日期对象（包含零点时刻）
        try {
            // Parsing the date alone yields local midnight, so dividing by 1000 gives today's
            // start in seconds. A parse failure falls through to 0.
            Date zeroDate = dateFormat.parse(dateStr);
            return zeroDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 时间戳转时间
     * 默认格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(String ts, String format) {
        try {
            if (ts == null || ts.isEmpty() || ts.equals("null")) {
                return "";
            }
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            //设置时间格式
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            //毫秒级时间戳会超出，所以要小于10位后面加三个零
            String date;
            // More than ten digits is read as milliseconds. Ten or fewer is read as seconds and
            // given three zeros, so "1700000000" becomes 1700000000000 ms. Non-numeric text makes
            // parseLong throw, and the method returns "".
            if (ts.length() > 10) {
                date = sdf.format(new Date(Long.parseLong(ts)));
            } else {
                String tt = Long.parseLong(ts + "000") + "";
                date = sdf.format(new Date(Long.parseLong(tt)));
            }
            return date;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 时间戳转时间
     * 格式 yyyy-MM-dd
     */
    public static String formatDate(long ts) {
        //设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format accepts a Number and treats it as epoch milliseconds in the default
        // zone.
        return sdf.format(ts);
    }

    /**
     * 月份转化为毫秒级时间戳
     */
    public static Long monthsToMillis(int months) {
        // 按每月 30 天，每天24小时，每小时3600秒，每秒1000毫秒计算
        return months * 30L * 24 * 3600 * 1000;
    }
}
