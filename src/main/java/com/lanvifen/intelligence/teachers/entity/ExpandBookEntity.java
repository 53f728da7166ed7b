/*
 * Pairs the books of one category with a description. getBook may return null when the list is
 * absent, while getBookDes and the BookBean getters map null to "".
 */
package com.lanvifen.intelligence.teachers.entity;

import java.util.List;

/**
 * 一个分类下的教材（teacher/train/book）和教材说明。
 */
public class ExpandBookEntity {
    private List<BookBean> book;
    private String bookDes;

    public List<BookBean> getBook() {
        return book;
    }

    public String getBookDes() {
        return bookDes == null ? "" : bookDes;
    }

    /**
     * data 是点击教材后打开页面用的 JSON 文本。
     */
    public static class BookBean {
        private String book_name;
        private String book_face;
        /**
         * Kept as unparsed text here; an absent value reads as "".
         */
        private String data;

        public String getBook_name() {
            return book_name == null ? "" : book_name;
        }

        public String getBook_face() {
            return book_face == null ? "" : book_face;
        }

        public String getData() {
            return data == null ? "" : data;
        }
    }
}
