/*
 * Application of the main version. It keeps itself in a static field so that managers and helpers
 * without a Context of their own can reach it, holds the login screen for the WeChat callback, and
 * sets up Universal Image Loader, which the brand and personal screens use.
 * It extends the older version's application, so the older screens' casts to IcalorieApplication
 * hold and its onCreate opens the older version's store and food databases first.
 */
package com.mellania.calorieCal.ui.base;

import android.content.Context;

import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends IcalorieApplication {
    private static MainApplication instance;

    /**
     * The login screen while it is alive, set and cleared by CCSelectLoginActivity.
     */
    public static CCSelectLoginActivity loginActivity;

    /**
     * Returns the application itself, so callers may cast it to MainApplication. It is null
     * until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
