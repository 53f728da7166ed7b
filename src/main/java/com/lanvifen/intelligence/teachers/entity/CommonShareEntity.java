package com.lanvifen.intelligence.teachers.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

/**
 * H5 的 sharePage 事件参数：分享平台 type（share_wechat / share_wechatmoments / share_qq / share_qzone /
 * share_ding）、标题、描述、链接、图片地址和结果回调 callBack。
 * imagePath and bitmap are not sent by the page: ShareUtils fills in a default image when imageURL is
 * empty (a bitmap for WeChat, a file for the others). bitmap is transient, so Gson skips it.
 */
public class CommonShareEntity {
    private String type;
    private String title;
    private String descript;
    private String url;
    private String imageURL;
    private String callBack;
    private String imagePath;
    private transient Bitmap bitmap;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescript() {
        return descript == null ? "" : descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageURL() {
        return imageURL == null ? "" : imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCallBack() {
        return callBack == null ? "" : callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getImagePath() {
        return imagePath == null ? "" : imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Platform.ShareParams createWechatParams() {
        return createLinkParams();
    }

    public Platform.ShareParams createWechatMomentsParams() {
        return createLinkParams();
    }

    public Platform.ShareParams createDingParams() {
        return createLinkParams();
    }

    public Platform.ShareParams createQQParams() {
        return createTitleUrlParams();
    }

    public Platform.ShareParams createQZoneParams() {
        return createTitleUrlParams();
    }

    /**
     * WeChat and DingTalk take the link as url, with the share type set: a web page, or the image
     * alone when there is no link.
     */
    private Platform.ShareParams createLinkParams() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(TextUtils.isEmpty(url) ? Platform.SHARE_IMAGE : Platform.SHARE_WEBPAGE);
        params.setTitle(getTitle());
        params.setText(getDescript());
        params.setUrl(getUrl());
        setImage(params);
        return params;
    }

    /**
     * QQ and QZone take the link as the title url.
     */
    private Platform.ShareParams createTitleUrlParams() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(getTitle());
        params.setTitleUrl(getUrl());
        params.setText(getDescript());
        setImage(params);
        return params;
    }

    /**
     * The page's image URL comes first, then the default bitmap or image file.
     */
    private void setImage(Platform.ShareParams params) {
        if (!TextUtils.isEmpty(imageURL)) {
            params.setImageUrl(imageURL);
        } else if (bitmap != null) {
            params.setImageData(bitmap);
        } else if (!TextUtils.isEmpty(imagePath)) {
            params.setImagePath(imagePath);
        }
    }
}
