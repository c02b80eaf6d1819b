/*
 * The full record of one goods item for a detail view. It holds a picture list and an HTML
 * description, and it carries the bargain and collect flags as strings, like CollectEntity.
 */
package com.bradera.app.ui.entity;

import java.util.List;

/**
 * One goods item; des is HTML.
 */
public class GoodsDetailsEntity {

    private String cid;
    private String name;
    private String merchantName;
    private String spec;
    private String iden;
    private String price;
    /**
     * Needs HTML rendering, for example with Html.fromHtml as AgreementActivity does, rather than
     * plain setText.
     */
    private String des;
    /**
     * A string flag, so it holds text such as "2" rather than an int.
     */
    private String bargain;
    /**
     * A string flag, so it holds text such as "1" rather than an int.
     */
    private String collect;
    /**
     * Null until set, so an item without pictures may return null here instead of an empty list.
     */
    private List<String> imageUrls;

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

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
