/*
 * Tests the settings screen reached from home: its rows opening their screens, personal data
 * edited on sliders, and logout, including a logout that ends while another screen covers
 * settings. home() prepares a registered user with a profile and a plan and starts MainActivity;
 * register, drag and touch come from CCGoalSettingActivityTest. The class runs in Robolectric's
 * native graphics mode, so views are drawn by the real renderer.
 */
package com.mellania.calorieCal.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.drag;
import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.register;
import static com.mellania.calorieCal.ui.goal.CCGoalSettingActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CCSettingsActivityTest {

    /** A registered user who has set a profile (male, 175 cm, 1988) and a plan (70 to 65 kg), on the home screen. */
    public static AppHost home(String mobile) throws Exception {
        // Registers through the helper from CCGoalSettingActivityTest, giving a logged-in user
        // whose profile is filled in below.
        register(mobile);
        CCUserManager um = CCUserManager.defaultManager();
        CCUserProfileItem p = um.userProfile();
        p.setGender(1);
        p.setHeight(175);
        p.setBirthYear(1988);
        // The profile is marked as not new before it is saved.
        p.setNew(false);
        um.saveUserProfile(p);
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        um.updateHealthPlan(plan);
        // A fresh AppHost per call, which the caller then drives from the home screen.
        AppHost host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return host;
    }

    @Test
    public void headerAboutUsAndFeedbackRowsOpenTheirScreens() throws Exception {
        AppHost host = home("13900000011");
        host.act("tap:addcustomfood");                  // home's settings button
        assertTrue(host.top() instanceof CCSettingsActivity);

        host.act("tap:entersetting");
        assertTrue(host.top() instanceof UserInfomationActivity);
        // The header row opens the account information screen, and returnhome leaves it.
        assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("账号信息", "头像", "昵称")));
        host.act("tap:returnhome");

        host.act("tap:关于我们");
        assertTrue(host.top() instanceof AboutUsActivity);
        // The about screen must list the version and contact lines. Tapping the mail line must
        // start an intent whose first EXTRA_EMAIL entry is that mail address.
        assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("1.0", "邮箱:feedback@example.com",
                "QQ群:00000000", "微信公众号:example_account")));
        host.tap(host.find("邮箱:feedback@example.com"));
        // The started intent is read from Robolectric's record, since no mail screen opens.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        host.act("back");

        host.act("tap:意见反馈");
        assertTrue(host.top() instanceof MQConversationActivity);
        // The conversation screen's second text carries the profile and plan: gender 1 as 男,
        // height 175.0 and the beginning weight 70.0.
        String client = AppHost.texts(host.top()).get(1);
        assertTrue(client, client.contains("gender：男") && client.contains("height：175.0") && client.contains("weight：70.0"));
        host.act("back");

        // With no user id, the feedback row must send the person to the login choices instead.
        CCSettings.defaultSettings().setUserId(null); // signed out meanwhile: no profile
        host.act("tap:意见反馈");
        assertTrue(host.top() instanceof CCSelectLoginActivity);
    }

    @Test
    public void personalDataIsChangedOnTheSlidersAndSaved() throws Exception {
        AppHost host = home("13900000012");
        host.act("tap:addcustomfood");
        host.act("tap:个人资料");
        assertTrue(host.top() instanceof UserModifyActivity);
        // Counted before the edit, so saving must add exactly one BMR row.
        int bmrRows = CCUserManager.defaultManager().allBMRHistory().size();

        touch(host, host.find("sexSlide"));              // male -> female
        drag(host, host.find("heightView"), 20);         // 175 -> 170 cm
        drag(host, host.find("birthView"), -8);          // 1988 -> 1990
        AppHost.shot(host.top(), "personal-data");
        host.act("tap:完成");

        assertTrue(host.top() instanceof CCSettingsActivity);
        CCUserProfileItem p = CCUserManager.defaultManager().userProfile();
        // The toggle gives gender 2, the height reads back as the double 170.0, and the birth year
        // is 1990.
        assertEquals(Arrays.asList(2, 170.0, 1990), Arrays.asList(p.getGender(), p.getHeight(), p.getBirthYear()));
        assertEquals(bmrRows + 1, CCUserManager.defaultManager().allBMRHistory().size());
    }

    @Test
    public void logoutSyncsThenShowsTheLoginChoices() throws Exception {
        AppHost host = home("13900000013");
        host.act("tap:addcustomfood");
        host.act("tap:退出登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming starts the sync that runs before the logout; the 3000 ms settle lets both
        // end.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(3000);

        assertTrue(host.top() instanceof CCSelectLoginActivity);
        assertFalse(CCUserManager.defaultManager().hasLogin());
        host.act("back");
        assertTrue(host.top().isFinishing()); // the app closes: no logged-in screen is left
    }

    @Test
    public void aLogoutEndsWhileTheSettingsAreCovered() throws Exception {
        AppHost host = home("13900000014");
        host.act("tap:addcustomfood");
        host.act("tap:退出登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Starting AboutUsActivity covers settings while the logout is still under way; the logout
        // must still end with the login choices on top.
        host.act("start:.ui.setting.AboutUsActivity"); // before the sync ends
        host.settle(3000);
        assertTrue(host.top() instanceof CCSelectLoginActivity);
        assertFalse(CCUserManager.defaultManager().hasLogin());
    }
}
