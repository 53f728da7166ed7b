/*
 * Wraps a list of OralBean items as one field named oral, set only by the constructor.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

//参数为数组结构
public class PublishOralP {
    private List<OralBean> oral;

    public PublishOralP(List<OralBean> oral) {
        this.oral = oral;
    }
}
