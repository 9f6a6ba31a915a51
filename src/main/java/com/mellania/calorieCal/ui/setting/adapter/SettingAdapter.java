package com.mellania.calorieCal.ui.setting.adapter;

import android.content.Context;

import com.mellania.calorieCal.R;

/**
 * Rows of the older settings screen, drawn like the main settings list: about us and feedback.
 * The older version has no account, so it has no goal, profile or logout row.
 */
public class SettingAdapter extends CCSettingsAdapter {

    public SettingAdapter(Context context) {
        super(context);
        names = new int[]{R.string.aboutUs, R.string.feedback};
        images = new int[]{R.mipmap.icon_about_us, R.mipmap.personal_feedback_icon};
    }
}
