package com.bradera.app.ui.base;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: starts xUtils and keeps the list of live activities that the base activities add
 * themselves to and remove themselves from.
 */
public class BaseApp extends Application {

    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static List<Activity> getActivities() {
        return activities;
    }
}
