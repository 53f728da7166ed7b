/*
 * One home module rendered by a multi-type adapter. getItemType gives the view type; title, desc
 * and icon fill its header; list holds the items; and the refresh fields are sent when a new batch
 * is requested. String getters map null to "", while getList may return null.
 */
package com.lanvifen.intelligence.teachers.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页的一个推荐模块。itemType 1 为图片横条，2 为视频网格；isShow 决定是否显示“换一批”。
 * refreshurl 是换一批 / 标记的请求地址，module、unit_id、grade 随之发送。data 是“查看全部”打开页面用的 JSON 文本。
 */
public class RecommendEntity implements MultiItemEntity {
    private String title;
    private String desc;
    private String icon;
    /**
     * An absent itemType reads as 0, which matches neither layout 1 nor layout 2.
     */
    private int itemType;
    /**
     * Read through isShow(). An absent value is false, so the refresh button stays hidden.
     */
    private boolean isShow;
    private String refreshurl;
    private String module;
    private String unit_id;
    private String grade;
    /**
     * Kept as text and not parsed here; reads as "" when absent.
     */
    private String data;
    private List<ListBean> list;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isShow() {
        return isShow;
    }

    public String getRefreshurl() {
        return refreshurl == null ? "" : refreshurl;
    }

    public String getModule() {
        return module == null ? "" : module;
    }

    public String getUnit_id() {
        return unit_id == null ? "" : unit_id;
    }

    public String getGrade() {
        return grade == null ? "" : grade;
    }

    public String getData() {
        return data == null ? "" : data;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 推荐的一项。order 是它在模块中的序号，换一批时回传；diff 是难度（1 易 2 中 3 难），video_time 是视频时长文字。
     */
    public static class ListBean {
        private String id;
        /**
         * An absent order reads as 0 and is sent back as such on a refresh.
         */
        private int order;
        private String name;
        private String grade;
        private String coverurl;
        /**
         * Any diff outside 1 to 3, including 0 when absent, matches none of the levels.
         */
        private int diff;
        private String video_time;
        private String data;

        public String getId() {
            return id == null ? "" : id;
        }

        public int getOrder() {
            return order;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public String getGrade() {
            return grade == null ? "" : grade;
        }

        public String getCoverurl() {
            return coverurl == null ? "" : coverurl;
        }

        public int getDiff() {
            return diff;
        }

        public String getVideo_time() {
            return video_time == null ? "" : video_time;
        }

        public String getData() {
            return data == null ? "" : data;
        }
    }
}
