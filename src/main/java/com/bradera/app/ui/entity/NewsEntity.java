/*
 * A news list row that wraps an inner list. Each inner item holds a title, a logo image URL and an
 * id.
 */
package com.bradera.app.ui.entity;

import java.util.List;

/**
 * A row of the news list; its inner list holds the news items.
 */
public class NewsEntity {

    /**
     * Null until set; a reader of it should check for null before looping.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String title;
        private String logoUrl;
        /**
         * The news item's id, kept as a string.
         */
        private String did;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }
    }
}
