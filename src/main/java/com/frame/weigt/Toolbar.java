package com.frame.weigt;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's toolbar (R.id.toolbar); BaseActivity makes it the support action bar.
 */
public class Toolbar extends android.support.v7.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    /**
     * This is the constructor the layout inflater calls for the toolbar in XML. The others only
     * forward.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
