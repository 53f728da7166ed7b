/*
 * One recording: a local file path plus where it starts and how long it lasts in the combined
 * track, all fixed by the constructor.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 一句录音：本地音频文件路径，以及它在合成音轨里的起点和时长（毫秒）。
 */
public class AudioFragment {
    private final String path;
    /**
     * In milliseconds: start 1500 with duration 2000 covers 1500–3500 ms of the track.
     */
    private final int start;
    private final int duration;

    public AudioFragment(String path, int start, int duration) {
        this.path = path;
        this.start = start;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getStart() {
        return start;
    }

    public int getDuration() {
        return duration;
    }
}
