/*
 * A goods row whose fields are all kept as strings, including the numbers and flags. A price, for
 * example, stays text exactly as set, and bargain and collect are the strings "2" and "1", not
 * ints as in GoodListNewBean.
 */
package com.bradera.app.ui.entity;

/**
 * A goods row; bargain "2" is a bargain, collect "1" is not collected.
 */
public class CollectEntity {

    /**
     * The goods id; GoodListNewBean, GoodsDetailsEntity and HotProductEntity use the same name.
     */
    private String cid;
    private String name;
    private String logoUrl;
    private String price;
    private String spec;
    private String merchantName;
    private String iden;
    /**
     * The view count is held as text, so any arithmetic on it needs parsing first.
     */
    private String browseNumber;
    /**
     * Holds the text "2" for a bargain; any other string, or null, is not a bargain.
     */
    private String bargain;
    /**
     * Holds the text "1" for not collected; any other value means a different collect state.
     */
    private String collect;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(String browseNumber) {
        this.browseNumber = browseNumber;
    }

    public String getBargain() {
        return bargain;
    }

    public void setBargain(String bargain) {
        this.bargain = bargain;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }
}
