package com.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class XAppUtil {

    /**
     * SharedPreferences file of isFirstStart.
     */
    private static final String FIRST_START_PREFS = "x_app_first_start";

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // These are the metrics of this context's resources, which can differ from
        // Resources.getSystem().
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Hides the soft keyboard of the activity's window; does nothing without an activity or window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The focused view's window token is preferred. Without focus, the decor view is used.
        View view = activity.getCurrentFocus();
        if (view == null) {
            // peekDecorView does not create the decor, so before it exists nothing is hidden.
            view = activity.getWindow().peekDecorView();
        }
        // A detached view has no window token, and hiding needs one.
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the soft keyboard opened for the focused view.
     */
    public static void closeSoftInput(Activity activity) {
        // Same as hideKeyboard, including its null handling.
        hideKeyboard(activity);
    }

    /**
     * True only on the first call for this key (per install); every later call returns false.
     */
    public static boolean isFirstStart(Context context, String key) {
        // All keys share one preferences file, and each key is tracked on its own.
        SharedPreferences preferences = context.getSharedPreferences(FIRST_START_PREFS, Context.MODE_PRIVATE);
        boolean first = preferences.getBoolean(key, true);
        if (first) {
            // commit writes synchronously, so the flag is stored before this returns.
            preferences.edit().putBoolean(key, false).commit();
        }
        return first;
    }

    /**
     * This app's PackageInfo, or null if the package manager does not know it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null.
            return null;
        }
    }
}
