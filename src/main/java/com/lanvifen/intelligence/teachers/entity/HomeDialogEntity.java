/*
 * Read-only content of a home popup. String getters map null to "", while getMessage and getBtnArr
 * return the lists as parsed and may be null.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 首页弹窗（teacher/tips/getbubblepic）。showType 决定弹出频率（1 同一 id 只弹一次，2 每天一次，3 每次），
 * message 是内容的各行，btnArr 是一到两个按钮，按钮的 data 是打开页面用的 JSON 对象。
 */
public class HomeDialogEntity {
    private String id;
    /**
     * showType stays text, so it is compared as "1", "2" or "3" rather than as a number.
     */
    private String showType;
    /**
     * An absent closeShow reads as false.
     */
    private boolean closeShow;
    private List<String> message;
    private String imgUrl;
    private List<BtnArrBean> btnArr;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getShowType() {
        return showType == null ? "" : showType;
    }

    public boolean isCloseShow() {
        return closeShow;
    }

    public List<String> getMessage() {
        return message;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public List<BtnArrBean> getBtnArr() {
        return btnArr;
    }

    public static class BtnArrBean {
        private String btnName;
        private Object data;

        public String getBtnName() {
            return btnName == null ? "" : btnName;
        }

        public Object getData() {
            return data;
        }
    }
}
