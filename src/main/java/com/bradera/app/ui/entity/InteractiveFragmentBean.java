/*
 * One entry of the interactive feed, either a post or a comment. The numbers it shows are held as
 * strings, while isUser is an int and giveState is a string, so the two flags hold different
 * types.
 */
package com.bradera.app.ui.entity;

import java.util.List;

/**
 * A post or a comment; isUser 2 is the reader's own post, giveState "1" may still be liked.
 */
public class InteractiveFragmentBean {

    private String interactId;
    private String name;
    private String headUrl;
    private String content;
    private String createAt;
    /**
     * Null until set, so an entry without pictures may return null instead of an empty list.
     */
    private List<String> imageUrls;
    /**
     * The like count is text; it must be parsed before adding to it after a like.
     */
    private String giveNumber;
    /**
     * The comment count is text, in the same way as giveNumber.
     */
    private String commentNumber;
    /**
     * An int that starts at 0, and 0 is not 2, so an entry that never had this value set does not
     * count as the reader's own.
     */
    private int isUser;
    /**
     * A string compared as text: "1" allows a like, and any other value, null included, does not.
     */
    private String giveState;

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getGiveNumber() {
        return giveNumber;
    }

    public void setGiveNumber(String giveNumber) {
        this.giveNumber = giveNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }

    public String getGiveState() {
        return giveState;
    }

    public void setGiveState(String giveState) {
        this.giveState = giveState;
    }
}
