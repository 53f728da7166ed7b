package com.lanvifen.intelligence.teachers.entity;

import com.lanvifen.ekwplugins.data.EkwH5OpenViewData;

/** The data of teacher/circle/addcircleajax: the page to open after publishing. */
public class OralPublishSucBean {
    private EkwH5OpenViewData learnCenter;

    public EkwH5OpenViewData getLearnCenter() {
        return learnCenter;
    }
}
