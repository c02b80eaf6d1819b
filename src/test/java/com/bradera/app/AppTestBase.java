package com.bradera.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradera.stub.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import com.bradera.app.http.HttpUtils;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend stand-in for the whole run on 127.0.0.1, the app pointed at it
 * through the "bradera.server" setting, and helpers that let xUtils' callbacks reach the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        // One server for the whole JVM run, kept in a static; port 0 lets the system pick a free
        // port.
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set again before every test, because serverDown in an earlier test may have left the app
        // on a dead port.
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.baseUrl());
        // xUtils keeps the first Application it saw; Robolectric makes a new one for each test.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    /** Points the app at a port where nothing listens, so that its requests fail; the next test points it back. */
    protected static void serverDown() {
        // The socket only borrows a free port and closes when the try ends, so nothing listens
        // there afterwards.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + free.getLocalPort());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app back at the stand-in after serverDown. */
    protected static void serverUp() {
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.baseUrl());
    }

    private static final AtomicInteger MOBILES = new AtomicInteger();

    /** A mobile number that no other test uses. */
    protected static String newMobile() {
        // "139" plus eight digits. With nanoTime/1000 = 123456789012 and counter 1, 123456789013 %
        // 100000000 = 56789013 gives "13956789013". The counter keeps two calls within one
        // microsecond apart.
        return String.format("139%08d", (System.nanoTime() / 1000 + MOBILES.incrementAndGet()) % 100000000);
    }

    /** Posts form fields (name, value, ...) straight to the stand-in, as the given token's user. */
    protected static JsonObject call(String path, String token, String... fields) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("token", token);
            }
            StringBuilder body = new StringBuilder();
            // Fields come as name/value pairs, and only values are URL-encoded. An odd count
            // throws, which ends as an AssertionError.
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // getInputStream throws on an HTTP error status. The "\\A" delimiter reads the whole
            // body as one token, and an empty body throws.
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                return new Gson().fromJson(sc.useDelimiter("\\A").next(), JsonObject.class);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user on the stand-in and returns the mobile. */
    protected static String registerUser(String name) {
        String mobile = newMobile();
        // A code must be sent before registering; type "1" is used here and "2" for login.
        call("/sms/send", null, "mobile", mobile, "type", "1");
        JsonObject r = call("/user/register", null, "mobile", mobile, "verCode", server.lastSmsCode(mobile),
                "name", name, "addr", "广东省-广州市-天河区");
        assertEquals(r.toString(), 0, r.get("code").getAsInt());
        return mobile;
    }

    /** Logs the mobile in on the stand-in and returns its token. */
    protected static String login(String mobile) {
        call("/sms/send", null, "mobile", mobile, "type", "2");
        JsonObject r = call("/user/login", null, "mobile", mobile, "verCode", server.lastSmsCode(mobile));
        // A failed login has no "data" object, so this throws instead of returning.
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    /** Logs the mobile in and caches token and profile as LoginActivity does; returns the token. */
    protected static String signIn(String mobile) {
        String token = login(mobile);
        UserInfoUtils.cacheToken(token);
        JsonObject info = call("/user/info", token);
        UserInfoUtils.cacheUserInfo(new Gson().fromJson(info.get("data"), UserInfoEntity.class));
        return token;
    }

    /** A new registered user, signed in; returns the token. */
    protected static String signInNewUser(String name) {
        return signIn(registerUser(name));
    }

    /** Runs the main looper until the condition holds (xUtils posts its callbacks there). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            // Each round runs the posted callbacks, then sleeps so xUtils' background threads can
            // move on; the limit is 10 s.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > deadline) {
                    fail("condition not reached in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs whatever the satisfying callback posted itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest toast says the given text. */
    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the activity has started another activity and returns that intent. */
    protected static Intent waitForStarted(final Activity activity, Class<?> next) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity consumes the intent, so a later waitForStarted on the same
        // activity sees only newer starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** xUtils drops an @Event click within 300 ms of the previous one. */
    protected static void click(View view) {
        try {
            // 350 ms is past the 300 ms window, so back-to-back clicks are not dropped.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, bound by its adapter into a new holder (also rows off screen). */
    @SuppressWarnings("unchecked")
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        android.support.v7.widget.RecyclerView.Adapter a = list.getAdapter();
        // A new holder is created and bound outside layout, so this works for positions never laid
        // out. Listeners set on it are live, but its view is detached.
        android.support.v7.widget.RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The text of view textId in each row of the list, in order. */
    protected static java.util.List<String> rowTexts(android.support.v7.widget.RecyclerView list, int textId) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the list holds the given number of rows. */
    protected static void waitForRows(final com.frame.weigt.recycle.XRecyclerView list, final int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** Pulls the list down as a user does, then waits until the screen has ended the pull's spinner. */
    protected static void pullAndWaitForTheEnd(com.frame.weigt.recycle.XRecyclerView list) {
        // Child 0 is taken as the spinner and child 1 as the footer.
        final android.support.v4.widget.SwipeRefreshLayout spinner = (android.support.v4.widget.SwipeRefreshLayout) list.getChildAt(0);
        // Turned on first, so the wait below sees the screen turn it off and cannot pass before
        // the pull began.
        spinner.setRefreshing(true);
        list.onRefresh();
        waitFor(() -> !spinner.isRefreshing());
    }

    /** Asks the screen for its next page as a scroll to the end does, then waits until the screen has ended the load; returns its answer. */
    protected static boolean loadMoreAndWaitForTheEnd(com.frame.weigt.recycle.XRecyclerView list, com.frame.weigt.recycle.XRefreshLayout.PullLoadMoreListener screen) {
        final View footer = list.getChildAt(1);
        // Made visible first, so hiding it is the screen's sign that the load ended.
        footer.setVisibility(View.VISIBLE);
        final boolean asked = screen.onLoadMore();
        // A false answer means no page was requested, so there is nothing to wait for.
        waitFor(() -> !asked || footer.getVisibility() == View.GONE);
        return asked;
    }

    /**
     * With the server down, a pull ends and a load-more is toasted; with it back, the next load-more
     * asks for the same page again and the list reaches the given number of rows.
     */
    protected static void failedPullAndPageThenRetry(com.frame.weigt.recycle.XRecyclerView list, com.frame.weigt.recycle.XRefreshLayout.PullLoadMoreListener screen, int rows) {
        serverDown();
        pullAndWaitForTheEnd(list);
        // Counts toasts, not their text, because the failure toast may repeat an earlier message.
        final int toasts = ShadowToast.shownToastCount();
        assertTrue(screen.onLoadMore());
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        serverUp();
        // After the failure the screen still answers true, and this call must bring the missing
        // page.
        assertTrue(screen.onLoadMore());
        waitForRows(list, rows);
    }

    /** Keeps the main looper running for the given time, so that late answers arrive. */
    protected static void settle(long millis) {
        // Unlike waitFor there is no condition; it always runs the full time.
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
