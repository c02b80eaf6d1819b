/*
 * Tests the comment screen for a post, opened with the post id in the extra "hdid" and an optional
 * "type" extra. The helpers create posts and comments through the server API and read them back,
 * so each assertion can compare the screen with what the server stored. One test covers listing
 * and sending comments, including the refusal of empty input. The other checks that only type "1"
 * removes the post from its author's set of posts with new comments.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.frame.weigt.recycle.XRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class InteractivePingLunActivityTest extends AppTestBase {

    /** Publishes a post as the token's user and returns its id. */
    private static String newPost(String token) {
        // A freshly registered user has only this one post, so row 0 of their own list ("own" =
        // "2") is it.
        call("/interact/add", token, "content", "求助帖");
        return call("/interact/list", token, "own", "2").getAsJsonObject("data").getAsJsonArray("rows")
                .get(0).getAsJsonObject().get("interactId").getAsString();
    }

    private static JsonArray comments(String id) {
        return call("/interact/comment/list", null, "interactId", id).getAsJsonArray("data");
    }

    /**
     * Ids of the token user's posts that still count as having new comments.
     */
    private static JsonArray newCommentIds(String token) {
        return call("/interact/comment/ids", token).getAsJsonObject("data").getAsJsonArray("ids");
    }

    /**
     * Builds the screen with the post id and type and waits until at least one comment row is
     * bound, so callers must open a post that already has a comment.
     */
    private static XRecyclerView open(String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractivePingLunActivity.class)
                .putExtra("hdid", id).putExtra("type", type);
        final XRecyclerView list = (XRecyclerView) Robolectric.buildActivity(InteractivePingLunActivity.class, intent)
                .setup().get().findViewById(R.id.mRecyclerEntityView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    /**
     * Text of the view with the given id inside the row bound at that adapter position.
     */
    private static String text(XRecyclerView list, int position, int id) {
        return ((TextView) row(list.getRecyclerView(), position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndAddsComments() {
        String id = newPost(login(registerUser("吴十")));
        call("/interact/comment/add", login(registerUser("郑一")), "interactId", id, "content", "沙发");
        // The viewer is a third user, distinct from both the author and the first commenter, so
        // the new comment's name can be told apart.
        signInNewUser("冯二");
        final XRecyclerView list = open(id, null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("郑一", text(list, 0, R.id.tv_name));
        assertEquals("沙发", text(list, 0, R.id.tv_content));

        View send = list.getRootView().findViewById(R.id.tv_queding);
        // Sending with an empty box only toasts, and the server still holds one comment.
        click(send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments(id).size());

        EditText input = (EditText) list.getRootView().findViewById(R.id.et_search);
        input.setText("板凳");
        click(send);
        waitForToast("评论成功");
        waitForRows(list, 2);
        // The sent comment is appended as the last row, position 1, and the input box is cleared.
        assertEquals("冯二", text(list, 1, R.id.tv_name));
        assertEquals("板凳", text(list, 1, R.id.tv_content));
        assertEquals("", input.getText().toString());
        assertEquals(2, comments(id).size());
        assertEquals("板凳", comments(id).get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void typeOneMarksCommentsLooked() {
        final String token = signInNewUser("陈三");
        final String id = newPost(token);
        call("/interact/comment/add", login(registerUser("褚四")), "interactId", id, "content", "在吗");
        assertTrue(newCommentIds(token).contains(new JsonPrimitive(id)));

        // Opening without a type leaves the id in the set even after settling.
        open(id, null); // without type nothing is marked
        settle(300);
        assertTrue(newCommentIds(token).contains(new JsonPrimitive(id)));

        open(id, "1");
        // The wait polls the server, not the screen, until type "1" has marked the comments
        // looked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !newCommentIds(token).contains(new JsonPrimitive(id));
            }
        });
    }
}
