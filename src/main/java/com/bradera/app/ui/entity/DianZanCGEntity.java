/*
 * Carries one string fixed at construction; the field is package-private and has no getter.
 */
package com.bradera.app.ui.entity;

public class DianZanCGEntity {

    String string;

    public DianZanCGEntity(String string) {
        this.string = string;
    }
}
