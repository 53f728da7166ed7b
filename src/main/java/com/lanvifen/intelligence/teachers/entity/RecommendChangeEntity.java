/*
 * Holds a list of RecommendEntity.ListBean items with plain accessors; the list stays null until
 * set.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

public class RecommendChangeEntity {
    private List<RecommendEntity.ListBean> list;

    public List<RecommendEntity.ListBean> getList() {
        return list;
    }

    public void setList(List<RecommendEntity.ListBean> list) {
        this.list = list;
    }
}
