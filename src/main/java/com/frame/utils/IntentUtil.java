package com.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

    public static void redirectToNextActivity(Context context, Class<?> cls) {
        redirectToNextActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle's entries as extras; from a non-activity context in a new task.
     */
    public static void redirectToNextActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
