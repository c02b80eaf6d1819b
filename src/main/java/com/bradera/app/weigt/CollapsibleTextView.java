package com.bradera.app.weigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container for a post's text in item_interactive. InteractiveHolder only looks it up; the text is
 * shown by ExpandableTextView.
 */
public class CollapsibleTextView extends LinearLayout {

    public CollapsibleTextView(Context context) {
        super(context);
    }

    /**
     * Used for inflation from XML; the attributes are handled by LinearLayout.
     */
    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
