/*
 * Exposes app-wide values kept in the shared SPUtil store: last login type, user id, token info,
 * system database version and a device id, plus the installed version name read from the package
 * manager. Login state is derived from the stored user id, and getTokenInfo decodes the saved
 * token only while that id is non-empty, so a token is returned only once setUserId has stored an
 * id. Tokens are kept as Gson JSON strings.
 */
package com.mellania.calorieCal.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mellania.calorieCal.models.logic.userAccount.CCTokenInfo;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.mellania.calorieCal.util.GsonUtils;
import com.mellania.calorieCal.util.SPUtil;

import java.util.UUID;

public class CCSettings {

    private static CCSettings settings;

    /**
     * Lazily creates the single instance on the first call and returns that same instance
     * afterwards.
     */
    public static CCSettings defaultSettings() {
        if (settings == null) {
            settings = new CCSettings();
        }
        return settings;
    }


    public String getCurrentAppVersion() {
        Context context = MainApplication.getContext();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields an empty string rather than null.
            return "";
        }
    }

    public int getLastLoginType() {
        // -1 means no login type has been saved yet.
        return SPUtil.getInstance().getInt("lastLoginType", -1);
    }

    public String getSystemDatabaseVersion() {
        return SPUtil.getInstance().getString("systemDbVersion", null);
    }

    public CCTokenInfo getTokenInfo() {
        // A saved token is ignored while no user id is stored.
        if (hasLogin()) {
            String json = SPUtil.getInstance().getString("tokenInfo", null);
            // setTokenInfo writes an empty string when clearing, so this length check makes a
            // cleared token read back as null.
            if (json != null && json.length() > 0) {
                return GsonUtils.getGson().fromJson(json, CCTokenInfo.class);
            }
        }
        return null;
    }

    // Generates and stores a random device id on first use
    public synchronized String getUDID() {
        String udid = SPUtil.getInstance().getString("udid", null);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            SPUtil.getInstance().saveString("udid", udid);
        }
        return udid;
    }

    public String getUserId() {
        return SPUtil.getInstance().getString("userId", null);
    }

    public boolean hasLogin() {
        // Both a missing id and an empty id count as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    public void setLastLoginType(int type) {
        SPUtil.getInstance().saveInt("lastLoginType", type);
    }

    public void setSystemDatabaseVersion(String version) {
        SPUtil.getInstance().saveString("systemDbVersion", version);
    }

    public void setTokenInfo(CCTokenInfo tokenInfo) {
        if (tokenInfo != null) {
            String json = GsonUtils.getGson().toJson(tokenInfo);
            SPUtil.getInstance().saveString("tokenInfo", json);
        } else {
            // The key is overwritten with an empty string rather than removed; getTokenInfo treats
            // that as no token.
            SPUtil.getInstance().saveString("tokenInfo", "");
        }
    }

    public void setUserId(String userId) {
        SPUtil.getInstance().saveString("userId", userId);
    }

}
