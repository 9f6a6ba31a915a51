/*
 * Checks that with no one logged in the splash starts CCSelectLoginActivity between 1900 and 2100
 * ms of main-looper time and finishes itself. It then builds that login screen from the same
 * intent and checks that its three login choices show.
 */
package com.mellania.calorieCal.ui.splash;

import android.content.Intent;
import android.os.Looper;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void withNobodyLoggedInTheSplashOpensTheLoginChoicesAfterItsDelay() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // 200 ms more brings the clock to 2100 ms, past the splash's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(CCSelectLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Building the login screen from the splash's own intent passes on any extras the splash
        // put in it.
        CCSelectLoginActivity login = Robolectric.buildActivity(CCSelectLoginActivity.class, next).setup().get();
        assertTrue(AppHost.texts(login).containsAll(java.util.Arrays.asList("微信登录", "微博登录", "手机号注册/登录")));
    }
}
