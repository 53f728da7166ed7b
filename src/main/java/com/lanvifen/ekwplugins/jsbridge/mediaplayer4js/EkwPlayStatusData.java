/*
 * Holds a URL's playing flag and duration for reporting, with a nested request type that carries a
 * source URL and a callback name.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

public class EkwPlayStatusData {
    private String src;
    private boolean isPlaying;
    private int duration;

    public EkwPlayStatusData(String src, boolean isPlaying, int duration) {
        this.src = src;
        this.isPlaying = isPlaying;
        this.duration = duration;
    }

    public static class EkwPlayStatusReq {
        public String src;
        public String callBack;
    }
}
