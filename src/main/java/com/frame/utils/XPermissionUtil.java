/*
 * Checks runtime permissions on Android 6.0 (API 23) and later; on older versions both methods
 * return true without checking. Both stop at the first permission that is not granted and return
 * false. initPermission then asks the system for the permissions, while isPermission shows a
 * dialog that can open the app's settings page.
 */
package com.frame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class XPermissionUtil {


    /**
     * 初始化权限
     */
    public static final boolean initPermission(final Context context, @NonNull final String[] permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {

                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // Only an Activity can start the request. For any other context the method
                    // still returns false but nothing is asked.
                    if (context instanceof Activity) {
                        ((Activity) context).requestPermissions(permissions, 60);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 是否有权限
     */
    public static final boolean isPermission(final Context context, @NonNull final String[] permissions, @NonNull final String permissionName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The title and message are built around the name given by the caller, for
                    // example "缺少相机权限".
                    builder.setTitle("缺少" + permissionName);
                    builder.setMessage("是否去授予" + permissionName);
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI naming this app makes the settings screen open this
                            // app's details page, where the user can grant the permission.
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // show() does not wait for the user, so false is returned at once; the caller
                    // must check again later, for example when the activity resumes.
                    return false;
                }
            }
        }
        return true;
    }

}
