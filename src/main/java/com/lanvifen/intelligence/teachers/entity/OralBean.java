/*
 * Describes one spoken exercise, with its video, its background track and the answers students
 * gave, nested down to each recorded sentence. Every level implements Serializable, so the whole
 * tree can travel in an Intent or a Bundle. Getters return fields as they are, so any of them may
 * be null.
 */
package com.lanvifen.intelligence.teachers.entity;

import java.io.Serializable;
import java.util.List;

/** One exercise of teacher/circle/detail's "oral" list with its students' answers. */
public class OralBean implements Serializable {
    private String id;
    private String biz_name;
    private String type;
    private String video;
    private String videoBg;
    private List<StuAnsBean> stu_ans;

    public String getId() {
        return id;
    }

    public String getBiz_name() {
        return biz_name;
    }

    public String getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public List<StuAnsBean> getStu_ans() {
        return stu_ans;
    }

    public static class StuAnsBean implements Serializable {
        private String id;
        private String score;
        private UserInfoBean userInfo;
        /**
         * The sentence list may be null. CompoundVideoBean reuses SentenceBean by extending it, so
         * changes here reach dubbing data too.
         */
        private List<SentenceBean> sentence;

        public String getId() {
            return id;
        }

        public String getScore() {
            return score;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public List<SentenceBean> getSentence() {
            return sentence;
        }

        public static class UserInfoBean implements Serializable {
            private String nicename;

            public String getNicename() {
                return nicename;
            }
        }

        /** One recorded sentence: its audio and where it sits in the video (ms). */
        public static class SentenceBean implements Serializable {
            private String audioUrl;
            /**
             * start and duration stay text, so a caller building a time span must parse them. For
             * example, start "1500" with duration "2000" ends at 3500 ms.
             */
            private String start;
            private String duration;

            public String getAudioUrl() {
                return audioUrl;
            }

            public String getStart() {
                return start;
            }

            public String getDuration() {
                return duration;
            }
        }
    }
}
