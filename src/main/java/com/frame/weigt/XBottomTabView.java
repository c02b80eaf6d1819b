/*
 * init builds the pager and the tab row once and wires both listeners; addItemViews then appends
 * tabs, icon pairs and fragments in step and creates or refreshes the pager adapter. A tab tap or
 * a page change ends in selectTab, which repaints every tab from mTabViews, mTabDrawables and the
 * colour fields, while page scrolling drives updateSliding, which moves the cursor line. Style
 * setters store their value and re-run applyTabStyle or selectTab, so they work before or after
 * tabs are added. The view must sit in a FragmentActivity, found through its context chain.
 */
package com.frame.weigt;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.pager.HackyViewPager;
import com.frame.utils.XViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar over a ViewPager of support Fragments (built in code: pager on top, tab row
 * below). Each tab is a TextView with its icon on top; the icons come in normal/pressed pairs.
 * Tapping a tab shows its page and gives it the pressed icon and the selected text colour.
 * Sizes (text, padding, icon bounds) are design pixels scaled by XViewUtil.
 */
public class XBottomTabView extends LinearLayout {

    /**
     * Fixed id of the pager (below the aapt and generateViewId ranges in practice), so the
     * FragmentManager finds the same container when the activity is recreated.
     */
    private static final int VIEW_PAGER_ID = 0x00FB0B7A;

    private HackyViewPager mViewPager;

    /**
     * Lower child: the tab row with the cursor line stacked over its bottom edge; its background
     * is the row background.
     */
    private FrameLayout mTabContainer;

    /**
     * Tabs get equal weights, so its width divided by the tab count is one tab's width, which
     * updateSliding relies on.
     */
    private LinearLayout mTabLayout;

    /**
     * Cursor line under the selected tab; colour 0 hides it.
     */
    private View mSlidingView;

    /**
     * Tab i uses mTabDrawables entries 2i (normal) and 2i + 1 (selected); every tab adds exactly
     * two entries, nulls included, so the lists stay aligned.
     */
    private final List<TextView> mTabViews = new ArrayList<>();

    private final List<Drawable> mTabDrawables = new ArrayList<>();

    /**
     * Pager position i shows mFragments.get(i).
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    private FragmentPagerAdapter mPagerAdapter;

    private int mTabTextColor = Color.GRAY;

    private int mTabSelectColor = Color.BLACK;

    /**
     * null means the cursor follows mTabSelectColor; 0 hides it.
     */
    private Integer mTabSlidingColor;

    private int mTabBackgroundResource;

    /**
     * 0 leaves the TextView's own size; only positive values are applied.
     */
    private int mTabTextSize;

    /**
     * Already scaled left, top, right, bottom; null means each icon's intrinsic size.
     */
    private int[] mDrawableBounds;

    private int[] mTabPadding;

    /**
     * Last index passed to selectTab, reused when a style change repaints the tabs.
     */
    private int mSelectedIndex;

    public XBottomTabView(Context context) {
        super(context);
        init(context);
    }

