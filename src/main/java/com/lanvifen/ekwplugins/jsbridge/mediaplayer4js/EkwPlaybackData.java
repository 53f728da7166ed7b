/*
 * Payload that EkwMediaPlayerPool serialises with JsonBuilder for script callbacks: a status
 * string, the source URL, and duration and progress in milliseconds, both 0 unless set. The nested
 * type describes a play request and its default flags.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

public class EkwPlaybackData {
    public String status;
    public String currentSrc;
    public long duration;
    public long progress;

    public EkwPlaybackData(String status, String currentSrc) {
        this.status = status;
        this.currentSrc = currentSrc;
        this.duration = 0;
        this.progress = 0;
    }

    public static class EkwPlayData {
        public String src;
        public String callBack;
        public String run;
        public boolean newPlayer = true;
        public boolean pauseOthers = true;
        public long seekTime = -1;
        public boolean needDetails = false;
    }
}
