package com.frame.weigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, for use inside a scrolling list.
 */
public class XGridViewForScrollView extends GridView {

    public XGridViewForScrollView(Context context) {
        super(context);
    }

    public XGridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XGridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size measures every row at full height. The shift keeps the
        // size within the 30 bits a MeasureSpec holds, since the top two bits are the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
