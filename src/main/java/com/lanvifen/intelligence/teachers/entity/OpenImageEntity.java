package com.lanvifen.intelligence.teachers.entity;

/**
 * H5 的 openCamera / openPhotoAlbum 事件参数：结果回传给 callBack。
 */
public class OpenImageEntity {
    private String callBack;

    public String getCallBack() {
        return callBack == null ? "" : callBack;
    }
}
