package com.mellania.calorieCal.config;

import android.content.Context;

/**
 * Per-user settings of the older version, loaded by its add-food screen. No setting of the older
 * version is read anywhere in the tree, so there is nothing to load; load(boolean) keeps the
 * screen's call.
 */
public class UserConfigLoader {
    private final Context context;

    public UserConfigLoader(Context context) {
        this.context = context;
    }

    public void load(boolean refresh) {
    }
}
