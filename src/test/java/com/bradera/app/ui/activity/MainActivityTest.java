/*
 * Tests MainActivity with a signed-in user. The drawer shows the server's profile, and the bottom
 * bar switches among five fragments. The drawer entries open other screens. Drawer edits to name,
 * address, sex and avatar must reach both the server and the profile cached by UserInfoUtils.
 * Further tests cover the camera permission request, a crop result reaching a recreated activity
 * with no cached profile, the double-back exit, and logout. Most checks compare the screen or the
 * cache with a fresh /user/info call for the same token.
 */
package com.bradera.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradera.app.AppTestBase;
import com.bradera.app.R;
import com.bradera.app.ui.fragment.DiscreditFragment;
import com.bradera.app.ui.fragment.HomeFragment;
import com.bradera.app.ui.fragment.InteractiveFragment;
import com.bradera.app.ui.fragment.ManufactureFragment;
import com.bradera.app.ui.fragment.SpecialPriceFragment;
import com.bradera.app.utils.UserInfoUtils;
import com.frame.weigt.XBottomTabView;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Builds the screen and waits until the drawer's account name equals the given one, which
     * shows the profile has come back and been bound.
     */
    private MainActivity startMain(final String name) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(activity, R.id.tv_account));
            }
        });
        return activity;
    }

    /**
     * The server's profile for a token, the reference that screen and cache are compared with.
     */
    private static JsonObject profile(String token) {
        return call("/user/info", token).getAsJsonObject("data");
    }

    @Test
    public void showsFiveTabsTheDrawerProfileAndItsEntries() {
        String token = signInNewUser("主页用户");
        MainActivity activity = startMain("主页用户");
        JsonObject p = profile(token);
        assertEquals(p.get("mobile").getAsString(), text(activity, R.id.tv_mobile));
        assertEquals("广东省-广州市-天河区", text(activity, R.id.tv_address));
        // Level and points are formatted from the server's numbers: lv 3 shows "LV3", integral 120
        // shows "120积分".
        assertEquals("LV" + p.get("lv").getAsInt(), text(activity, R.id.tv_dengji));
        assertEquals(p.get("integral").getAsInt() + "积分", text(activity, R.id.tv_jifen));

        XBottomTabView tabs = (XBottomTabView) activity.findViewById(R.id.mBottomTabView);
        ViewPager pager = tabs.getViewPager();
        int[] titles = {R.string.home, R.string.tejia, R.string.changjia, R.string.hudong, R.string.shixin};
        Class<?>[] fragments = {HomeFragment.class, SpecialPriceFragment.class, ManufactureFragment.class,
                InteractiveFragment.class, DiscreditFragment.class};
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, adapter.getCount());
        // Tabs are tapped from last to first so the final tap lands on home, the state the colour
        // and icon checks below expect. Each tap must select its page and attach its fragment.
        for (int i = 4; i >= 0; i--) {
            // The tab TextViews sit in the first child of the XBottomTabView's second child, at
            // indexes 0 to 4 in the same order as titles and fragments.
            TextView tab = (TextView) ((ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getChildAt(i);
            assertEquals(activity.getString(titles[i]), tab.getText().toString());
            tab.performClick();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(fragments[i].isInstance(adapter.getItem(i)));
            assertTrue(adapter.getItem(i).isAdded());
        }
        // the tapped tab takes the pressed icon and the selected colour, the others the normal ones
        ViewGroup row = (ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
        TextView home = (TextView) row.getChildAt(0);
        TextView bargain = (TextView) row.getChildAt(1);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), home.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.colorCommonText), bargain.getCurrentTextColor());
        // Index 1 of getCompoundDrawables is the top drawable; its resource id tells the pressed
        // icon from the normal one.
        assertEquals(R.mipmap.btn_foot_home_p, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(R.mipmap.btn_foot_discount_n, shadowOf(bargain.getCompoundDrawables()[1]).getCreatedFromResId());

        // The drawer entries are bound by the numeric ids pinned in public.xml.
        click(activity.findViewById(R.id.bt_collect));
        waitForStarted(activity, CollectActivity.class);
        click(activity.findViewById(R.id.bt_set));
        waitForStarted(activity, SetActivity.class);
        // The contact dialog must show the company from /contact/info. The wait passes only once
        // tv_company ends with that name.
        final String company = call("/contact/info", null).getAsJsonObject("data").get("company").getAsString();
        click(activity.findViewById(R.id.iv_contact));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_company) != null
                        && ((TextView) d.findViewById(R.id.tv_company)).getText().toString().endsWith(company);
            }
        });
    }

    @Test
    public void drawerEditsChangeTheProfileOnTheStandInAndInTheCache() throws Exception {
        final String token = signInNewUser("改前姓名");
        final MainActivity activity = startMain("改前姓名");

        // name: an empty name is refused with the hint and the dialog stays open
        click(activity.findViewById(R.id.bt_name));
        // The name dialog is the latest one shown. Tapping its positive button with an empty field
        // only toasts and leaves it open.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入新的姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_content)).setText("改后姓名");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(edit.isShowing());
        // The drawer label changes at once, while the cache changes only after the request
        // completes, so the test waits before reading the server.
        assertEquals("改后姓名", text(activity, R.id.tv_account));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "改后姓名".equals(UserInfoUtils.getUserInfo().getName());
            }
        });
        assertEquals("改后姓名", profile(token).get("name").getAsString());

        // address: the area picked in the dialog
        click(activity.findViewById(R.id.bt_address));
        // Confirming without moving the wheels takes the dialog's current area. Only province and
        // city are fixed; the district is matched by pattern.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        final String addr = text(activity, R.id.tv_address);
        assertTrue(addr, addr.matches("广东省-广州市-\\S+区"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addr.equals(UserInfoUtils.getUserInfo().getAddr());
            }
        });
        assertEquals(addr, profile(token).get("addr").getAsString());

        // sex: on is "2", off is "1"
        SwitchButton sex = (SwitchButton) activity.findViewById(R.id.mSwitchButton);
        // A new user starts with the switch off.
        assertFalse(sex.isChecked());
        sex.performClick();
        assertTrue(sex.isChecked());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(UserInfoUtils.getUserInfo().getSex());
            }
        });
        assertEquals("2", profile(token).get("sex").getAsString());
        sex.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(UserInfoUtils.getUserInfo().getSex());
            }
        });
        assertEquals("1", profile(token).get("sex").getAsString());

        // avatar: the cropped picture (request 3) is uploaded and served
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted first, so the tap goes straight on. The crop result is then fed
        // in directly as request code 3, with a 16×16 bitmap under "data".
        click(activity.findViewById(R.id.iv_heads));
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        activity.onActivityResult(3, Activity.RESULT_OK, crop);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the cached head URL becomes an upload path. The same path
                // must be in the profile, and the file served under baseUrl must have content.
                return UserInfoUtils.getUserInfo().getHeadUrl().startsWith("/upload/");
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String head = UserInfoUtils.getUserInfo().getHeadUrl();
        assertEquals(head, profile(token).get("headUrl").getAsString());
        assertTrue(new URL(server.baseUrl() + head).openConnection().getContentLength() > 0);
    }

    @Test
    public void avatarPickAsksOnceAndSurvivesRecreationWithoutACachedProfile() {
        final String token = signInNewUser("头像用户");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without permissions, the tap requests them. A result for request 100 with both granted
        // (0 is PERMISSION_GRANTED) must show exactly one new dialog.
        click(controller.get().findViewById(R.id.iv_heads));
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int shown = ShadowDialog.getShownDialogs().size();
        controller.get().onRequestPermissionsResult(100, asked, new int[]{0, 0});
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // the crop's answer reaches a recreated screen, and the profile is not cached yet
        final MainActivity again = controller.recreate().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "头像用户".equals(text(again, R.id.tv_account));
            }
        });
        UserInfoUtils.clearUserInfo();
        UserInfoUtils.cacheToken(token);
        again.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        waitForToast("上传成功");
        assertTrue(profile(token).get("headUrl").getAsString().startsWith("/upload/"));
    }

    @Test
    public void logoutClearsTheUserAndBackTwiceLeaves() throws Exception {
        // isExit is static and outlives a test, so it is reset by reflection before and after the
        // back-press checks.
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        isExit.set(null, false);
        signInNewUser("退出用户");
        MainActivity main = startMain("退出用户");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts and returns false, and the activity keeps running.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // the window for the second press closes after 2 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        isExit.set(null, false);

        signInNewUser("退出用户二");
        MainActivity other = startMain("退出用户二");
        // Logout opens the login screen, finishes the main screen, and clears both the token and
        // the cached profile.
        click(other.findViewById(R.id.bt_exit));
        waitForStarted(other, LoginActivity.class);
        assertTrue(other.isFinishing());
        assertNull(UserInfoUtils.getToken());
        assertNull(UserInfoUtils.getUserInfo());
    }
}
