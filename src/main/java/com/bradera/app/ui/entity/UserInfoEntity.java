/*
 * Keeps every profile field as a String, so numeric values such as lv and integral arrive
 * unparsed.
 */
package com.bradera.app.ui.entity;

/**
 * The signed-in user; sex is "1" or "2".
 */
public class UserInfoEntity {

    private String name;
    private String addr;
    private String lv;
    private String mobile;
    /**
     * integral is text, so parse it before comparing or summing: as strings, "9" sorts after
     * "100".
     */
    private String integral;
    private String headUrl;
    /**
     * sex holds a code string, not a label, so map it to text where it is shown and handle any
     * other value, including null.
     */
    private String sex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
