package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;
import java.util.List;

/**
 * H5 查看大图的参数：图片地址列表和初始位置。Serializable because ZoomableImageAct receives it as an
 * Intent extra.
 */
public class ZoomableEntity implements Serializable {
    private List<String> url;
    private int position;

    public List<String> getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }
}
