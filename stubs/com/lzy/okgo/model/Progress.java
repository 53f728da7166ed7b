/* Stand-in for OkGo's transfer progress (see com.lzy.okgo.OkGo). */
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        fraction = totalSize > 0 ? Math.min(1f, currentSize * 1f / totalSize) : -1f;
    }
}
