package com.zhuge;

/**
 * Opens the PCM audio that utils/muxer's encoder reads (the composed sound track).
 */
public class h9 {

    public static b9 c(String path) {
        return new b9(path);
    }
}
