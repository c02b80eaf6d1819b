/*
 * Exercises XPermissionUtil with CAMERA granted and RECORD_AUDIO denied in Robolectric's
 * permission shadows. While one is missing, initPermission returns false and requests the whole
 * list. isPermission returns false and shows a dialog that leads to the app's settings page. Once
 * both are granted, each returns true and no new dialog appears.
 */
package com.frame.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bradera.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XPermissionUtilTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void deniedPermissionsAreRequestedOrExplainedAndGrantedOnesPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        // initPermission: one missing permission asks for all of them with request code 60
        assertFalse(XPermissionUtil.initPermission(activity, PERMISSIONS));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(60, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Called with the Application instead of the Activity, initPermission must still report
        // false while a permission is missing.
        assertFalse(XPermissionUtil.initPermission(RuntimeEnvironment.getApplication(), PERMISSIONS));

        // isPermission: the missing one gets a dialog whose positive button opens the app's settings
        assertFalse(XPermissionUtil.isPermission(activity, PERMISSIONS, "录音权限"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The 录音权限 label is spliced into both the title, after 缺少, and the message, after 是否去授予.
        assertEquals("缺少录音权限", shadowOf(dialog).getTitle().toString());
        assertEquals("是否去授予录音权限", shadowOf(dialog).getMessage().toString());
        // Earlier started activities are cleared so that getNextStartedActivity returns the one
        // the button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect is checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(XPermissionUtil.initPermission(activity, PERMISSIONS));
        assertTrue(XPermissionUtil.isPermission(activity, PERMISSIONS, "录音权限"));
        // The latest dialog is still the same object, so isPermission opened no second dialog once
        // everything was granted.
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
