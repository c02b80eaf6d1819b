/*
 * Carries one detailed entry: the author's avatar path and name, the creation time, the title, the
 * body text and the browse and give counts.
 */
package com.bradera.app.ui.entity;

public class ShiXinDetailsBean {

    private String headUrl;
    private String name;
    private String createAt;
    private String title;
    private String content;
    /**
     * Both counts are strings, so arithmetic needs parsing first, and a null or non-numeric value
     * must be handled there.
     */
    private String browseNumber;
    private String giveNumber;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(String browseNumber) {
        this.browseNumber = browseNumber;
    }

    public String getGiveNumber() {
        return giveNumber;
    }

    public void setGiveNumber(String giveNumber) {
        this.giveNumber = giveNumber;
    }
}
