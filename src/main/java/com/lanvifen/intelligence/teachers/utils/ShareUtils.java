/*
 * Sends a CommonShareEntity to one social platform through ShareSDK. shareToPlatform first fills
 * in a default image when the entity has no image URL. It then maps the entity's type string to a
 * Platform and checks through isPlatformAvailable that the platform's client is valid, showing a
 * toast if it is not. If the client is valid, it attaches the listener and shares the parameters
 * the entity builds for that platform. prepareShareImage changes the entity, so it has to run
 * before those parameters are built.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvifen.intelligence.teachers.R;
import com.lanvifen.intelligence.teachers.entity.CommonShareEntity;
import com.zhuge.Constants;

/**
 * 分享使用类
 * 发送内容至相应的平台
 */
public class ShareUtils {

    /**
     * 判断分享平台的有效性
     *
     * @param context  上下文环境
     * @param platform 平台实例
     * @return 判断结果
     */
    public static boolean isPlatformAvailable(Context context, Platform platform) {
        // isClientValid reports whether the platform's client can be used. On false the user sees
        // a toast, and shareToPlatform skips the share, so the listener is never called.
        boolean isValid = platform.isClientValid();
        if (!isValid) {
            ToastUtils.showCustomToast(context, context.getResources().getString(R.string.share_platform_invalid));
        }
        return isValid;
    }

    /**
     * 通过平台类型发送分享
     *
     * @param context  上下文环境
     * @param share    分享实例
     * @param listener 分享监听器
     */
    public static void shareToPlatform(Context context, CommonShareEntity share, PlatformActionListener listener) {
        // The default image is added only when there is no image URL, and it is added before any
        // createXxxParams call so that the built parameters include it.
        if (ListUtils.isEmpty(share.getImageURL())) {
            prepareShareImage(context, share);
        }
        Platform platform;
        // The type must match one of these five strings exactly. Any other value falls to the
        // default branch, so nothing is shared and no listener callback happens.
        switch (share.getType()) {
            case "share_wechat":
                platform = ShareSDK.getPlatform(Wechat.NAME);
                if (isPlatformAvailable(context, platform)) {
                    // The listener is attached before share() so that the callbacks for this share
                    // reach it.
                    platform.setPlatformActionListener(listener);
                    platform.share(share.createWechatParams());
                }
                break;
            case "share_wechatmoments":
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if (isPlatformAvailable(context, platform)) {
                    platform.setPlatformActionListener(listener);
                    platform.share(share.createWechatMomentsParams());
                }
                break;
            case "share_qq":
                platform = ShareSDK.getPlatform(QQ.NAME);
                if (isPlatformAvailable(context, platform)) {
                    platform.setPlatformActionListener(listener);
                    platform.share(share.createQQParams());
                }
                break;
            case "share_qzone":
                platform = ShareSDK.getPlatform(QZone.NAME);
                if (isPlatformAvailable(context, platform)) {
                    platform.setPlatformActionListener(listener);
                    platform.share(share.createQZoneParams());
                }
                break;
            case "share_ding":
                platform = ShareSDK.getPlatform(Dingding.NAME);
                if (isPlatformAvailable(context, platform)) {
                    platform.setPlatformActionListener(listener);
                    platform.share(share.createDingParams());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 准备分享时要使用的图片数据
     *
     * @param context 上下文环境
     * @param share   分享信息实例
     */
    private static void prepareShareImage(Context context, CommonShareEntity share) {
        // Types containing "wechat" (share_wechat and share_wechatmoments) get an in-memory
        // bitmap. The other platforms get a file path instead. A bitmap or path already on the
        // entity is kept as it is.
        if (share.getType().contains("wechat")) {
            if (null == share.getBitmap()) {
                share.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default));
            }
        } else if (ListUtils.isEmpty(share.getImagePath())) {
            // The default image is written as a JPEG under Constants.dirPath only when the file is
            // missing. Later shares reuse the file and only set the path.
            String imagePath = Constants.dirPath + "share_default.jpg";
            if (!FileUtils2.fileExists(imagePath)) {
                BitmapUtils.saveResourceAsJpeg(context, R.drawable.share_default, imagePath);
            }
            share.setImagePath(imagePath);
        }
    }

}
