package com.bradera.app.ui.entity;

/**
 * EventBus event: the profile (name, level or avatar) changed. Wraps one string, fixed at
 * construction.
 */
public class GengXinTouXiang {

    /**
     * There is no getter, so only this package can read it.
     */
    String string;

    public GengXinTouXiang(String string) {
        this.string = string;
    }
}
