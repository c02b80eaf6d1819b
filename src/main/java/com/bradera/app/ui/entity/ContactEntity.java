/*
 * Plain bean for four contact strings, each read and written only through its own getter and
 * setter, with no checks, copying or conversion; nothing in the class ties the fields to each
 * other, so any subset of them may be set.
 */
package com.bradera.app.ui.entity;

/**
 * The contact details shown in the contact dialog; getters return whatever was set, including null.
 */
public class ContactEntity {

    private String company;
    private String complait;
    private String custormer;
    private String weixin;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getComplait() {
        return complait;
    }

    public void setComplait(String complait) {
        this.complait = complait;
    }

    public String getCustormer() {
        return custormer;
    }

    public void setCustormer(String custormer) {
        this.custormer = custormer;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
