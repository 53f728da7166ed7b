/*
 * Row model for a sectioned list of a student's spoken homework, where a row is either a header or
 * a sentence item. Header rows come from the three-argument constructor with a String payload;
 * item rows come from the six-argument constructor with an OralBean.StuAnsBean payload plus video,
 * background and business IDs. Mutable flags for selection, playback, progress, first-row and
 * display state are changed after construction, and the video, background and business-ID getters
 * return an empty string in place of null.
 */
package com.lanvifen.intelligence.teachers.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/*
 * @Description: 个人口语作业页面的adapter所需要的数据基类
 */
public class SpokenEntityAdapterSection implements SectionEntity {
    private boolean isHeader = false;//头部布局
    private Object object;//单条句子／文本数据
    private String type;
    private int position;//当前句子的位置
    private boolean isSelected = false;//是否已选中
    private boolean isPlaying = false;//是否正在播放
    /**
     * Playback progress starts at 1 while the progress maximum starts at 0, so progress begins
     * past the maximum until setMax is called.
     */
    private int currentPlayPosition = 1;//正在播放的进度
    private int max = 0;//进度条最大值
    private boolean isFirst = false;//是否是第一个数据
    private String video;
    private String videoBg;
    private String biz_id;
    /**
     * Rows are shown by default; setDisplay(false) marks a row as hidden.
     */
    private boolean display = true;//是否显示

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Header constructor: only the header flag, the String text and the position are set, so type,
     * video and the IDs stay null and read back as null or "" through their getters.
     */
    public SpokenEntityAdapterSection(boolean isHeader, String object, int position) {
        this.isHeader = isHeader;
        this.object = object;
        this.position = position;
    }

    /**
     * Item constructor: isHeader keeps its default of false, so every row built here is treated as
     * a non-header.
     */
    public SpokenEntityAdapterSection(OralBean.StuAnsBean object,
                                      final String biz_id,
                                      final String video,
                                      final String videoBg,
                                      String type,
                                      int position) {
        this.object = object;
        this.type = type;
        this.position = position;
        this.video = video;
        this.videoBg = videoBg;
        this.biz_id = biz_id;
    }

    @Override
    public boolean isHeader() {
        // Part of the SectionEntity contract, which lets the adapter tell header rows from item
        // rows.
        return isHeader;
    }

    /**
     * The payload can only be set by a constructor, so it is a String for rows built as headers
     * and a StuAnsBean for rows built as items; callers must cast by the constructor that was
     * used.
     */
    public Object getObject() {
        return object;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public String getVideo() {
        return video == null ? "" : video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoBg() {
        return videoBg == null ? "" : videoBg;
    }

    public void setVideoBg(String videoBg) {
        this.videoBg = videoBg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBizId() {
        return biz_id == null ? "" : biz_id;
    }

    public void setBizId(String biz_id) {
        this.biz_id = biz_id;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
