/*
 * Tests RegisterActivity against the server. It covers requesting a code, picking a
 * province-city-district from the area wheel dialog, and the order of the input checks. It also
 * covers a registration that finishes the screen and creates a user the server lets log in. The
 * two agreement links must open AgreementActivity with the text from /agreement/info. The wheel
 * dialog is driven by synthetic touch drags, and the main looper is advanced so the wheels settle
 * before confirming.
 */
package com.bradera.app.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.weigt.AreaRollDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Tapping the address field opens the area dialog; it is returned once it is seen showing.
     */
    private static AreaRollDialog openAreaDialog(RegisterActivity reg) {
        click(reg.etAddress);
        AreaRollDialog dialog = (AreaRollDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Drags the wheel up by the given number of rows and lets it settle. */
    private static void dragRows(AreaRollDialog dialog, int wheelId, int rows) {
        View wheel = dialog.findViewById(wheelId);
        // A row is taken as 40 dp, so dy in pixels is rows × 40 × density; at density 2, one row
        // is 80 px. The touch goes down dy below y=100 and moves up to 100, dragging the wheel up
        // by that many rows.
        float dy = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100, 0));
        // 500 ms of looper time lets the wheel's scroll finish before its value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Confirms the dialog and returns what it wrote into the address field.
     */
    private static String pick(RegisterActivity reg, AreaRollDialog dialog) {
        dialog.findViewById(R.id.bt_sure).performClick();
        assertFalse(dialog.isShowing());
        return reg.etAddress.getText().toString();
    }

    @Test
    public void registrationReachesStandIn() {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = newMobile();
        reg.etMobil.setText(mobile);
        click(reg.btCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !reg.btCode.isEnabled();
            }
        });
        assertEquals("60秒后重新获取", reg.btCode.getText().toString());

        AreaRollDialog dialog = openAreaDialog(reg);
        // Moving the city wheel one row changes the city, and the district wheel restarts at the
        // new city's first district.
        dragRows(dialog, R.id.mWheelView2, 1);
        assertEquals("广东省-深圳市-罗湖区", pick(reg, dialog));
        reg.etTellCode.setText(server.lastSmsCode(mobile));
        reg.etName.setText("注册者");
        reg.findViewById(R.id.mCheckBox).performClick();
        click(reg.btLogin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.isFinishing();
            }
        });
        // Logging in with the new mobile proves the account exists; its name and address must
        // match what was entered.
        JsonObject info = call("/user/info", login(mobile)).getAsJsonObject("data");
        assertEquals("注册者", info.get("name").getAsString());
        assertEquals("广东省-深圳市-罗湖区", info.get("addr").getAsString());
    }

    @Test
    public void areaDialogKeepsItsLevelsTogether() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The defaults are the first province, its first city and district. Moving the province
        // wheel one row gives the next province with its own first city and district.
        assertEquals("广东省-广州市-越秀区", pick(reg, openAreaDialog(reg)));
        AreaRollDialog dialog = openAreaDialog(reg);
        dragRows(dialog, R.id.mWheelView, 1);
        assertEquals("浙江省-杭州市-上城区", pick(reg, dialog));
    }

    @Test
    public void checksRunInOrder() {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg.btCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        reg.etMobil.setText(registerUser("已注册"));
        click(reg.btCode);
        waitForToast("该手机号已注册");
        assertTrue(reg.btCode.isEnabled());

        reg.etMobil.setText("");
        // Each step fills one field and expects the toast of the first check still failing. The
        // order is: mobile empty, mobile format, code empty, name empty, name over 9 characters,
        // address empty, agreement unchecked. Ten characters fail the name check and nine pass.
        String[][] steps = {
                {"", "请输入手机号"}, {"1380000000", "请输入正确的手机号"}, {newMobile(), "请输入验证码"},
                {"123456", "请输入姓名"}, {"一二三四五六七八九十", "姓名不能超过9个字"},
                {"一二三四五六七八九", "请选择地址"}, {"广东省-广州市-天河区", "请先阅读并同意用户协议和隐私政策"}};
        // fields[i] is the view that receives steps[i][0].
        View[] fields = {reg.etMobil, reg.etMobil, reg.etMobil, reg.etTellCode, reg.etName, reg.etName, reg.etAddress};
        for (int i = 0; i < steps.length; i++) {
            ((TextView) fields[i]).setText(steps[i][0]);
            click(reg.btLogin);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
        }
        reg.findViewById(R.id.mCheckBox).performClick();
        // With every local check passing, the request reaches the server. No code was requested
        // for this number, so the server answers with the wrong-code toast and the screen stays
        // open.
        click(reg.btLogin);
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirText() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        JsonObject texts = call("/agreement/info", null).getAsJsonObject("data");
        int[] links = {R.id.bt_xieyi, R.id.bt_yinshi};
        // Each link's expected page title and the /agreement/info key that holds its text.
        String[][] expected = {{"用户协议", "agree"}, {"隐私政策", "yinsi"}};
        for (int i = 0; i < links.length; i++) {
            click(reg.findViewById(links[i]));
            Intent intent = waitForStarted(reg, AgreementActivity.class);
            assertEquals(expected[i][0], intent.getStringExtra("name"));
            final AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            // The page shows the HTML rendered to plain text, so the expected value goes through
            // Html.fromHtml too.
            final String want = Html.fromHtml(texts.get(expected[i][1]).getAsString()).toString();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return want.equals(text(page, R.id.tv_content));
                }
            });
            assertEquals(expected[i][0], ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        }
    }
}
