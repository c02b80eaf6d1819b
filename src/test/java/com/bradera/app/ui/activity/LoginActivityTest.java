/*
 * Exercises LoginActivity end to end. It covers requesting an SMS code, the 60-second countdown on
 * the code button, the notice dialog for an unregistered number, and the order of the input
 * checks. It also covers a successful login that caches the token and profile, opens MainActivity
 * and finishes. The entered mobile is remembered and prefilled on the next LoginActivity, even
 * after a wrong code. The tests use the activity's fields etMobil, etCode and btLogin directly and
 * read the code the server last sent to a number.
 */
package com.bradera.app.ui.activity;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.entity.UserInfoEntity;
import com.bradera.app.utils.SharedCacheUtils;
import com.bradera.app.utils.UserInfoUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * Enters the number, taps the code button and waits for either outcome: the button is disabled
     * by a running countdown, or a dialog has been shown.
     */
    private static void requestCode(final LoginActivity login, final String mobile) {
        login.etMobil.setText(mobile);
        login.findViewById(R.id.bt_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !login.findViewById(R.id.bt_code).isEnabled() || ShadowDialog.getLatestDialog() != null;
            }
        });
    }

    @Test
    public void loginCachesTokenAndProfileAndOpensMain() {
        String mobile = registerUser("登录者");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, mobile);
        assertEquals("60秒后重新获取", text(login, R.id.bt_code));
        assertFalse(login.findViewById(R.id.bt_code).isEnabled());

        // The code the server actually sent to this mobile, so the login passes server-side
        // validation.
        login.etCode.setText(server.lastSmsCode(mobile));
        login.btLogin.performClick();
        waitForStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The cached token must be valid at the server: /user/info with it returns the same
        // mobile.
        JsonObject info = call("/user/info", UserInfoUtils.getToken()).getAsJsonObject("data");
        assertEquals(mobile, info.get("mobile").getAsString());
        UserInfoEntity cached = UserInfoUtils.getUserInfo();
        assertEquals(mobile, cached.getMobile());
        assertEquals("登录者", cached.getName());

        // A new login screen prefills the mobile field from the remembered account.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(mobile, again.etMobil.getText().toString());
    }

    @Test
    public void codeButtonCountsDownAndUnregisteredMobileGetsNotice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String original = text(login, R.id.bt_code);
        requestCode(login, registerUser("倒计时"));
        // One second in, the label reads 59. After the remaining 59 seconds (60 in all), the
        // button shows its original label and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(login, R.id.bt_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(original, text(login, R.id.bt_code));
        assertTrue(login.findViewById(R.id.bt_code).isEnabled());

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // newMobile gives a number that was never registered, so no countdown starts and the
        // button keeps its label while the notice dialog shows.
        requestCode(other, newMobile());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("未注册提示", ((TextView) notice.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("您尚未注册", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertEquals(original, text(other, R.id.bt_code));
        assertTrue(other.findViewById(R.id.bt_code).isEnabled());
    }

    @Test
    public void checksRunInOrderAndBadCodeStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each tap stops at the first failing check: an empty mobile, then a ten-digit number
        // failing the format check, then a missing code.
        login.findViewById(R.id.bt_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        login.btLogin.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.etMobil.setText("1380000000");
        login.btLogin.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String mobile = registerUser("错码");
        login.etMobil.setText(mobile);
        login.btLogin.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Checks that fail locally leave ACCOUNT unset. Once the wrong code has gone to the
        // server, ACCOUNT holds the mobile.
        assertNull(SharedCacheUtils.get("ACCOUNT", null));

        // The server rejects this code, so no activity starts and no token is cached.
        login.etCode.setText("000000x");
        login.btLogin.performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(UserInfoUtils.getToken());
        assertEquals(mobile, SharedCacheUtils.get("ACCOUNT", null)); // remembered even so
    }
}
