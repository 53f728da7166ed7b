package com.lanvifen.intelligence.teachers.config;

import com.zhuge.Constants;

import java.io.File;

/**
 * Where the teaching page keeps the slide images it downloads.
 */
public class AppConfig {
    public static final String PPT_IMAGE_PATH = Constants.DOWNLOAD_PATH + "ppt" + File.separator;
}
