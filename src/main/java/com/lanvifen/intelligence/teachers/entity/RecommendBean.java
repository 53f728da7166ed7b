/*
 * Wraps the list of modules; getList returns null when it is absent.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 首页推荐（teacher/index/recommend）：推荐模块的列表。
 */
public class RecommendBean {
    private List<RecommendEntity> list;

    public List<RecommendEntity> getList() {
        return list;
    }
}
