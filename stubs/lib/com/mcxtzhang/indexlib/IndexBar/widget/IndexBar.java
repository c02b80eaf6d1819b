/*
 * Small stand-in written here for the index-bar library (com.mcxtzhang.indexlib), which no package
 * registry serves; written from this app's callers (ManufactureFragment). The pinyin of Chinese
 * names comes from com.belerweb:pinyin4j.
 */
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Side bar of initials ("A".."Z" and "#") drawn down its height. Pressing a letter shows it in the
 * hint TextView and scrolls the list to the first row with that initial.
 */
public class IndexBar extends View {
    /** The tag of rows whose name starts with neither a Latin letter nor a Chinese character. */
    public static final String INDEX_OTHER = "#";
    private static final String[] INDEX_ALL = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", INDEX_OTHER};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_ALL));
    private boolean mNeedRealIndex;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#666666"));
    }

    /** The TextView that shows the pressed letter while the bar is touched (hidden on release). */
    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    /** true: the bar shows only the initials present in the data; false: "A".."Z" and "#". */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.mNeedRealIndex = needRealIndex;
        buildIndexDatas();
        return this;
    }

    /** The list's LayoutManager, scrolled when a letter is pressed. */
    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    /**
     * Works out each row's initial and pinyin, and sorts the list in place by initial ("#" last),
     * then by pinyin.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        if (mSourceDatas != null) {
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String pinyin = toPinyin(bean.getTarget());
                bean.setBaseIndexPinyin(pinyin);
                bean.setBaseIndexTag(toTag(pinyin));
            }
            Collections.sort(mSourceDatas, new Comparator<BaseIndexPinyinBean>() {
                @Override
                public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                    boolean aOther = INDEX_OTHER.equals(a.getBaseIndexTag());
                    boolean bOther = INDEX_OTHER.equals(b.getBaseIndexTag());
                    if (aOther != bOther) {
                        return aOther ? 1 : -1;
                    }
                    int c = a.getBaseIndexTag().compareTo(b.getBaseIndexTag());
                    return c != 0 ? c : a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
                }
            });
        }
        buildIndexDatas();
        return this;
    }

    /** Number of header rows before the data rows in the adapter. */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        this.mHeaderViewCount = headerViewCount;
        return this;
    }

    /**
     * The spelling used for sorting: each Chinese character as its (first) pinyin without tone,
     * anything else as itself, all upper-cased.
     */
    private static String toPinyin(String target) {
        if (target == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyins != null && pinyins.length > 0 && pinyins[0] != null) {
                sb.append(pinyins[0].replaceAll("[^A-Za-z]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString().toUpperCase();
    }

    private static String toTag(String pinyin) {
        if (pinyin.length() > 0) {
            char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return INDEX_OTHER;
    }

    private void buildIndexDatas() {
        if (mNeedRealIndex && mSourceDatas != null) {
            List<String> tags = new ArrayList<>();
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                if (!tags.contains(bean.getBaseIndexTag())) {
                    tags.add(bean.getBaseIndexTag());
                }
            }
            mIndexDatas = tags;
        } else {
            mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_ALL));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        float textWidth = mPaint.measureText("W");
        int w = (int) Math.ceil(textWidth * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(textHeight * Math.max(1, mIndexDatas.size())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float getGapHeight() {
        int count = Math.max(1, mIndexDatas.size());
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getGapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            float baseline = getPaddingTop() + gap * i + gap / 2 - (fm.top + fm.bottom) / 2;
            float x = getPaddingLeft() + (contentWidth - mPaint.measureText(index)) / 2;
            canvas.drawText(index, x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIndexDatas.isEmpty()) {
                    return true;
                }
                int pressed = (int) ((event.getY() - getPaddingTop()) / getGapHeight());
                pressed = Math.max(0, Math.min(mIndexDatas.size() - 1, pressed));
                onIndexPressed(mIndexDatas.get(pressed));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void onIndexPressed(String index) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(index);
        }
        if (mLayoutManager != null && mSourceDatas != null) {
            for (int i = 0; i < mSourceDatas.size(); i++) {
                if (index.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                    mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                    return;
                }
            }
        }
    }
}
