/*
 * A popular goods item for display: its id, name and logo image URL.
 */
package com.bradera.app.ui.entity;

public class HotProductEntity {

    /**
     * Goods id, matching the cid of the other goods beans.
     */
    private String cid;
    private String name;
    private String logoUrl;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
