/*
 * Holds one advertisement image URL, with a getter and a setter.
 */
package com.bradera.app.ui.entity;

public class AdvEntity {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
