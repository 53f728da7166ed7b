/*
 * Opens app screens from a JSON open-view description. openH5ViewFromJson parses the text into
 * EkwH5OpenViewData and hands it to openViewByData, which builds two intents. One is for
 * MainActivity and may carry a tab index; the other is for the target screen, whose class comes
 * from className_android or defaults to BaseLanvifenWebViewAct for http urls. fromSchema, from and
 * the login state decide whether the target starts alone, on top of MainActivity, or not at all.
 * Tab switches inside a running MainActivity go through an EventBus event posted by
 * selectTabDelayed.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvifen.dataparser.json.JsonUtils;
import com.lanvifen.ekwplugins.data.EkwColorData;
import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;
import com.lanvifen.intelligence.teachers.act.MainActivity;
import com.lanvifen.intelligence.teachers.base.BaseLanvifenWebViewAct;
import com.lanvifen.intelligence.teachers.entity.EventBean.MainSelectTab;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.Set;

public class H5OpenUtils {

    /**
     * Trims the name and returns the matching class, falling back to BaseLanvifenWebViewAct when
     * the name is null or the class cannot be loaded.
     */
    private static Class<?> resolveActivityClass(String activityName) {
        Class<?> openViewClass = null;
        if (activityName != null) {
            try {
                openViewClass = Class.forName(activityName.trim());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return openViewClass != null ? openViewClass : BaseLanvifenWebViewAct.class;
    }

    public static void openH5ViewFromJson(Context context, int from, String data, boolean fromSchema) {
        if (TextUtils.isEmpty(data)) return;
        EkwH5OpenViewData dataBean = null;
        try {
            dataBean = JsonUtils.parseObject(data, EkwH5OpenViewData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "数据格式解析错误");
        }
        openViewByData(context, from, dataBean, fromSchema);
    }

    public static void startWebViewAct(Context context, Class<?> clazz, String url, String title, boolean isNewJs, boolean needRefresh) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, clazz);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("newJsType", isNewJs);
        intent.putExtra("needRefresh", needRefresh);
        context.startActivity(intent);
    }

    public static void openViewByData(Context context, int from, EkwH5OpenViewData dataBean, boolean fromSchema) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int parentTab = -1;
        // With no data, the only possible action is opening MainActivity, and only when the call
        // does not come from a schema link.
        if (null == dataBean) {
            if (!fromSchema) {
                context.startActivity(intent);
            }
            return;
        }
        /*
         * className_android存在时为原生OpenView并且其他字段name=value，形式组装到Intent里面
         * className_android不存在,则为H5OpenView
         */
        Class<?> openViewClass = null;
        Intent openViewIntent = new Intent();
        openViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ListUtils.isNotEmpty(dataBean.intentData)) {
            if (dataBean.intentData.containsKey("jump")) {
                String currentTab = dataBean.intentData.get("jump");
                // The jump value maps to MainActivity tab indexes 0 to 3; an unknown value leaves
                // -1, which is still put as the tab extra.
                if ("teacherMain".equals(currentTab)) {
                    parentTab = 0;
                } else if ("check".equals(currentTab)) {
                    parentTab = 1;
                } else if ("classList".equals(currentTab)) {
                    parentTab = 2;
                } else if ("personalCenter".equals(currentTab)) {
                    parentTab = 3;
                }
                intent.putExtra("tab", parentTab);
            }
            if (dataBean.intentData.containsKey("className_android")) {
                String activityName = dataBean.intentData.get("className_android");
                openViewClass = resolveActivityClass(activityName);
            } else {
                openViewClass = null;
            }
            Set<Map.Entry<String, String>> dataSet = dataBean.intentData.entrySet();
            String key;
            String value;
            for (Map.Entry<String, String> item : dataSet) {
                key = item.getKey();
                value = item.getValue();
                // Routing keys are not copied: empty keys or values, any key containing className,
                // and jump are skipped.
                if (ListUtils.isEmpty(key) || ListUtils.isEmpty(value) || key.contains("className") || "jump".equals(key))
                    continue;
                // Only the exact strings true and false become boolean extras; every other value,
                // numbers included, stays a String.
                if ("false".equals(value) || "true".equals(value)) {//处理布尔数据类型
                    openViewIntent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    openViewIntent.putExtra(key, value);
                }
            }
        }
        // Without an http url the screen is native and only the data payload is serialized; the
        // class can then come only from className_android.
        if (TextUtils.isEmpty(dataBean.url) || !dataBean.url.contains("http")) {
            openViewIntent.putExtra("openViewJson", JsonUtils.toJson2(dataBean.data));
        } else {
            // For a tourist login with a goodslist url, from 1 stops here. Other from values skip
            // the web extras and continue with whatever class className_android gave.
            if (dataBean.url.contains("goodslist") && SpUtils.getLoginInfo(context).isTourist()) {
                if (from == 1) {
                    return;
                }
            } else {
                if (null == openViewClass) openViewClass = resolveActivityClass(null);
                openViewIntent.putExtra("openViewJson", JsonUtils.toJson2(dataBean));
                // localTitleBar and retain are stored inverted as newJsType and openViewFinish, so
                // a true localTitleBar puts newJsType false.
                openViewIntent.putExtra("newJsType", !dataBean.localTitleBar);//反转
                openViewIntent.putExtra("openViewFinish", !dataBean.retain);//反转
                openViewIntent.putExtra("openview_callback", dataBean.callBack);
                openViewIntent.putExtra("needRefresh", dataBean.needRefresh);
                openViewIntent.putExtra("refreshCallback", dataBean.refreshCallBack);
            }
        }
        // With no target class, an in-app call falls back to MainActivity, while a schema call
        // with from 1 only switches the tab when already inside MainActivity.
        if (openViewClass == null) {
            if (!fromSchema) {
                context.startActivity(intent);
            } else if (from == 1) {
                if (context instanceof MainActivity) {
                    selectTabDelayed(parentTab, 0);
                }
            }
            return;
        }
        openViewIntent.setClass(context, openViewClass);
        // An all-zero color is treated as unset; any nonzero channel makes it the titleColor
        // extra, packed by Color.argb.
        if (null != dataBean.naviBarColor && (dataBean.naviBarColor.getAlpha() != 0 || dataBean.naviBarColor.getRed() != 0
                || dataBean.naviBarColor.getGreen() != 0 || dataBean.naviBarColor.getBlue() != 0)) {
            int titleColor = Color.argb(dataBean.naviBarColor.getAlpha(), dataBean.naviBarColor.getRed(),
                    dataBean.naviBarColor.getGreen(), dataBean.naviBarColor.getBlue());
            openViewIntent.putExtra("titleColor", titleColor);
        }
        if (fromSchema) {
            context.startActivity(openViewIntent);
            if (from == 1 && context instanceof MainActivity) {
                selectTabDelayed(parentTab, 0);
            }
        } else {
            // For a logged-in user both intents go to startActivities, so MainActivity sits under
            // the target and back returns to it.
            if (SpUtils.isLoggedIn(context)) {
                context.startActivities(new Intent[]{intent, openViewIntent});
            } else {
                context.startActivity(openViewIntent);
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
     * Even with zero delay, the event is posted only after the current message finishes.
     */
    private static void selectTabDelayed(final int parentTab, long delayTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new MainSelectTab(parentTab));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayTime);
    }
}
