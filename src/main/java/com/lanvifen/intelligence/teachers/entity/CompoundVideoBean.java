package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * A dubbing as the dubbing page sends it with "localVideoPlay" and "shareDubbingVideo": the
 * original video, its background track and cover, the recorded sentences, what was composed
 * already (audio or video, when the server has them), whether the dubbing is done, and the share
 * card with the callbacks the page wants called.
 */
public class CompoundVideoBean {
    private String dubbingId;
    private String type;
    private boolean done;
    private String video;
    private String videoBg;
    private String videoImg;
    private String videoName;
    private String compoundAudio;
    private String compoundVideo;
    private List<SentenceBean> sentence;
    private String shareHost;
    private String title;
    private String descript;
    private String imageURL;
    private String callBack;
    private String dubbingCallBack;

    public String getDubbingId() {
        return dubbingId;
    }

    public String getType() {
        return type;
    }

    public boolean isDone() {
        return done;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCompoundAudio() {
        return compoundAudio;
    }

    public String getCompoundVideo() {
        return compoundVideo;
    }

    public List<SentenceBean> getSentence() {
        return sentence;
    }

    public String getShareHost() {
        return shareHost;
    }

    public String getTitle() {
        return title;
    }

    public String getDescript() {
        return descript;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getCallBack() {
        return callBack;
    }

    public String getDubbingCallBack() {
        return dubbingCallBack;
    }

    /** One recorded sentence: its audio and where it sits in the video (ms). */
    public static class SentenceBean extends OralBean.StuAnsBean.SentenceBean {
    }
}
