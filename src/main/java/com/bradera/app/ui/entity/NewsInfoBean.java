/*
 * Carries one news item's text in content, read and written through plain accessors.
 */
package com.bradera.app.ui.entity;

public class NewsInfoBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
