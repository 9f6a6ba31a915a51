/*
 * Shows toasts at the top centre through one shared Toast, so a new message replaces the visible
 * text instead of queueing.
 */
package com.mellania.calorieCal.util;

import android.view.Gravity;
import android.widget.Toast;

import com.mellania.calorieCal.ui.base.MainApplication;

/**
 *  循环提示
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int duration) {
        // Created once from the application context; later calls only update its duration and
        // text.
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getContext(), msg, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(msg);
        }

        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
