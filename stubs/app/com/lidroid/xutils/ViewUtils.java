// Stand-in for com.lidroid.xutils.ViewUtils (xUtils 2, not served here).
// inject() binds @ViewInject fields and event annotations; the app has none, so it has nothing to do.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {
    public static void inject(Activity activity) {
    }
}
