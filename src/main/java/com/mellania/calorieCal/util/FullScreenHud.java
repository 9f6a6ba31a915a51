package com.mellania.calorieCal.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress overlay at a time, shown while a login, register or logout request runs.
 */
public class FullScreenHud {
    private static ProgressDialog hud;

    /**
     * Replaces any overlay still on screen. The overlay cannot be cancelled by the user; the
     * screen that showed it calls hidden() when the request ends.
     */
    public static void showHud(Activity activity, int stringRes) {
        hidden();
        hud = new ProgressDialog(activity);
        hud.setMessage(activity.getString(stringRes));
        hud.setIndeterminate(true);
        hud.setCancelable(false);
        hud.setCanceledOnTouchOutside(false);
        hud.show();
    }

    /**
     * Safe to call when no overlay is shown.
     */
    public static void hidden() {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
            hud = null;
        }
    }
}
