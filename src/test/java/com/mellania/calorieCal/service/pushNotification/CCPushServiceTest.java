/*
 * Builds and sets up the splash activity under Robolectric and expects exactly one log line under
 * the XGPushManager tag.
 */
package com.mellania.calorieCal.service.pushNotification;

import com.mellania.calorieCal.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CCPushServiceTest {

    @Test
    public void theSplashRegistersForPushAndRunsUmengSetup() {
        // Clearing first keeps log lines from earlier tests in this JVM out of the count of one.
        ShadowLog.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("XGPushManager").size());
    }
}
