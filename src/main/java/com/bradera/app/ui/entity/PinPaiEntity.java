package com.bradera.app.ui.entity;

/**
 * EventBus event posted when a series row is tapped; name is the series name.
 */
public class PinPaiEntity {

    private String name;

    /**
     * Leaves name null; the tap handler posts through the one-argument constructor.
     */
    public PinPaiEntity() {
    }

    public PinPaiEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
