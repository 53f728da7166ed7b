/*
 * Holds one lesson: its position, title, class and bag ids, its start and status flags, and the
 * list of exercises it contains. The getters return the stored values untouched, so strings and
 * the list may be null when absent.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * A lesson as the teaching page opens it and as wise/index/ajbegin returns it.
 */
public class WisdomEnterLessonEntity {
    private int index;
    private String title;
    private String classBag;
    private String classId;
    private int lessonStatus;
    private int hasStarted;
    private String bagId;
    private List<WisdomExerciseEntity> list;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getClassBag() {
        return classBag;
    }

    public String getClassId() {
        return classId;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }

    public int getHasStarted() {
        return hasStarted;
    }

    public String getBagId() {
        return bagId;
    }

    /**
     * The stored list itself, possibly null.
     */
    public List<WisdomExerciseEntity> getList() {
        return list;
    }
}
