package com.lanvifen.intelligence.teachers.entity;

/**
 * A student not online in class (wise/index/getinclassstatus).
 */
public class StudentEntity {
    private String name;

    public String getName() {
        return name;
    }
}
