/*
 * Checks the goal screen reached from settings. It shows the current plan of 70 kg now, a 65 kg
 * target and 0.5 kg a week. Its reset button reopens CCGoalSettingActivity as a wizard. The tap,
 * drag and onPage helpers come from CCGoalSettingActivityTest and home from
 * CCSettingsActivityTest. After the wizard ends, the test expects to be back on settings and reads
 * the saved plan from CCUserManager.
 */
package com.mellania.calorieCal.ui.goal;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.setting.CCSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.drag;
import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.onPage;
import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.tap;
import static com.mellania.calorieCal.ui.setting.CCSettingsActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CCGoalActivityTest {

    @Test
    public void goalShowsThePlanAndItsButtonResetsItInTheWizard() throws Exception {
        // home logs in this phone number and leaves the host on the home screen; addcustomfood
        // then opens settings.
        AppHost host = home("13900000021");
        host.act("tap:addcustomfood");
        host.act("tap:我的目标");
        assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("70kg", "65kg", "每周减重0.5kg")));

        host.act("tap:goal_button_reset");
        assertTrue(host.top() instanceof CCGoalSettingActivity);
        assertTrue(AppHost.texts(host.top()).contains("你现在的体重是多少？"));   // no user data page
        tap(host, "下一步");
        // A drag of 40 on the weight view lowers the target by one step, from 65 to 64 kg.
        drag(host, onPage(host, R.id.goal_setting_weight_view), 40);            // target 65 -> 64 kg
        tap(host, "下一步");
        tap(host, "完成");

        assertTrue("the goal view closes once the wizard completes", host.top() instanceof CCSettingsActivity);
        CCHealthPlanItem plan = CCUserManager.defaultManager().currentHealthPlan();
        // Only the target changes: the start weight stays 70, the target becomes 64 and the rate
        // stays 0.5.
        assertEquals(Arrays.asList(70f, 64f, 0.5f), Arrays.asList(plan.getBeginningWeight(), plan.getTargetWeight(), plan.getRate()));
    }
}
