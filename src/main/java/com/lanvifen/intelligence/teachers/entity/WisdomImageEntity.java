package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;

/**
 * One slide image (wise/index/ajpic): its page number on the class screen and its url.
 */
public class WisdomImageEntity implements Serializable {
    private int number;
    private String url;

    public WisdomImageEntity(int number, String url) {
        this.number = number;
        this.url = url;
    }

    public int getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }
}
