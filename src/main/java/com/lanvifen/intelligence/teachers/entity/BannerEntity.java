package com.lanvifen.intelligence.teachers.entity;

/**
 * 广告/轮播图（comm/index/getbanner 的列表项）。data 是打开页面用的 JSON 文本。
 * String getters map null to "".
 */
public class BannerEntity {
    private String imageUrl;
    private String title;
    private String data;

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getData() {
        return data == null ? "" : data;
    }
}
