package com.bradera.app.weigt;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView for long text in list rows: text longer than a few lines is shown shrunk with a "展开"
 * toggle, and expanded with a "收起" toggle. The state is handed in on each bind, so a row keeps it
 * when the list rebinds it.
 */
public class ExpandableTextView extends TextView {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final int MAX_LINES_ON_SHRINK = 3;
    private static final String ELLIPSIS = "…";
    private static final String TO_EXPAND = "展开";
    private static final String TO_SHRINK = "收起";
    private static final int TOGGLE_COLOR = Color.parseColor("#3F8CFF");

    private CharSequence mOrigText = "";
    private int mState = STATE_SHRINK;
    /** Width the row was bound with; 0 until the view has been laid out. */
    private int mFutureWidth;
    private OnExpandListener mOnExpandListener;

    /**
     * One span serves both toggles; buildText attaches it to whichever toggle text is shown.
     */
    private final ClickableSpan mToggleSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            toggle();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(TOGGLE_COLOR);
            ds.setUnderlineText(false);
        }
    };

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without LinkMovementMethod, taps never reach the span's onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Keeps the tapped toggle from being tinted with the highlight color.
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setExpandListener(OnExpandListener listener) {
        this.mOnExpandListener = listener;
    }

    /** STATE_SHRINK or STATE_EXPAND. */
    public int getExpandState() {
        return mState;
    }

    /**
     * Binds the text for a row: width is the view's width (0 when not laid out yet, then the text
     * is shown as it is until the view knows its width), state the row's saved state.
     */
    public void updateForRecyclerView(CharSequence text, int width, int state) {
        mOrigText = text == null ? "" : text;
        // a recycled row may be bound with 0 although it already has its width
        mFutureWidth = width > 0 ? width : getWidth();
        mState = state;
        // The state is stored before the text is built, so the row's saved state decides between
        // shrunk and expanded text.
        setText(buildText());
    }

    private void toggle() {
        // The listener runs after the text is rebuilt, so getExpandState already returns the new
        // state.
        if (mState == STATE_SHRINK) {
            mState = STATE_EXPAND;
            setText(buildText());
            if (mOnExpandListener != null) {
                mOnExpandListener.onExpand(this);
            }
        } else {
            mState = STATE_SHRINK;
            setText(buildText());
            if (mOnExpandListener != null) {
                mOnExpandListener.onShrink(this);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Acts only on the first size after a bind with no width. Later size changes do not
        // rebuild the text.
        if (mFutureWidth == 0 && w > 0 && w != oldw) {
            // bound before layout: now that the width is known, shrink long text
            mFutureWidth = w;
            // Posted so the text is not changed inside the layout pass that reported the size.
            post(new Runnable() {
                @Override
                public void run() {
                    setText(buildText());
                }
            });
        }
    }

    private StaticLayout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence buildText() {
        // The text area excludes padding. A zero or negative result leaves the text unshrunk.
        int width = mFutureWidth - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return mOrigText;
        }
        StaticLayout layout = makeLayout(mOrigText, width);
        // Text that fits in three lines gets no toggle in either state.
        if (layout.getLineCount() <= MAX_LINES_ON_SHRINK) {
            return mOrigText;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (mState == STATE_EXPAND) {
            sb.append(mOrigText).append("  ");
            appendToggle(sb, TO_SHRINK);
            return sb;
        }
        // fit the last shown line's text, the ellipsis and the toggle into MAX_LINES_ON_SHRINK lines
        String suffix = ELLIPSIS + " " + TO_EXPAND;
        // Index 2 is the third line, the last one shown when shrunk.
        int lineStart = layout.getLineStart(MAX_LINES_ON_SHRINK - 1);
        int lineEnd = layout.getLineEnd(MAX_LINES_ON_SHRINK - 1);
        float available = width - getPaint().measureText(suffix);
        // Counts how many characters of that line fit beside the suffix; Math.max keeps the count
        // from going below 0.
        int end = lineStart + Math.max(0, getPaint().breakText(mOrigText, lineStart, lineEnd, true, available, null));
        // Trailing line breaks are dropped so the ellipsis stays on the third line.
        while (end > lineStart && (mOrigText.charAt(end - 1) == '\n' || mOrigText.charAt(end - 1) == '\r')) {
            end--;
        }
        while (true) {
            sb.clear();
            sb.append(mOrigText.subSequence(0, end)).append(ELLIPSIS).append(" ");
            appendToggle(sb, TO_EXPAND);
            // Word wrap can still push the toggle onto a fourth line, so characters are dropped
            // one at a time until the whole text fits. Stopping at lineStart makes the loop end.
            if (end <= lineStart || makeLayout(sb, width).getLineCount() <= MAX_LINES_ON_SHRINK) {
                return sb;
            }
            end--;
        }
    }

    private void appendToggle(SpannableStringBuilder sb, String toggle) {
        int start = sb.length();
        sb.append(toggle);
        sb.setSpan(mToggleSpan, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }
}
