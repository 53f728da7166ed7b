package com.lanvifen.intelligence.teachers.entity;

/**
 * One item of a lesson: type 0 is a slide deck (key names its images for wise/index/ajpic), type 1
 * a web exercise loaded from url; status 1 means published to the class.
 */
public class WisdomExerciseEntity {
    private int type;
    private String key;
    private String url;
    private int status;
    private String title;

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }
}
