/*
 * Robolectric tests of the launch screen's three routes. On a first start it shows a paged guide
 * built from the adverts and leaves for login from the guide's last page. On later starts it shows
 * an advert with a three-second skip countdown, which ends at login without a token or at the main
 * screen with one. When the advert request fails it moves on at once. The main looper's clock is
 * advanced by hand with idleFor, so each countdown second is a controlled step, and startAdvert
 * returns only once the countdown label shows.
 */
package com.bradera.app.ui.activity;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.utils.UserInfoUtils;
import com.frame.utils.XAppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * Builds a launch screen and waits for the skip label, which the advert route shows and the
     * guide route does not.
     */
    private static SplashActivity startAdvert() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE;
            }
        });
        return splash;
    }

    @Test
    public void firstStartShowsGuideThenLaterStartsCountDownToLogin() {
        // The first build in this test takes the guide route; the wait is for the pager to appear
        // in the view tree.
        final SplashActivity guide = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.findViewById(R.id.guide_view) != null;
            }
        });
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
        View enter = guide.findViewById(R.id.ll_ljjr);
        assertEquals(3, pager.getAdapter().getCount()); // the seed's three type-1 adverts
        // There is one page indicator for each guide page.
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.guide_pager_num)).getChildCount());
        // The enter button stays hidden until the last page is reached.
        assertEquals(View.GONE, enter.getVisibility());
        // Index 2 is the last of the three pages; the short idle lets the page-change callback run
        // before the button is checked.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        waitForStarted(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());

        // a later start: the type-2 advert with its countdown, then login (no token saved)
        SplashActivity splash = startAdvert();
        // The label counts down from three seconds, and each one-second idleFor lowers it by one.
        assertEquals("跳过 3s", text(splash, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 2s", text(splash, R.id.tv_time));
        // After one second nothing has started, so the screen does not leave before the countdown
        // ends.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Two more seconds bring the total to three, the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedAdvertRequestGoesStraightOn() {
        // With the server unreachable the advert request fails, and the screen goes to login
        // without showing a countdown.
        serverDown();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStarted(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipWithTokenOpensMainAndEndsCountdown() {
        Application app = RuntimeEnvironment.getApplication();
        // isFirstStart is called before building so that the builds below take the advert route
        // that startAdvert waits for.
        XAppUtil.isFirstStart(app, app.getPackageName());
        // With a cached token, the end of the advert leads to the main screen instead of login.
        UserInfoUtils.cacheToken("a-saved-token");
        SplashActivity splash = startAdvert();
        splash.findViewById(R.id.tv_time).performClick();
        waitForStarted(splash, MainActivity.class);
        // Four seconds runs past the three-second countdown, and the absence of a second start
        // shows that skipping also stopped the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // the countdown's own end goes the same way
        SplashActivity counted = startAdvert();
        // Three untouched seconds let the countdown finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStarted(counted, MainActivity.class);
    }
}
