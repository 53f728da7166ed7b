/*
 * Read-only card data whose getters return each field as is, so absent values come back null
 * rather than "". The counts are kept as text.
 */
package com.lanvifen.intelligence.teachers.entity;

/**
 * 考试提醒卡片（extra "card_bean" 的 JSON）：班级、截止时间、考试名称、题量、考试要求和未完成人数。
 */
public class ExamCardEntity {
    private String className;
    private String time;
    private String examName;
    private String examNum;
    private String examAsk;
    private String stuNum;

    public String getClassName() {
        return className;
    }

    public String getTime() {
        return time;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamNum() {
        return examNum;
    }

    public String getExamAsk() {
        return examAsk;
    }

    public String getStuNum() {
        return stuNum;
    }
}
