package com.bradera.app.callback;

/**
 * Lets a fragment ask its host activity to open or close the side drawer.
 */
public interface OpenMenuCallback {

    /**
     * true asks the host to open the drawer, false to close it.
     */
    void onPen(boolean open);
}
