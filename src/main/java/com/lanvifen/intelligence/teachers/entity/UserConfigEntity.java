/*
 * Holds one user configuration flag, read through isWhite_region_yt; the boolean is false until
 * set.
 */
package com.lanvifen.intelligence.teachers.entity;

public class UserConfigEntity {
    /**
     * 是否有转发云图的权限  true 可转发  false：无权限
     */
    private boolean white_region_yt;

    public boolean isWhite_region_yt() {
        return white_region_yt;
    }

    public void setWhite_region_yt(boolean white_region_yt) {
        this.white_region_yt = white_region_yt;
    }
}