    public XBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        mViewPager = new HackyViewPager(context);
        // FragmentPagerAdapter adds the fragments to the container with this id.
        mViewPager.setId(VIEW_PAGER_ID);
        // Height 0 with weight 1: the pager takes whatever height the tab row leaves.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mTabContainer = new FrameLayout(context);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        mTabContainer.addView(mTabLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mSlidingView = new View(context);
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        // Width starts at 0 and is set by updateSliding; left gravity makes translationX count
        // from the row's left edge.
        mTabContainer.addView(mSlidingView, new FrameLayout.LayoutParams(0, lineHeight,
                Gravity.BOTTOM | Gravity.LEFT));
        addView(mTabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTabLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only width matters, since tab width derives from it, e.g. after rotation.
                if (right - left != oldRight - oldLeft) {
                    // post: a layout request from inside a layout pass would be ignored
                    mSlidingView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Offset 0 snaps the cursor onto the current page's tab.
                            updateSliding(mViewPager.getCurrentItem(), 0);
                        }
                    });
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halfway from page 1 to page 2 with 270-pixel tabs, offset 0.5 moves the cursor
                // to 1.5 × 270 = 405.
                updateSliding(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds one tab per text, with its fragment and the icons drawables[2i] (normal) and
     * drawables[2i + 1] (selected); drawables may be null for text-only tabs.
     */
    public void addItemViews(List<String> tabTexts, List<? extends Fragment> fragments, List<Drawable> drawables) {
        // New tabs continue the existing indices: adding 2 tabs after 3 gives indices 3 and 4.
        int start = mTabViews.size();
        for (int i = 0; i < tabTexts.size(); i++) {
            // Captured by the click listener, so each tab keeps its own page index.
            final int index = start + i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false switches pages without the scroll animation.
                    mViewPager.setCurrentItem(index, false);
                    // setCurrentItem does not report the page that is already shown
                    selectTab(index);
                }
            });
            mTabViews.add(tab);
            // A pair is taken only if the list reaches this tab's pair; with 3 texts and 4
            // drawables, tabs 0 and 1 get icons and tab 2 gets two nulls.
            if (drawables != null && drawables.size() >= 2 * (i + 1)) {
                mTabDrawables.add(drawables.get(2 * i));
                mTabDrawables.add(drawables.get(2 * i + 1));
            } else {
                mTabDrawables.add(null);
                mTabDrawables.add(null);
            }
            // Width 0 with weight 1 gives every tab an equal share of the row.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mFragments.addAll(fragments);
        // Gives the new tabs the background, text size and padding already stored.
        applyTabStyle();

        // The adapter is created once, on the activity's support FragmentManager; later calls just
        // notify it of the new count.
        if (mPagerAdapter == null) {
            mPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }
            };
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.notifyDataSetChanged();
        }
        // Repaints all tabs, the new ones included, for the page now shown.
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * Walks down the base contexts, e.g. through a theme wrapper, until a FragmentActivity is
     * found; an Activity is itself a ContextWrapper, so it is checked before unwrapping.
     */
    private FragmentManager getFragmentManager() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("XBottomTabView needs a FragmentActivity");
    }

    /**
     * Every tab is repainted; setSelected also drives state-list backgrounds, and an index
     * matching no tab leaves all tabs unselected.
     */
    private void selectTab(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = mTabViews.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTabSelectColor : mTabTextColor);
            // Picks entry 2i + 1 for the selected tab, else 2i.
            Drawable icon = mTabDrawables.get(2 * i + (selected ? 1 : 0));
            if (icon != null) {
                if (mDrawableBounds != null) {
                    icon.setBounds(mDrawableBounds[0], mDrawableBounds[1], mDrawableBounds[2], mDrawableBounds[3]);
                } else {
                    // setCompoundDrawables draws a drawable only within bounds set beforehand, so
                    // each icon gets bounds first.
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            }
            tab.setCompoundDrawables(null, icon, null, null);
        }
    }

    /**
     * Applies the stored style to every tab and the cursor, then repaints colours and icons
     * through selectTab.
     */
    private void applyTabStyle() {
        for (TextView tab : mTabViews) {
            if (mTabBackgroundResource != 0) {
                tab.setBackgroundResource(mTabBackgroundResource);
            } else {
                // Resource 0 removes any earlier background.
                tab.setBackgroundDrawable(null);
            }
            if (mTabTextSize > 0) {
                XViewUtil.setTextSize(tab, mTabTextSize);
            }
            if (mTabPadding != null) {
                tab.setPadding(mTabPadding[0], mTabPadding[1], mTabPadding[2], mTabPadding[3]);
            }
        }
        mSlidingView.setBackgroundColor(mTabSlidingColor != null ? mTabSlidingColor : mTabSelectColor);
        // Only an explicit 0 hides the line; a null colour keeps it visible in the selected
        // colour.
        mSlidingView.setVisibility(mTabSlidingColor != null && mTabSlidingColor == 0 ? GONE : VISIBLE);
        selectTab(mSelectedIndex);
    }

    private void updateSliding(int position, float offset) {
        int count = mTabViews.size();
        // No tabs: return before the division by the tab count.
        if (count == 0) {
            return;
        }
        // Integer division, e.g. 1080 / 4 = 270 pixels per tab.
        int tabWidth = mTabLayout.getWidth() / count;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlidingView.getLayoutParams();
        // Layout params are set only on a change, since setting them requests a new layout.
        if (params.width != tabWidth) {
            params.width = tabWidth;
            mSlidingView.setLayoutParams(params);
        }
        mSlidingView.setTranslationX((position + offset) * tabWidth);
    }

    /**
     * Converts a design-pixel value to screen pixels through XViewUtil.scaleValue.
     */
    private int scale(int value) {
        return XViewUtil.scaleValue(getContext(), value);
    }

    public void setTabTextColor(int color) {
        mTabTextColor = color;
        // Only tab colours change, so repainting the tabs is enough.
        selectTab(mSelectedIndex);
    }

    public void setTabSelectColor(int color) {
        mTabSelectColor = color;
        // The cursor defaults to this colour, so the full style is reapplied.
        applyTabStyle();
    }

    /**
     * Background of every tab; 0 for none.
     */
    public void setTabBackgroundResource(int resId) {
        mTabBackgroundResource = resId;
        applyTabStyle();
    }

    /**
     * Background of the whole tab row; 0 for none.
     */
    public void setTabLayoutBackgroundResource(int resId) {
        mTabContainer.setBackgroundResource(resId);
    }

    /**
     * Colour of the cursor line under the selected tab; 0 hides it (default: the selected colour).
     */
    public void setTabSlidingColor(int color) {
        mTabSlidingColor = color;
        applyTabStyle();
    }

    public void setTabTextSize(int size) {
        mTabTextSize = size;
        applyTabStyle();
    }

    /**
     * Bounds of the tab icons (left, top, width, height).
     */
    public void setTabCompoundDrawablesBounds(int left, int top, int width, int height) {
        int l = scale(left);
        int t = scale(top);
        // Width and height become right and bottom: for values that scale unchanged, (4, 0, 24,
        // 24) gives bounds 4, 0, 28, 24.
        mDrawableBounds = new int[]{l, t, l + scale(width), t + scale(height)};
        selectTab(mSelectedIndex);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        mTabPadding = new int[]{scale(left), scale(top), scale(right), scale(bottom)};
        // Scaled once here; applyTabStyle sets it on every tab, including tabs added later.
        applyTabStyle();
    }

    /**
     * false: pages change only by tapping a tab, not by swiping.
     */
    public void setSlidingEnabled(boolean enabled) {
        mViewPager.setScanScroll(enabled);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }
}
