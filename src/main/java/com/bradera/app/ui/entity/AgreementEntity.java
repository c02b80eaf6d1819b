package com.bradera.app.ui.entity;

/**
 * The user agreement (agree) and privacy policy (yinsi) texts, as HTML.
 */
public class AgreementEntity {

    private String agree;
    private String yinsi;

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getYinsi() {
        return yinsi;
    }

    public void setYinsi(String yinsi) {
        this.yinsi = yinsi;
    }
}
