/*
 * Same shape as DianZanCGEntity: one string set by the constructor, package-private, with no
 * getter.
 */
package com.bradera.app.ui.entity;

public class SendSheQuCGEntity {

    String string;

    public SendSheQuCGEntity(String string) {
        this.string = string;
    }
}
