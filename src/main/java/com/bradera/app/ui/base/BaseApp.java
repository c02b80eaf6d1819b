package com.bradera.app.ui.base;

import android.app.Activity;
import android.app.Application;

import com.bradera.app.R;
import com.bumptech.glide.request.target.ViewTarget;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: starts xUtils and keeps the list of live activities that the base activities add
 * themselves to and remove themselves from.
 */
public class BaseApp extends Application {

    /**
     * Static, so there is one list per process, shared even when several Application objects are
     * created.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /** Glide's tag id can be set only once per process (a test run makes several Applications). */
    private static boolean glideTagSet;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.http() or x.view() call, as HttpUtils and BaseFragment make them.
        x.Ext.init(this);
        // The holders keep their own tags (positions) on the ImageViews Glide loads into, so Glide
        // must keep its request under an id of its own, not in the plain view tag.
        if (!glideTagSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            glideTagSet = true;
        }
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}
