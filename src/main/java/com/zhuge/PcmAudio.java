package com.zhuge;

/**
 * Opens the PCM audio that utils/muxer's encoder reads (the composed sound track).
 */
public class PcmAudio {

    public static PcmReader open(String path) {
        return new PcmReader(path);
    }
}
