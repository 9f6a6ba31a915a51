/*
 * Wraps SharedPreferences in two lazily created instances, one on the shared "config" file and one
 * on a per-user "config.<userId>" file. Getters pass through with the caller's default. Each save
 * edits one key and commits it with apply, which writes in the background.
 */
package com.mellania.calorieCal.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellania.calorieCal.ui.base.MainApplication;

public class SPUtil {
    private static final String SP_NAME = "config";
    private static final String SP_NAME_USER = "config.%s";
    private static SPUtil _util;
    /**
     * Only one user instance is cached, and asking for a different user replaces it.
     */
    private static SPUtil _utilUser;

    private SharedPreferences sp;
    private String userId;

    private SPUtil() {
        if(sp == null) {
            sp = MainApplication.getContext().getSharedPreferences(SP_NAME, 0);
        }
    }

    private SPUtil(String userId) {
        if(sp == null) {
            // A null or empty userId falls back to the shared config file.
            sp = MainApplication.getContext().getSharedPreferences(TextUtils.isEmpty(userId) ? SP_NAME : String.format(SP_NAME_USER, userId), 0);
        }
        this.userId = userId;
    }

    public static synchronized SPUtil getInstance() {
        if(_util == null) {
            _util = new SPUtil();
        }
        return _util;
    }

    public static synchronized SPUtil getInstance(String userId) {
        // Empty ids get the shared instance, so getInstance("") and getInstance() return the same
        // object.
        if(TextUtils.isEmpty(userId)) {
            return getInstance();
        }
        // Compared by userId, so repeated calls for the same user reuse the cached instance.
        if(_utilUser == null || !userId.equals(_utilUser.userId)) {
            _utilUser = new SPUtil(userId);
        }
        return _utilUser;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void saveFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveString(String key, String value) {
        // A null value removes the key instead of storing it, so a later getString returns the
        // caller's default.
        if(value != null) {
            sp.edit().putString(key, value).apply();
        } else {
            sp.edit().remove(key).apply();
        }
    }
}
