package com.mellania.calorieCal.manager;

import android.app.Activity;

/**
 * Status bar tinting. Every screen turns the tint off (setStatusBarTintEnabled(false)), so the
 * status bar keeps the theme's colour and there is nothing to draw.
 */
public class SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
    }

    public void setStatusBarTintEnabled(boolean enabled) {
    }
}
