/*
 * Keeps per-user values, a max revision and a health-plan-settings flag, in an SPUtil store chosen
 * by the user id currently saved in CCSettings, so the values follow whichever id setUserId last
 * stored. Reads default to 0 and true.
 */
package com.mellania.calorieCal.common;

import com.mellania.calorieCal.util.SPUtil;

public class CCUserSettings {

    private static CCUserSettings settings;

    public static CCUserSettings currentSettings() {
        if (settings == null) {
            settings = new CCUserSettings();
        }
        return settings;
    }


    public Integer getMaxRevision() {
        return SPUtil.getInstance(CCSettings.defaultSettings().getUserId()).getInt("maxRevision", 0);
    }

    public boolean getShouldShowHealthPlanSettings() {
        return SPUtil.getInstance(CCSettings.defaultSettings().getUserId()).getBoolean("shouldShowHealthPlanSettings", true);
    }

    public void setMaxRevision(Integer maxRevision) {
        // maxRevision is auto-unboxed for saveInt, so passing null throws NullPointerException.
        SPUtil.getInstance(CCSettings.defaultSettings().getUserId()).saveInt("maxRevision", maxRevision);
    }

    public void setShouldShowHealthPlanSettings(boolean shouldShow) {
        SPUtil.getInstance(CCSettings.defaultSettings().getUserId()).saveBoolean("shouldShowHealthPlanSettings", shouldShow);
    }
    
}
