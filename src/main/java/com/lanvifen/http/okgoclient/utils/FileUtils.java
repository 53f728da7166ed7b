package com.lanvifen.http.okgoclient.utils;

import java.io.File;

public class FileUtils {

    /** The last path segment of the url, without its query or fragment. */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The text after the file name's last dot, or "" when it has none. */
    public static String getFileSuffix(String filePath) {
        String name = filePath == null ? "" : new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }
}
