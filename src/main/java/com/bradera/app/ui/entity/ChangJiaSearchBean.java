/*
 * One merchant search result: its id, display name, logo image URL and address, each stored as a
 * string.
 */
package com.bradera.app.ui.entity;

public class ChangJiaSearchBean {

    /**
     * The merchant id; HotBusinessEntity and the manufacture beans use the same name.
     */
    private String mid;
    private String name;
    private String logoUrl;
    private String addr;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
