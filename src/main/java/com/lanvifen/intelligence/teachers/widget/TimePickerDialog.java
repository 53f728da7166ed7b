/*
 * Shows a bottom sheet with three wheels (day, hour, minute) for picking a time between a lower
 * and an upper bound, and returns the choice in milliseconds. The constructor first normalizes the
 * initial time and both bounds, then runs initViews, setListeners and setupWheels in that order,
 * because the later two use the view fields that initViews fills. The wheel listeners share the
 * dateIndex, hourIndex and minuteIndex fields and push a wheel back whenever a choice falls
 * outside minCalendar or maxCalendar. On confirm the fields are turned back into milliseconds
 * counted from midnight on 1 January of the initial year, clamped, and passed to the listener
 * before the sheet closes.
 */
package com.lanvifen.intelligence.teachers.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.utils.DateUtils;
import com.lanvifen.intelligence.teachers.utils.LogUtils;
import com.lanvifen.intelligence.teachers.utils.PickerHelper;
import com.lanvifen.intelligence.teachers.widget.wheel.WheelView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zhuge.OnItemSelectedListener;
import com.zhuge.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * description : 时间选择器系列
 */
public class TimePickerDialog extends BottomSheetDialog {
    /**
     * 当前选中的日期下标、小时和分钟
     */
    private int dateIndex = 0, hourIndex = 0, minuteIndex = 0;

    /**
     * 判断日期年月日
     */
    private Calendar maxCalendar, minCalendar, mCalendar;

    /**
     * Host activity, kept so setWindowAlpha can change the attributes of its window.
     */
    private Activity activity;

    /**
     * Initial time and the two bounds, all in epoch milliseconds; the constructor raises maxTime
     * so it is never below mTime.
     */
    private long mTime, minTime, maxTime;

    private TextView mCancelView, mTitleView, mConfirmView;

    /**
     * Minute step of the minute wheel; it is used as a divisor and as a loop step, so it must be
     * positive, e.g. 15 gives the labels 0, 15, 30, 45.
     */
    private int mInterval;

    /**
     * Whether the minute wheel is filled and whether minutes count toward the confirmed result.
     */
    private boolean mMinute;

    private WheelView mDate, mHour, mMinuteView;

    private OnTimeSelectedListener listener;

    public TimePickerDialog(Activity context, long time, long minTime, long maxTime, int interval,
                            boolean minute) {
        super(context, R.style.BottomSheetDialog);
        this.activity = context;
        View contentView = View.inflate(context, R.layout.dpw_time_picker, null);
        contentView.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);

        mInterval = interval;

        // A time of 0 means "no initial time", so the current time is used instead.
        if (time != 0) {
            this.mTime = time;
        } else {
            this.mTime = new Date().getTime();
        }

        this.maxTime = Math.max(maxTime, mTime);

