/*
 * The goods row of a list screen. It keeps the flags as ints, unlike CollectEntity, which stores
 * the same flags as strings. It has no name or merchant fields.
 */
package com.bradera.app.ui.entity;

/**
 * A goods row of GoodsListActivity; collect 1 is not collected, bargain 2 is a bargain.
 */
public class GoodListNewBean {

    private String cid;
    private String logoUrl;
    private String iden;
    private String spec;
    private String price;
    private String browseNumber;
    /**
     * An int field starts at 0 and stays 0 unless set, and 0 is neither 1 (not collected) nor
     * another value that was assigned.
     */
    private int collect;
    /**
     * Equal to 2 for a bargain; the default 0 reads as not a bargain.
     */
    private int bargain;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(String browseNumber) {
        this.browseNumber = browseNumber;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getBargain() {
        return bargain;
    }

    public void setBargain(int bargain) {
        this.bargain = bargain;
    }
}
