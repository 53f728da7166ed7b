/*
 * Shows native pickers for a caller that passes JSON in and gets JSON back, together with a
 * callback name, through ResultCallback.onResult. The time picker reads its limits from the
 * parameters into static fields, and uses the isTimePickerShowing flag to keep a single dialog
 * open at a time. The area picker turns a list of provinces with nested cities into a two-column
 * linked picker and returns the chosen pair's ids and names. Static state survives between calls,
 * so some options left out of a request keep values from an earlier call.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.intelligence.teachers.entity.EkwH5AreaPickerData;
import com.lanvifen.intelligence.teachers.widget.TimePickerDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerHelper {
    /**
     * Static, so these keep the last request's values; each call sets all of them again except
     * minuteStep.
     */
    private static long minTime;
    private static long maxTime;
    private static long currentTime;
    /**
     * Changed only when a request sends "minuStep", so a request without it reuses the last step
     * sent, or 5 if none was sent.
     */
    private static int minuteStep = 5;
    /**
     * Callback name from the request, read by the selection listener when the user confirms and
     * passed back unchanged.
     */
    private static String callBack;
    public static boolean isTimePickerShowing = false;

    /**
     * 时间选择器
     *
     * @param activity activity
     * @param params   参数
     * @param callback 回调
     */
    public static void showTimePicker(Activity activity, String params, ResultCallback callback) {
        // This flag is set only after the dialog is shown. It is cleared by a JSON failure or when
        // the dialog closes (TimePickerDialog.dismiss), so while it shows later calls do nothing.
        if (isTimePickerShowing) {
            return;
        }
        try {
            // "timeStamp" and "minuIsShow" are required: getLong and getBoolean throw
            // JSONException when either is missing, and the catch then leaves the flag false and
            // shows no dialog.
            JSONObject json = new JSONObject(params);
            // 从JSON中获取参数
            currentTime = json.getLong("timeStamp");
            // 如果没有最小值传递，那么默认以当前时间为最小时间
            if (json.has("minTime")) {
                minTime = json.getLong("minTime");
            } else {
                minTime = currentTime;
            }
            // 如果没有最大值传递，那么默认以当前时间加上 monthsToMillis(3) 为最大时间
            if (json.has("maxTime")) {
                maxTime = json.getLong("maxTime");
            } else {
                // Example: timeStamp 1,000 with no limits gives a range from 1,000 to 1,000 +
                // 7,776,000,000 ms, that is three 30-day months.
                maxTime = currentTime + DateUtils.monthsToMillis(3);
            }
            // 如果没有分钟单位递增，则默认5
            if (json.has("minuStep")) {
                minuteStep = json.getInt("minuStep");
            }
            // 获取是否显示分钟
            boolean isMinuteVisible = json.getBoolean("minuIsShow");
            // 回调
            callBack = json.optString("callBack", "");
            // 初始化，准备显示弹窗
            TimePickerDialog dialog = new TimePickerDialog(activity, currentTime, minTime, maxTime, minuteStep, isMinuteVisible);
            dialog.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(long date) {
                    // Cleared first so that a new picker can open after a selection.
                    isTimePickerShowing = false;
                    // 构建返回的json
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("status", "confirmed");
                        // The result has the form {"status":"confirmed","timeStamp":<selected
                        // value>} and is sent with the request's callBack name.
                        jsonParams.put("timeStamp", date);
                        if (!TextUtils.isEmpty(jsonParams.toString())) {
                            callback.onResult(callBack, jsonParams.toString());
                        } else {
                            ToastUtils.showToast(activity, "时间发送失败");
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(activity, "时间发送失败");
                    }
                }
            });
            // 是否显示分钟单位
            dialog.setMinuteVisible(isMinuteVisible);
            // 显示弹窗
            dialog.show();
            // 设置透明率
            dialog.setWindowAlpha(0.6f);
            // Set only after show returns, so if anything before this line throws, later calls can
            // still open a picker.
            isTimePickerShowing = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isTimePickerShowing = false;
        }
        // Also runs after a JSON failure, when it logs whatever the static fields hold from this
        // partial parse or an earlier call.
        LogUtils.logInfo("时间弹窗==>", "time==>:" + currentTime + " max==>:" + maxTime + " min==>:" + minTime);
    }

    /**
     * 地区选择器
     *
     * @param mContext activity
     * @param params   参数
     * @param callback 回调
     */
    public static void showAreaPicker(Context mContext, String params, ResultCallback callback) {
        JSONObject jsonParams = new JSONObject();
        List<String> optionsParent = new ArrayList<>();
        List<List<String>> optionsChild = new ArrayList<>();
        // dataArr supplies the provinces, each with a subArr of cities. Index i of optionsChild
        // holds the city names of province i, which is the shape setPicker needs for linked
        // columns.
        EkwH5AreaPickerData pickerData = JsonUtils.parseObject(params, EkwH5AreaPickerData.class);
        String callBack = pickerData.getCallBack();
        List<EkwH5AreaPickerData.DataArrBean> dataArr = pickerData.getDataArr();
        // 装载一二级标题
        for (int i = 0; i < dataArr.size(); i++) {
            // 装载一级
            optionsParent.add(dataArr.get(i).getName());
            List<String> childList = new ArrayList<>();
            // 装载二级
            for (int j = 0; j < dataArr.get(i).getSubArr().size(); j++) {
                childList.add(dataArr.get(i).getSubArr().get(j).getName());
            }
            optionsChild.add(childList);
        }
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String proId;
                String cityId;
                String proName;
                String cityName;
                // 返回的分别是一二三级值
                proId = dataArr.get(options1).getId();
                cityId = dataArr.get(options1).getSubArr().get(options2).getId();
                proName = dataArr.get(options1).getName();
                cityName = dataArr.get(options1).getSubArr().get(options2).getName();
                try {
                    // 返回信息
                    jsonParams.put("province_id", proId);
                    jsonParams.put("province_name", proName);
                    jsonParams.put("city_id", cityId);
                    jsonParams.put("city_name", cityName);
                    // With a null callback the selection is not reported anywhere.
                    if (callback != null) {
                        callback.onResult(callBack, jsonParams.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        pickerBuilder.setSubmitText("完成");
        pickerBuilder.setSubmitColor(Color.rgb(51, 51, 51));
        pickerBuilder.setCancelColor(Color.rgb(51, 51, 51));
        pickerBuilder.setTitleBgColor(Color.rgb(255, 255, 255));
        OptionsPickerView pickerView = pickerBuilder.build();
        try {
            pickerView.setDialogOutSideCancelable();
            // 二级联动
            if (optionsParent.size() != 0 && optionsChild.size() != 0) {
                pickerView.setPicker(optionsParent, optionsChild);
                // 点击弹出选项选择器
                pickerView.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结果回调
     */
    public interface ResultCallback {
        /**
         * callback is the name taken from the request, and params is the result as a JSON string.
         */
        void onResult(String callback, String params);
    }
}