        // With minutes off, a lower bound for which DateUtils.hoursBetween(now, minTime) is 0 or
        // less is moved one hour (3,600,000 ms) later; only the other branch caps minTime at
        // maxTime.
        if (!minute && DateUtils.hoursBetween(new Date().getTime(), minTime) <= 0) {
            this.minTime = minTime + 1000 * 60 * 60;
        } else {
            this.minTime = minTime;

            if (this.minTime > this.maxTime) {
                this.minTime = this.maxTime;
            }
        }
        mMinute = minute;
        LogUtils.logDebug("时间弹窗==EKTimePicker==>", "time==>:" + mTime + "    max==>:" + this.maxTime + "    min==>:" + minTime);
        // The order matters: setListeners and setupWheels dereference the views that initViews
        // looks up.
        initViews(contentView);
        setListeners();
        setupWheels();
    }

    private void initViews(View view) {
        mCancelView = view.findViewById(R.id.dpw_timePicker_cancel);
        mTitleView = view.findViewById(R.id.dpw_timePicker_title);
        mConfirmView = view.findViewById(R.id.dpw_timePicker_confirm);
        mDate = view.findViewById(R.id.dpw_timePicker_date);
        mHour = view.findViewById(R.id.dpw_timePicker_hour);
        mMinuteView = view.findViewById(R.id.dpw_timePicker_minute);
    }

    private void setListeners() {
        mDate.setCyclic(false);
        mHour.setCyclic(false);
        mMinuteView.setCyclic(false);

        mCancelView.setOnClickListener(v -> dismiss());
    }


    private void setupWheels() {
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mTime);
        minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(minTime);
        maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(maxTime);
        // Rounding such a minute up would point past the last wheel entry, so the time moves to
        // the next full hour; with an interval of 15, 10:50 has 50 > 45, so 10 minutes are added
        // and it becomes 11:00.
        if (mCalendar.get(Calendar.MINUTE) > 60 - mInterval) {
            int m = 1000 * 60 * (60 - mCalendar.get(Calendar.MINUTE));
            mTime += m;
            mCalendar.setTimeInMillis(mTime);
        }
        // Ceiling division into wheel positions, e.g. minute 20 with interval 15: 20 % 15 = 5, so
        // 20 / 15 + 1 = 2, which is the label "30". This local value is separate from the
        // minuteIndex field.
        int minuteIndex = mCalendar.get(Calendar.MINUTE) % mInterval == 0
                ? mCalendar.get(Calendar.MINUTE) / mInterval
                : mCalendar.get(Calendar.MINUTE) / mInterval + 1;
        LogUtils.logError("时间选择器-->", "" + minuteIndex);
        // The lower bound gets the same push to the next full hour, so that minMinuteIndex stays
        // inside the minute list.
        if (minCalendar.get(Calendar.MINUTE) > 60 - mInterval) {
            minCalendar.add(Calendar.MINUTE, 60 - minCalendar.get(Calendar.MINUTE));
        }
        int minMinuteIndex = minCalendar.get(Calendar.MINUTE) % mInterval == 0
                ? minCalendar.get(Calendar.MINUTE) / mInterval
                : minCalendar.get(Calendar.MINUTE) / mInterval + 1;
        int maxMinuteIndex = maxCalendar.get(Calendar.MINUTE) % mInterval == 0
                ? maxCalendar.get(Calendar.MINUTE) / mInterval
                : maxCalendar.get(Calendar.MINUTE) / mInterval + 1;

        // Index 0 of the day wheel is 1 January of this year, and the wheel lists only this year
        // and the next.
        int baseYear = mCalendar.get(Calendar.YEAR);
        Calendar lastDayCalendar = Calendar.getInstance();
        lastDayCalendar.set(baseYear, 11, 31);
        // Day-wheel index of the upper bound: its day of year minus one, plus the length of the
        // base year when it falls in the following year. In a 365-day base year, 10 January of the
        // next year gives 9 + 365 = 374.
        int maxDayIndex = maxCalendar.get(Calendar.DAY_OF_YEAR) - 1
                + (maxCalendar.get(Calendar.YEAR) > baseYear
                ? lastDayCalendar.get(Calendar.DAY_OF_YEAR) : 0);
        mTitleView.setText(String.valueOf(baseYear));
        List<String> monthList = new ArrayList<>();
        StringBuilder monthSb = new StringBuilder();
        //循环两次不能用365*2，因为有闰月
        Calendar calendar = Calendar.getInstance();
        // Builds one label per day for both years, formatted as month, day and weekday; February
        // has 29 days when the year is divisible by 4 and not by 100.
        for (int i = baseYear; i < baseYear + 2; i++) {
            for (int j = 1; j < 13; j++) {
                int days = 31;
                switch (j) {
                    case 2:
                        if (i % 4 == 0 && i % 100 != 0) {
                            days = 29;
                        } else {
                            days = 28;
                        }
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        days = 30;
                        break;
                    default:
                        break;
                }
                for (int k = 1; k < days + 1; k++) {
                    // Midnight of each day is set explicitly so DAY_OF_WEEK can be read; Calendar
                    // numbers Sunday as 1 and Saturday as 7, which the switch maps to the weekday
                    // characters.
                    calendar.set(i, j - 1, k, 0, 0, 0);
                    int w = calendar.get(Calendar.DAY_OF_WEEK);
                    // A single builder is reused, so it is cleared before each label.
                    monthSb.delete(0, monthSb.length());
                    monthSb.append(j).append("月").append(k).append("日 ").append("星期");
                    switch (w) {
                        case 1:
                            monthSb.append("日");
                            break;
                        case 2:
                            monthSb.append("一");
                            break;
                        case 3:
                            monthSb.append("二");
                            break;
                        case 4:
                            monthSb.append("三");
                            break;
                        case 5:
                            monthSb.append("四");
                            break;
                        case 6:
                            monthSb.append("五");
                            break;
                        case 7:
                            monthSb.append("六");
                            break;
                        default:
                            break;
                    }
                    monthList.add(monthSb.toString());
                }
            }
        }
        mDate.setAdapter(new ListWheelAdapter(monthList));
        // Day listener: updates the title year, scrolls back when the index is before the lower
        // bound's day (only when both lie in the same year) or after the upper bound's day, then
        // pulls the hour and minute wheels up or down on a boundary day.
        mDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.set(mCalendar.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                // The index is added as whole days in milliseconds to midnight on 1 January, so an
                // index past the year's length shows the next year in the title.
                selectCalendar.setTimeInMillis(
                        selectCalendar.getTimeInMillis() + index * 24L * 3600L * 1000L);
                mTitleView.setText(String.valueOf(selectCalendar.get(Calendar.YEAR)));
                if (mCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)) {
                    // The offset is positive and scrolls forward, e.g. index 3 with the lower
                    // bound at day-index 10 scrolls 7 items.
                    if (index < minCalendar.get(Calendar.DAY_OF_YEAR) - 1) {
                        int offset = minCalendar.get(Calendar.DAY_OF_YEAR) - 1 - index;
                        if (offset != 0) {
                            mDate.scrollByItems(offset);
                        }
                    }
                }
                if (mCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)) {
                    if (index > maxCalendar.get(Calendar.DAY_OF_YEAR) - 1) {
                        int offset = maxCalendar.get(Calendar.DAY_OF_YEAR) - 1 - index;
                        if (offset != 0) {
                            mDate.scrollByItems(offset);
                        }
                    }
                } else if (maxCalendar.get(Calendar.YEAR) > mCalendar.get(Calendar.YEAR)) {
                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.set(mCalendar.get(Calendar.YEAR), 11, 31);
                    // When the upper bound is in the next year, the limit is its day of year plus
                    // the base year's length minus one, which is the same value as maxDayIndex.
                    if (index > maxCalendar.get(Calendar.DAY_OF_YEAR) + tempCalendar
                            .get(Calendar.DAY_OF_YEAR) - 1) {
                        int offset = maxCalendar.get(Calendar.DAY_OF_YEAR) + tempCalendar
                                .get(Calendar.DAY_OF_YEAR) - 1 - index;
                        if (offset != 0) {
                            mDate.scrollByItems(offset);
                        }
                    }
                }
                // On the lower bound's day, an hour already below the bound's hour moves both the
                // hour and the minute wheel to the earliest allowed time.
                if (index == minCalendar.get(Calendar.DAY_OF_YEAR) - 1) {
                    if (hourIndex < minCalendar.get(Calendar.HOUR_OF_DAY)) {
                        mHour.setCurrentItem(minCalendar.get(Calendar.HOUR_OF_DAY));
                        mMinuteView.setCurrentItem(minMinuteIndex);
                    }
                }

                if (index == maxDayIndex) {
                    if (hourIndex > maxCalendar.get(Calendar.HOUR_OF_DAY)) {
                        mHour.setCurrentItem(maxCalendar.get(Calendar.HOUR_OF_DAY));
                        mMinuteView.setCurrentItem(maxMinuteIndex);
                    }
                }

                // Saved last, so the hour and minute listeners and the confirm handler read the
                // day that was just picked.
                TimePickerDialog.this.dateIndex = index;
            }
        });
        // Set before the day wheel is positioned, so its clamp checks compare against the initial
        // hour and not 0.
        hourIndex = mCalendar.get(Calendar.HOUR_OF_DAY);
        mDate.setCurrentItem(mCalendar.get(Calendar.DAY_OF_YEAR) - 1);
        List<String> hourList = new ArrayList<>(24);
        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        final List<String> minList = new ArrayList<>();
        // Minute labels go from 0 in steps of mInterval and stay below 60.
        for (int i = 0; i < 60; i = i + mInterval) {
            minList.add(String.valueOf(i));
        }
        mHour.setAdapter(new ListWheelAdapter(hourList));
        mHour.setLabel("时");
        // Hour listener: on the lower or upper bound's day it scrolls back to that bound's hour,
        // and on the bound hour itself it fixes a minute that falls outside the bound.
        mHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtils.logDebug("时间弹窗==minCalendar==>", "minCalendar==>:" + (minCalendar.get(Calendar.DAY_OF_YEAR) - 1));
                if (dateIndex == minCalendar.get(Calendar.DAY_OF_YEAR) - 1) {
                    if (index < minCalendar.get(Calendar.HOUR_OF_DAY)) {
                        int offset = minCalendar.get(Calendar.HOUR_OF_DAY) - index;
                        if (offset != 0) {
                            mHour.scrollByItems(offset);
                        }
                    }
                    if (index == minCalendar.get(Calendar.HOUR_OF_DAY)) {
                        if (mMinute) {
                            LogUtils.logDebug("时间弹窗====当前分钟>:", Integer.parseInt(
                                    minList.get(mMinuteView.getCurrentItem()))
                                    + "------最小分钟------" +
                                    minCalendar.get(Calendar.MINUTE));
                            // This compares the minute label's value, not its wheel position, with
                            // the bound's minute.
                            if (Integer.parseInt(
                                    minList.get(mMinuteView.getCurrentItem())) < minCalendar
                                    .get(Calendar.MINUTE)) {
                                mMinuteView.setCurrentItem(minMinuteIndex);
                            }
                        }
                    }
                }

                LogUtils.logDebug("时间弹窗==maxCalendar==>", "maxCalendar==>:" + (maxCalendar.get(Calendar.DAY_OF_YEAR) - 1));
                if (dateIndex == maxDayIndex) {
                    if (index > maxCalendar.get(Calendar.HOUR_OF_DAY)) {
                        int offset = maxCalendar.get(Calendar.HOUR_OF_DAY) - index;
                        if (offset != 0) {
                            mHour.scrollByItems(offset);
                        }
                    }
                    if (index == maxCalendar.get(Calendar.HOUR_OF_DAY)) {
                        if (mMinute) {
                            if (Integer.parseInt(minList.get(mMinuteView.getCurrentItem())) > maxCalendar
                                    .get(Calendar.MINUTE)) {
                                mMinuteView.setCurrentItem(maxMinuteIndex);
                            }
                        }
                    }
                }
                // Stored after any correction, for the minute listener and for confirm.
                TimePickerDialog.this.hourIndex = index;
            }
        });
        mHour.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));


        // With minutes off, the minute wheel gets no adapter and the minuteIndex field keeps its
        // starting value of 0.
        if (mMinute) {
            mMinuteView.setAdapter(new ListWheelAdapter(minList));
            mMinuteView.setLabel("分");

            mMinuteView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // The minute is clamped only when both the day and the hour sit exactly on a
                    // bound.
                    if (dateIndex == minCalendar.get(Calendar.DAY_OF_YEAR) - 1
                            && hourIndex == minCalendar.get(Calendar.HOUR_OF_DAY)
                            && index < minMinuteIndex) {
                        mMinuteView.setCurrentItem(minMinuteIndex);
                    } else if (dateIndex == maxDayIndex
                            && hourIndex == maxCalendar.get(Calendar.HOUR_OF_DAY)
                            && index > maxMinuteIndex) {
                        mMinuteView.setCurrentItem(maxMinuteIndex);
                    }
                    // The field holds minutes, not a wheel position, e.g. position 2 with interval
                    // 15 stores 30.
                    TimePickerDialog.this.minuteIndex = index * mInterval;
                }
            });
            // Starts at the rounded-up position worked out from the initial time.
            mMinuteView.setCurrentItem(minuteIndex);
        }

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar dataCalendar = Calendar.getInstance();
                // The result is rebuilt from midnight on 1 January of baseYear, the same origin
                // the day wheel uses.
                dataCalendar.set(baseYear, 0, 1, 0, 0, 0);

                // The offsets are in seconds and become milliseconds below, e.g. day 2, hour 9,
                // minute 30 gives 172800 + 32400 + 1800 = 207000 s.
                long selectDate = dateIndex * 24 * 3600;

                int selectHour = hourIndex * 3600;

                int second = TimePickerDialog.this.minuteIndex * 60;

                long selectMillis;
                if (mMinute) {
                    selectMillis =
                            dataCalendar.getTimeInMillis() + (selectDate + selectHour + second)
                                    * 1000L;
                } else {
                    selectMillis =
                            dataCalendar.getTimeInMillis() + (selectDate + selectHour) * 1000L;
                }

                // A result before minTime returns the initial mTime and not minTime; a result
                // after maxTime returns maxTime. The listener is called without a null check, so
                // it must be set before the user can confirm.
                if (selectMillis < minTime) {
                    listener.onTimeSelected(mTime);
                } else if (selectMillis > maxTime) {
                    listener.onTimeSelected(maxTime);
                } else {
                    listener.onTimeSelected(selectMillis);
                }
                dismiss();
            }
        });
    }

    /**
     * Besides closing the sheet, this restores full window opacity and clears
     * PickerHelper.isTimePickerShowing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1);
        PickerHelper.isTimePickerShowing = false;
    }

    /**
     * 设置窗口背景透明度
     *
     * @param alpha 1-不透明； 0-全透明
     */
    public void setWindowAlpha(float alpha) {
        // Every call also adds FLAG_DIM_BEHIND to the activity window before the changed
        // attributes are applied.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * This changes only visibility; whether minutes go into the result still depends on the
     * constructor's minute flag.
     */
    public void setMinuteVisible(boolean visible) {
        if (!visible) {
            mMinuteView.setVisibility(View.GONE);
        } else {
            mMinuteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read-only wheel adapter over a list of labels; a null list reports zero items.
     */
    private static class ListWheelAdapter implements WheelAdapter<String> {

        List<String> items;

        public ListWheelAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(String o) {
            return items.indexOf(o);
        }

        @Override
        public int getItemsCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Receives the chosen time, already clamped to the bounds, in epoch milliseconds.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(long timeInMillis);
    }
}
