/*
 * Holds one file's state in a batch upload: its index and local path are fixed at creation, and
 * the name, type, length, existence, outcome, resulting url and location, and error code and
 * message are filled in through setters.
 */
package com.lanvifen.http.okgoclient.service;

/**
 * 批量上传中的一个文件
 */
public class UploadListTask {

    /**
     * These two values are set only by the constructor; every other field has a setter.
     */
    private final int index;
    private final String path;
    private String fileName;
    private String fileType;
    /**
     * Starts at 0, like the other numeric fields, until setLength runs.
     */
    private long length;
    private boolean exists;
    /**
     * Defaults to false, so a task that was never processed reads the same as one that failed.
     */
    private boolean success;
    private String url;
    private String location;
    /**
     * Starts at 0, the same value it keeps when no error is recorded, so 0 alone does not prove
     * success.
     */
    private int errorCode;
    private String errorMessage;

    public UploadListTask(int index, String path) {
        this.index = index;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
