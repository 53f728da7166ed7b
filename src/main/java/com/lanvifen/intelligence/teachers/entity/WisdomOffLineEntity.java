package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * Who is in class (wise/index/getinclassstatus): online of total, and the students not online.
 */
public class WisdomOffLineEntity {
    private int online;
    private int total;
    private List<StudentEntity> studentList;

    public int getOnline() {
        return online;
    }

    public int getTotal() {
        return total;
    }

    public List<StudentEntity> getStudentList() {
        return studentList;
    }
}
