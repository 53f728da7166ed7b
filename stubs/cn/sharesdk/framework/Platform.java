/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk), not the real SDK: a share target. As the SDK does,
 * isClientValid() tells whether the platform's client app is installed on the device (MobSDK's
 * context). No client can run here, so share() answers the listener at once with onError.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public boolean isClientValid() {
        android.content.Context context = com.mob.MobSDK.getContext();
        String client = clientPackage(getName());
        if (context == null || client == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package of the platform's client app. */
    private static String clientPackage(String name) {
        switch (name) {
            case "Wechat":
            case "WechatMoments":
                return "com.tencent.mm";
            case "QQ":
            case "QZone":
                return "com.tencent.mobileqq";
            case "Dingding":
                return "com.alibaba.android.rimet";
            default:
                return null;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client is not available"));
        }
    }

    /** What to share; each setter stores its value under the field's name (see toMap). */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }
}
