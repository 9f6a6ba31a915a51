/*
 * Checks which screen the splash in the ui.spash package opens after its delay. It opens
 * GuideActivity while the application's store holds no diet record, and MainActivity once a record
 * with gender, height and birth year is added through storeHelper.
 */
package com.mellania.calorieCal.ui.spash;

import android.content.Intent;
import android.os.Looper;

import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.ui.guide.GuideActivity;
import com.mellania.calorieCal.ui.homepage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Builds a fresh splash and shows that nothing has started by 1900 ms. By 2100 ms something
     * has started and the splash is finishing; the helper returns the class that was started.
     */
    private String nextAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutBodyDataTheOlderSplashOpensTheGuideElseTheOlderHome() {
        assertEquals(GuideActivity.class.getName(), nextAfterDelay());

        // The second splash is built after this record is stored, so it sees the record.
        DietRecord record = new DietRecord();
        record.gender = 1;
        record.height = 175;
        record.birthYear = 1990;
        ((IcalorieApplication) RuntimeEnvironment.getApplication()).storeHelper.addDietRecord(record);
        assertEquals(MainActivity.class.getName(), nextAfterDelay());
    }
}
