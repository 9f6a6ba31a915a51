/*
 * Builds SettingActivity under Robolectric and checks its title and row texts. It checks that list
 * rows 0 and 1 and the entersetting view each start the expected activity, and that returnBack
 * finishes the screen.
 */
package com.mellania.calorieCal.ui.setting;

import android.widget.ListView;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Test
    public void theOlderSettingsRowsOpenAboutUsFeedbackAndTheAccountPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(AppHost.texts(settings).containsAll(Arrays.asList("设置", "关于我们", "意见反馈")));

        ListView rows = (ListView) settings.findViewById(R.id.listviewsetting);
        // getNextStartedActivity takes the recorded intent off the queue, so each check sees only
        // the activity started by the click just before it.
        shadowOf(rows).performItemClick(0);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        shadowOf(rows).performItemClick(1);
        assertEquals(AdviceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.entersetting).performClick();
        assertEquals(UserInfomationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.returnBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
