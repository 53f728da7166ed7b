/*
 * Collects system information for the JS bridge. generateSysInfoData always fills a few fields
 * from DeviceInfoUtils and the bridge's CommonData. It then fills optional fields for each
 * space-separated name in args. Every value is stored as a string, and null means not requested or
 * not available. Request pairs a request string with a callback name, and the callback defaults to
 * empty.
 */
package com.lanvifen.ekwplugins.data;

import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;

public class EkwSysInfoData {

    /**
     * platform is fixed, and agent is never set by generateSysInfoData.
     */
    public String platform = "Android";
    public String osVersion = null;
    public String network = null;
    public String agent = null;
    public String token = null;

    public String device = null;//当前手机机身信息

    public String IMEI = null;
    public String uid = null;
    public String ram = null;
    public String cpu = null;
    public String screenWidth = null;
    public String screenHeight = null;
    public String volume = null;

    /**
     * osVersion, network, device and token are always filled; every other field is filled only
     * when args names it. commonData must be non-null. The screen size comes from commonData when
     * it holds one, else from the device.
     */
    public static EkwSysInfoData generateSysInfoData(String args, Context context, EkwJsBridge.CommonData commonData) {
        EkwSysInfoData result = new EkwSysInfoData();
        result.osVersion = DeviceInfoUtils.getOSVersion();
        result.network = DeviceInfoUtils.getNetworkString(context);
        result.device = DeviceInfoUtils.getDeviceBrand() + " - " + DeviceInfoUtils.getDeviceModel();//当前手机机身信息
        result.token = commonData.token;
        // mmss holds {width, height}. The CommonData size is used only when both values are
        // positive; for example, width 1080 with height 0 falls back to
        // DeviceInfoUtils.getScreenSize.
        int[] mmss = commonData.screenWidth > 0 && commonData.screenHeight > 0
                ? new int[]{commonData.screenWidth, commonData.screenHeight}
                : DeviceInfoUtils.getScreenSize(context);
        if (args != null) {
            // 根据前端传入的参数决定获取哪些动态信息
            String[] jsArgs = args.split(" ");
            for (String jsArg : jsArgs) {
                switch (jsArg) {
                    case "IMEI":
                        result.IMEI = DeviceInfoUtils.getIMEI(context);
                        break;
                    case "uid":
                        result.uid = commonData.uid;
                        break;
                    case "ram":
                        // Long division truncates, so a getMemSize of 4194304 gives "4096MB".
                        result.ram = (DeviceInfoUtils.getMemSize() / 1024l) + "MB";
                        break;
                    case "cpu":
                        result.cpu = DeviceInfoUtils.getCpuType();
                        break;
                    case "screenWidth":
                        result.screenWidth = String.valueOf(mmss[0]);
                        break;
                    case "screenHeight":
                        result.screenHeight = String.valueOf(mmss[1]);
                        break;
                    case "volume":
                        if (context != null) {
                            // The volume is filled only when context is non-null. The music stream
                            // level is scaled to a whole percentage by integer division; for
                            // example, level 7 of max 15 gives 700 / 15 = 46.
                            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            final int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            final int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // lanvifen volume [0-100] int type
                            result.volume = String.valueOf(cur * 100 / max);
                        }
                        break;
                }
            }
        }
        return result;
    }

    @SuppressWarnings(value = {"unused", "WeakerAccess"})
    public static class Request {
        public String request = null;
        public String callBack = "";
    }
}
