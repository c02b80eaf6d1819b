/*
 * Drives ExpandableTextView through updateForRecyclerView with real text measuring. Long text
 * bound as shrunk must be cut to three lines ending in … 展开. Clicking the span switches to the
 * full text plus 收起 and back, and the listener reports each state. A saved expand state shows
 * expanded, and short text gets no spans. A width of 0 shows everything until layout supplies a
 * width.
 */
package com.bradera.app.weigt;

import android.app.Activity;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.view.ViewGroup;
import android.text.style.ClickableSpan;

import com.bradera.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Real text measuring needs native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest extends AppTestBase {

    /**
     * Six copies of this sentence run well past three lines at 300 px, while a single copy fits,
     * which the fits case below relies on.
     */
    private static final String LONG = "夏季促销活动开始了，大家关注特价区，数量有限先到先得。";

    @Test
    public void shrinksLongTextAndToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        final List<String> events = new ArrayList<>();
        view.setExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView v) {
                events.add("expand " + v.getExpandState());
            }

            @Override
            public void onShrink(ExpandableTextView v) {
                events.add("shrink " + v.getExpandState());
            }
        });
        String text = LONG + LONG + LONG + LONG + LONG + LONG;
        view.updateForRecyclerView(text, 300, ExpandableTextView.STATE_SHRINK);
        String shown = view.getText().toString();
        assertTrue(shown, shown.endsWith("… 展开"));
        // Removing the four-character suffix (…, space, 展, 开) must leave a prefix of the original
        // text, so shrinking only truncates and never rewrites.
        assertTrue(text.startsWith(shown.substring(0, shown.length() - 4)));
        // The shrunk text, suffix included, is laid out again with the view's own paint at the
        // same 300 px width.
        assertEquals(3, new StaticLayout(view.getText(), view.getPaint(), 300, Layout.Alignment.ALIGN_NORMAL, 1, 0, true)
                .getLineCount()); // fills the 3 shrunk lines

        toggle(view);
        assertEquals(text + "  收起", view.getText().toString());
        toggle(view);
        assertEquals(shown, view.getText().toString());
        // The state read inside each callback is already the new one: 1 on expand and 0 on shrink.
        assertEquals("[expand 1, shrink 0]", events.toString());

        view.updateForRecyclerView(text, 300, ExpandableTextView.STATE_EXPAND); // a saved state
        assertEquals(text + "  收起", view.getText().toString());
        view.updateForRecyclerView(LONG, 300, ExpandableTextView.STATE_SHRINK); // fits: as it is
        assertEquals(LONG, view.getText().toString());
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, LONG.length(), ClickableSpan.class).length);

        // a row bound before layout (width 0) shows the whole text until its width is known
        ExpandableTextView fresh = new ExpandableTextView(activity);
        fresh.updateForRecyclerView(text, 0, ExpandableTextView.STATE_SHRINK);
        assertEquals(text, fresh.getText().toString());
        activity.setContentView(fresh, new ViewGroup.LayoutParams(300, 400));
        // Attaching the view at 300 px and draining the main looper lets layout supply the width.
        // After that, the text must equal the shrunk form produced by the earlier width-300
        // binding.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, fresh.getText().toString());
    }

    /**
     * Taps the first ClickableSpan in the displayed text; the assertions after each call show that
     * this switches between the shrunk and expanded forms.
     */
    private static void toggle(ExpandableTextView view) {
        Spanned s = (Spanned) view.getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(view);
    }
}
