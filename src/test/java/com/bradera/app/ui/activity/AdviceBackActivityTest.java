/*
 * Tests the feedback screen against the test backend. One test opens it from settings, fills the
 * description, type and contact, and submits. The other checks that empty fields are refused in
 * order. Each test finds the stored record by a description made unique with newMobile, so records
 * left by other tests never match.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdviceBackActivityTest extends AppTestBase {

    /** Opens the contact dialog, enters the text and presses OK; returns the dialog. */
    private static AlertDialog enterContact(AdviceBackActivity advice, String contact) {
        // click sleeps past the xUtils click debounce first, so this tap is not dropped after an
        // earlier click.
        click(advice.btEdit);
        // Takes the dialog that the edit button has just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(contact);
        // OK is pressed with performClick rather than click, so no delay and no looper run come
        // before the caller checks the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Searches every feedback stored on the backend for the one whose desc matches. It returns
     * null when none does, which is how a test proves that nothing was sent.
     */
    private static Map<String, String> feedback(String desc) {
        for (Map<String, String> f : server.feedbacks()) {
            if (desc.equals(f.get("desc"))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void settingsEntryOpensFeedbackThatReachesStandIn() {
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers are ready.
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("设置", ((Toolbar) set.findViewById(R.id.toolbar)).getTitle().toString());
        click(set.findViewById(R.id.bt_advice_back));
        Intent intent = waitForStarted(set, AdviceBackActivity.class);

        AdviceBackActivity advice = Robolectric.buildActivity(AdviceBackActivity.class, intent).setup().get();
        assertEquals("您在使用1.0测试版，欢迎反馈宝贵意见", advice.etContent.getHint().toString());
        // Chooses the error type, which the backend must store as "2".
        advice.findViewById(R.id.rb_error).performClick();
        String desc = "闪退了 " + newMobile();
        advice.etContent.setText(desc);
        // A non-empty contact closes the dialog and is copied into tv_content.
        assertFalse(enterContact(advice, "12345@qq.com").isShowing());
        assertEquals("12345@qq.com", text(advice, R.id.tv_content));
        click(advice.btSure);
        // The toast comes from the request callback on the main looper. After it, the screen
        // finishes itself.
        waitForToast("提交成功");
        assertTrue(advice.isFinishing());
        Map<String, String> stored = feedback(desc);
        assertEquals("2", stored.get("type"));
        assertEquals("12345@qq.com", stored.get("contact"));
    }

    @Test
    public void emptyFieldsAreRefusedInOrder() {
        AdviceBackActivity advice = Robolectric.buildActivity(AdviceBackActivity.class).setup().get();
        // With nothing filled in, the description check refuses first.
        click(advice.btSure);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        String desc = "建议 " + newMobile();
        advice.etContent.setText(desc);
        click(advice.btSure);
        assertEquals("请填写联系方式（QQ/邮箱）", ShadowToast.getTextOfLatestToast());
        // An empty contact gets its own toast. The dialog stays open and tv_content stays empty.
        AlertDialog dialog = enterContact(advice, "");
        assertEquals("请输入QQ或邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", text(advice, R.id.tv_content));
        // None of the refused attempts reached the backend.
        assertNull(feedback(desc));

        // filled in the open dialog after all; the type stays the preset "1"
        ((EditText) dialog.findViewById(R.id.et_content)).setText("qq 10001");
        // OK on the dialog that is still open now accepts the contact.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(advice.btSure);
        waitForToast("提交成功");
        // No type button was tapped, so the preset "1" is sent.
        assertEquals("1", feedback(desc).get("type"));
    }
}
