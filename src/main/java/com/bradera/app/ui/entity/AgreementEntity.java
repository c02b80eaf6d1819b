package com.bradera.app.ui.entity;

/**
 * Holds two text fields; the names are used as they stand and the shown code sets no rule on their
 * content.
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
