/*
 * Collects device and user data for the page in one object that is serialized to JSON.
 * generateSysInfoData always fills the OS version, network, device name and token, and fills the
 * other fields only when they are named in the request string. Fields that are not requested stay
 * null, and the agent field is not filled here.
 */
package com.lanvifen.plugins.data;

import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.plugins.jsbridge.EkwJsBridge;
import com.lanvifen.plugins.utils.DeviceInfoUtils;

/**
 * H5需要使用的系统数据
 */
public class EkwSysInfoData {
    /**
     * 平台类型
     */
    public String platform = "Android";
    /**
     * 操作系统版本号
     */
    public String osVersion = null;
    /**
     * WiFi or 3G or 4G or 2G
     */
    public String network = null;
    /**
     * 浏览器代理浏览器信息
     */
    public String agent = null;
    /**
     * H5请求接口需要传的token
     */
    public String token = null;
    /**
     * 设备型号
     */
    public String device = null;
    /**
     * 设备IMEI
     */
    public String IMEI = null;
    /**
     * uid
     */
    public String uid = null;
    /**
     * 手机运行内存
     */
    public String ram = null;
    /**
     * CPU型号
     */
    public String cpu = null;
    /**
     * 屏幕宽
     */
    public String screenWidth = null;
    /**
     * 屏幕高
     */
    public String screenHeight = null;
    /**
     * 系统当前音量
     */
    public String volume = null;

    public class Request {
        /**
         * H5系统数据请求
         */
        public String request = null;
        /**
         * 回调函数
         */
        public String callBack = "";
    }

    /**
     * needData is a space-separated list of field names, e.g. "uid ram" fills only uid and ram;
     * unknown names are ignored, and a null string skips all optional fields.
     */
    public static EkwSysInfoData generateSysInfoData(String needData, Context ctx, EkwJsBridge.CommonData commData) {
        EkwSysInfoData eds = new EkwSysInfoData();
        eds.osVersion = DeviceInfoUtils.getOSVersion();
        eds.network = DeviceInfoUtils.getNetworkString(ctx);
        eds.device = DeviceInfoUtils.getDeviceBrand() + " - " + DeviceInfoUtils.getDeviceModel();
        eds.token = commData.token;
        if (null != needData) {
            // Splitting on single spaces means two spaces in a row yield an empty name, which
            // matches no case.
            String[] needArr = needData.split(" ");
            for (String need : needArr) {
                switch (need) {
                    case "IMEI":
                        eds.IMEI = DeviceInfoUtils.getIMEI(ctx);
                        break;
                    case "uid":
                        eds.uid = commData.uid;
                        break;
                    case "ram":
                        // getMemSize is divided by 1024 with integer division, e.g. 3145728 gives
                        // "3072MB".
                        eds.ram = (DeviceInfoUtils.getMemSize() / 1024L) + "MB";
                        break;
                    case "cpu":
                        eds.cpu = DeviceInfoUtils.getCpuType();
                        break;
                    case "screenWidth":
                        // Copied from the shared data as is, so a size left unset is reported as
                        // "0".
                        eds.screenWidth = String.valueOf(commData.screenWidth);
                        break;
                    case "screenHeight":
                        eds.screenHeight = String.valueOf(commData.screenHeight);
                        break;
                    case "volume":
                        final AudioManager mS = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                        final int maxVolume = mS.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int curVolume = mS.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Current music volume as a whole percent of the maximum, rounded down,
                        // e.g. 7 of 15 gives 46.
                        eds.volume = String.valueOf(curVolume * 100 / maxVolume);
                        break;
                }
            }
        }
        return eds;
    }
}
