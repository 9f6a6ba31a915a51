// Stand-in for com.bugtags.library.Bugtags (Bugtags SDK, not served here).
// There is no Bugtags service here: start() reports nothing anywhere.
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {
    public static void start(String appKey, Application application, int invokeEvent) {
        Log.d("Bugtags", "start: no Bugtags service here, nothing is reported");
    }
}
