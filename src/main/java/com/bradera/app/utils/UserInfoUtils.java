package com.bradera.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradera.app.ui.entity.UserInfoEntity;
import com.google.gson.Gson;

import org.xutils.x;

/**
 * Keeps the token and the signed-in user (as Gson JSON) in the application's
 * SharedPreferences, so both survive restarts.
 */
public class UserInfoUtils {

    private static final String PREFS = "user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";

    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void cacheToken(String token) {
        // commit() stores before returning. A null token removes the key, so getToken then returns
        // null.
        prefs().edit().putString(KEY_TOKEN, token).commit();
    }

    /**
     * The cached token, or null when none is saved.
     */
    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static void cacheUserInfo(UserInfoEntity userInfo) {
        // A null user is stored as the JSON text "null", which getUserInfo reads back as null.
        prefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).commit();
    }

    /**
     * The cached user, or null when none is saved.
     */
    public static UserInfoEntity getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        // Fields absent from the stored JSON keep their defaults. Stored text that is not valid
        // JSON makes Gson throw.
        return new Gson().fromJson(json, UserInfoEntity.class);
    }

    /**
     * Logout: removes the token and the user.
     */
    public static void clearUserInfo() {
        // One commit removes both keys together.
        prefs().edit().remove(KEY_TOKEN).remove(KEY_USER).commit();
    }
}
