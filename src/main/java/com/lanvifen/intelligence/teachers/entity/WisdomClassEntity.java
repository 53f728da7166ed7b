package com.lanvifen.intelligence.teachers.entity;

/**
 * A class the teacher can start a lesson in (wise/index/classeslist).
 */
public class WisdomClassEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
