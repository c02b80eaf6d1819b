/*
 * Tests the community feed fragment against the test server. It covers a signed-in user's posts,
 * likes, comments and deletion; a top row listing own posts that others commented on; a popup that
 * switches between all posts and own posts, with paging; and publishing a post with pictures from
 * the send screen. Each test creates its data through call before showFeed hosts the fragment, so
 * the first load already contains that data. showFeed sets host, activity and list, which the
 * helpers post, waitForPost and popupRow read, so showFeed must run before them, and closeHost
 * destroys the host after each test.
 */
package com.bradera.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.InteractivePingLunActivity;
import com.bradera.app.ui.activity.SendSheQuActivity;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InteractiveFragmentTest extends AppTestBase {

    /**
     * The controller is kept, not just the activity, so that closeHost can drive the lifecycle to
     * destroy.
     */
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;
    private XRecyclerView list;

    /** Hosts a new InteractiveFragment and waits for its new-comments row and first posts. */
    private void showFeed() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
        InteractiveFragment fragment = new InteractiveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (XRecyclerView) fragment.getView().findViewById(R.id.mRecyclerEntityView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // View type 0 at position 0 marks the new-comments row; with it present, posts
                // start at position 1 in every test below.
                return list.getAdapter().getItemCount() > 1 && list.getAdapter().getItemViewType(0) == 0;
            }
        });
    }

    @After
    public void closeHost() {
        // host is null when a test failed before calling showFeed.
        if (host != null) {
            host.destroy(); // the fragment leaves the EventBus
        }
    }

    private View post(int position) {
        return row(list.getRecyclerView(), position);
    }

    /**
     * Reads a TextView's text inside one row rather than from a whole screen.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void waitForPost(final int position, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bounds check comes first, so post is never asked for a position the adapter
                // does not have yet.
                return list.getAdapter().getItemCount() > position && text.equals(text(post(position), id));
            }
        });
    }

    /** The user's own posts on the stand-in. */
    private static JsonArray ownPosts(String token) {
        // The tests read index 0 of this list as the user's most recent post.
        return call("/interact/list", token, "own", "2").getAsJsonObject("data").getAsJsonArray("rows");
    }

    @Test
    public void postsLikeCommentsAndDeleteOwnPost() {
        String token = signInNewUser("王五");
        call("/interact/add", token, "content", "王五的新动态");
        String id = ownPosts(token).get(0).getAsJsonObject().get("interactId").getAsString();
        showFeed();

        View mine = post(1); // newest first, after the new-comments row
        assertEquals("王五", text(mine, R.id.tv_name));
        assertEquals("王五的新动态", text(mine, R.id.etv));
        assertEquals("0", text(mine, R.id.tv_zan));
        assertEquals("0", text(mine, R.id.tv_xiaoxi));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_sc).getVisibility());
        // The delete control follows ownership: it is visible on the user's post and gone on the
        // next one.
        assertEquals(View.GONE, post(2).findViewById(R.id.tv_sc).getVisibility()); // another user's post

        mine.findViewById(R.id.ll_zan).performClick();
        waitForToast("点赞成功");
        waitForPost(1, R.id.tv_zan, "1"); // reloaded on the like event
        // The count is also checked on the server, so the label cannot be only a local increment.
        assertEquals(1, ownPosts(token).get(0).getAsJsonObject().get("giveNumber").getAsInt());
        post(1).findViewById(R.id.ll_zan).performClick();
        waitForToast("你已点过赞");
        // A second like is refused and leaves the server count at 1.
        assertEquals(1, ownPosts(token).get(0).getAsJsonObject().get("giveNumber").getAsInt());

        post(1).findViewById(R.id.ll_pinglun).performClick();
        // The post's id travels to the comments screen as hdid.
        assertEquals(id, waitForStarted(activity, InteractivePingLunActivity.class).getStringExtra("hdid"));

        post(1).findViewById(R.id.tv_sc).performClick();
        waitForToast("删除成功");
        assertEquals(0, ownPosts(token).size());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for row 1 to change, because the deleted post's place is taken by
                // the next post rather than left empty.
                return !"王五的新动态".equals(text(post(1), R.id.etv));
            }
        });
    }

    @Test
    public void newCommentsRowAndPopupFilters() {
        String token = signInNewUser("钱七");
        for (int i = 1; i <= 20; i++) { // with the next one, two pages of own posts
            call("/interact/add", token, "content", "钱七的第" + i + "条");
        }
        call("/interact/add", token, "content", "钱七问大家");
        // get(0) is the last post added, the question that the other user answers.
        String id = ownPosts(token).get(0).getAsJsonObject().get("interactId").getAsString();
        // A second, freshly registered user comments, so the post has a comment from someone else.
        call("/interact/comment/add", login(registerUser("孙八")), "interactId", id, "content", "我来答");
        showFeed();

        // section 0: one cell for the own post another user commented on
        RecyclerView cells = (RecyclerView) post(0).findViewById(R.id.recycler);
        // There is one cell although the user has 21 posts, because only the commented post is
        // listed.
        assertEquals(1, cells.getAdapter().getItemCount());
        row(cells, 0).performClick();
        Intent comments = waitForStarted(activity, InteractivePingLunActivity.class);
        assertEquals(id, comments.getStringExtra("hdid"));
        // Besides the id, the cell passes a type of "1".
        assertEquals("1", comments.getStringExtra("type"));

        // after a next page of all posts, the own posts start again from their page 1
        InteractiveFragment feed = (InteractiveFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // onLoadMore returns true here because a next page is available.
        assertTrue(feed.onLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 21);
        popupRow(R.id.rl_wdht); // only the user's own posts
        // 21 rows are the new-comments row plus the first 20 of the user's 21 posts, which is page
        // 1 again despite the earlier load-more.
        waitForRows(list, 21);
        // Row 1 is the newest own post, the last one added.
        assertEquals("钱七问大家", text(post(1), R.id.etv));
        // a failed next page is asked for again
        serverDown();
        // The helper's true result is asserted, and the same page is asked for again once the
        // server is back.
        assertTrue(loadMoreAndWaitForTheEnd(list, feed));
        serverUp();
        assertTrue(feed.onLoadMore());
        // 22 rows are the header row plus all 21 own posts, the second page adding the one that
        // was left.
        waitForRows(list, 22);
        popupRow(R.id.rl_qbdt); // all posts again
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 2;
            }
        });
        // The third popup row opens the publish screen instead of filtering.
        popupRow(R.id.rl_xxtx);
        waitForStarted(activity, SendSheQuActivity.class);
    }

    /** Opens the popup of iv_right and clicks one of its rows, which closes it. */
    private void popupRow(int id) {
        click(activity.findViewById(R.id.iv_right));
        // getLatestPopupWindow returns the popup that the click just showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        // Each row closes the popup, so the next popupRow call opens a fresh one.
        assertFalse(popup.isShowing());
    }

    @Test
    public void publishedPostShowsInFeed() throws Exception {
        String token = signInNewUser("周九");
        showFeed();
        final SendSheQuActivity send = Robolectric.buildActivity(SendSheQuActivity.class).setup().get();
        // An empty post is refused: a toast shows, the screen stays open, and nothing reaches the
        // server.
        click(send.findViewById(R.id.bt_sure));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertEquals(0, ownPosts(token).size());

        // three pictures from the album; the second one's thumbnail is tapped to take it out
        LinearLayout thumbnails = (LinearLayout) send.findViewById(R.id.ll_img);
        for (int i = 0; i < 3; i++) {
            click(send.findViewById(R.id.iv_add));
            Intent pick = shadowOf(send).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Each pick gets its own content URI and a registered three-byte stream, so the screen
            // can read the picture it is handed.
            Uri picked = Uri.parse("content://media/external/images/media/" + (i + 1));
            shadowOf(send.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            // receiveResult delivers the album's result to the screen as its activity result for
            // the pick intent.
            shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(3, thumbnails.getChildCount());
        // Tapping the middle thumbnail removes it, leaving two of the three.
        thumbnails.getChildAt(1).performClick();
        assertEquals(2, thumbnails.getChildCount());

        ((EditText) send.findViewById(R.id.et_content)).setText("周九的第一条");
        click(send.findViewById(R.id.bt_sure));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        // The server copy is checked first, then the feed that reloads from it.
        assertEquals("周九的第一条", ownPosts(token).get(0).getAsJsonObject().get("content").getAsString());
        waitForPost(1, R.id.etv, "周九的第一条"); // the feed reloaded on the publish event
        GridView pictures = (GridView) post(1).findViewById(R.id.mRecyclerEntityView);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Two pictures match the thumbnails left after the removal.
        assertEquals(2, pictures.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String path = (String) pictures.getAdapter().getItem(i);
            // Each stored path is fetched from the server and must have a body, so the upload
            // arrived and its path is served.
            assertTrue(new URL(server.baseUrl() + path).openConnection().getContentLength() > 0);
        }
    }
}
