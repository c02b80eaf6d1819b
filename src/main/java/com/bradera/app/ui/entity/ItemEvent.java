package com.bradera.app.ui.entity;

/**
 * EventBus event naming the screen it is meant for and what happened.
 */
public class ItemEvent {

    /**
     * Sender and receiver must use the same constant; only the collect screen is defined so far.
     */
    public enum ACTIVITY {
        ACTIVITY_COLLECT
    }

    public enum ACTION {
        COLLECT_DATA
    }

    private ACTIVITY activity;
    private ACTION action;

    public ItemEvent(ACTIVITY activity, ACTION action) {
        this.activity = activity;
        this.action = action;
    }

    public ACTIVITY getActivity() {
        return activity;
    }

    public ACTION getAction() {
        return action;
    }
}
