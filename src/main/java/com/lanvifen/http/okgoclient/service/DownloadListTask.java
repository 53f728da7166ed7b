/*
 * Holds one file's state in a batch download: the url and target folder are fixed at creation, and
 * the file name, path, exists and valid flags, size and failure cause are filled in through
 * setters.
 */
package com.lanvifen.http.okgoclient.service;

/**
 * 批量下载中的一个文件
 */
public class DownloadListTask {

    /**
     * Only url and destFileDir are final; every other field starts as null, false or 0 until its
     * setter runs.
     */
    private final String url;
    private final String destFileDir;
    private String fileName;
    private String path;
    private boolean exists;
    private boolean valid;
    private long size;
    /**
     * Stays null unless setThrowable records a failure.
     */
    private Throwable throwable;

    public DownloadListTask(String url, String destFileDir) {
        this.url = url;
        this.destFileDir = destFileDir;
    }

    public String getUrl() {
        return url;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
