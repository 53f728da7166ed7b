/*
 * Immutable span of two int millisecond marks that can be put in an Intent. For example, start
 * 1500 and end 3500 give a 2000 ms span.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;

/**
 * 一段时间（毫秒）：配音或口语作答中一句录音在视频里的起止时刻，随 Intent 以 "times" 传给播放页。
 */
public class TimeFragment implements Serializable {
    private final int start;
    private final int end;

    public TimeFragment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
