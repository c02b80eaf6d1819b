/*
 * Carries the headUrl string from an answer, kept exactly as given with no host added.
 */
package com.bradera.app.ui.entity;

public class ShangChuanTouXiangCGBean {

    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
