/*
 * One profile row built through its constructor and never changed afterwards, since the class has
 * no setters. Unlike most entities here, its String getters return null as is, so callers must
 * handle a null content or pageUrl.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 个人中心列表的一行：图标、标题、右侧说明、网页地址和“新”标记。UserCenterAdapter chooses each
 * row's look and click by the icon resource ID.
 */
public class UserCenterDataEntity {
    /**
     * Compared by the adapter to pick each row's look and click action, so two rows sharing an
     * icon behave alike.
     */
    private int iconResID;
    private String description;
    private String content;
    private String pageUrl;
    private boolean showNew;

    public UserCenterDataEntity(int iconResID, String description, String content, String pageUrl, boolean showNew) {
        this.iconResID = iconResID;
        this.description = description;
        this.content = content;
        this.pageUrl = pageUrl;
        this.showNew = showNew;
    }

    public int getIconResID() {
        return iconResID;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isShowNew() {
        return showNew;
    }
}
