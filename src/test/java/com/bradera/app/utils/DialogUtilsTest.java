/*
 * Opens the contact dialog on a running SetActivity and checks it against the /contact/info
 * response. The dialog must be showing, be titled 联系我们, and show four TextViews. Each of those
 * must read a fixed label followed by the matching field of the response's data object.
 */
package com.bradera.app.utils;

import android.app.Dialog;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.activity.SetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DialogUtilsTest extends AppTestBase {

    @Test
    public void contactDialogShowsStandInDetails() {
        SetActivity host = Robolectric.buildActivity(SetActivity.class).setup().get();
        DialogUtils.showContactDialog(host);
        // The dialog may not exist yet when showContactDialog returns, so the test waits until
        // Robolectric has recorded one before reading it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("联系我们", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        JsonObject contact = call("/contact/info", null).getAsJsonObject("data");
        // ids and rows are parallel arrays: index i pairs a view with its label and JSON key, so i
        // = 1 expects 投诉电话： followed by data.complait.
        int[] ids = {R.id.tv_company, R.id.tv_complait, R.id.tv_custormer, R.id.tv_weixin};
        String[][] rows = {{"公司：", "company"}, {"投诉电话：", "complait"}, {"客服电话：", "custormer"}, {"微信：", "weixin"}};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(rows[i][0] + contact.get(rows[i][1]).getAsString(),
                    ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }
}
