/*
 * Caches app version names by package name and by access id, in one process-wide instance bound to
 * the application context. A lookup by access id that misses rebuilds that map from every
 * registered package's RegisterInfo. It does this through the package-name lookup, which in turn
 * scans the installed packages on a miss. Neither map is ever cleared, and misses are not stored,
 * so an unknown key rescans on every call.
 */
package com.tencent.android.tpush.service.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.android.tpush.data.RegisterInfo;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppInfoCache {
    private static volatile AppInfoCache instance = null;
    private Context appContext = null;
    private Map versionNameByPackage = new HashMap(10);
    private Map versionNameByAccessId = new HashMap(10);

    private AppInfoCache(Context context) {
        this.appContext = context.getApplicationContext();
        // Pre-seeds access id -1 with "", so a lookup for it returns at once and never triggers a
        // refresh.
        this.versionNameByAccessId.put(Long.valueOf(-1), "");
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept, and
     * later contexts are ignored.
     */
    public static AppInfoCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoCache.class) {
                if (instance == null) {
                    instance = new AppInfoCache(context);
                }
            }
        }
        return instance;
    }

    public String getVersionNameByAccessId(long accessId) {
        if (this.versionNameByAccessId.containsKey(Long.valueOf(accessId))) {
            return (String) this.versionNameByAccessId.get(Long.valueOf(accessId));
        }
        // Refresh the cache from all registered packages before looking up again
        List registerInfos = CacheManager.getRegisterInfos(this.appContext);
        if (registerInfos != null) {
            Iterator it = registerInfos.iterator();
            while (it.hasNext()) {
                String packageName = (String) it.next();
                RegisterInfo registerInfoByPkgName = CacheManager.getRegisterInfoByPkgName(packageName);
                if (registerInfoByPkgName != null) {
                    this.versionNameByAccessId.put(Long.valueOf(registerInfoByPkgName.accessId), getVersionNameByPackage(packageName));
                }
            }
        }
        // An access id found in no registration yields "", as does one whose stored version name
        // is null.
        return this.versionNameByAccessId.get(Long.valueOf(accessId)) != null ? (String) this.versionNameByAccessId.get(Long.valueOf(accessId)) : "";
    }

    public String getVersionNameByPackage(String packageName) {
        if (packageName == null) {
            return "";
        }
        if (this.versionNameByPackage.containsKey(packageName)) {
            return (String) this.versionNameByPackage.get(packageName);
        }
        // Found packages are cached with their versionName, which may be null and is then returned
        // as null on later hits.
        List installedPackages = this.appContext.getPackageManager().getInstalledPackages(0);
        if (installedPackages == null) {
            return "";
        }
        Iterator it = installedPackages.iterator();
        while (it.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) it.next();
            if (packageName.equals(packageInfo.packageName)) {
                this.versionNameByPackage.put(packageName, packageInfo.versionName);
                return packageInfo.versionName;
            }
        }
        return "";
    }
}
