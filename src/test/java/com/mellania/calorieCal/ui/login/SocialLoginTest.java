/*
 * Checks the two third-party sign-in buttons and what follows any login. Each tap must run to
 * CCGoalSettingActivity on its own and leave the matching id on the user profile. The third test
 * writes rows into a store.db before login. It then checks that login imports only the recent rows
 * into the user's database and deletes the file. It also checks that, once a health plan is saved,
 * leaving the goal wizard lands on MainActivity. Each test gets a fresh Install, and wipe runs
 * after it.
 */
package com.mellania.calorieCal.ui.login;

import android.database.sqlite.SQLiteDatabase;

import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Jobs 4 and 5 of the accounts: WeChat and Weibo sign-in, and what follows any login. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * A new instance per test, so freshProcess clears static state before each test.
     */
    private final Install device = new Install();

    @After
    public void leave() {
        Install.wipe();
    }

    @Test
    public void weChatsAnswerComesBackThroughWXEntryActivityAndLogsIn() {
        device.openLogin();
        // Nothing answers from outside the app: the tap alone must carry the flow to the goal
        // wizard, and a non-null WeChat id on the profile shows which route logged in.
        device.host.act("tap:微信登录");
        device.untilOn(CCGoalSettingActivity.class);
        assertNotNull(CCUserManager.defaultManager().userProfile().getWechatID());
    }

    @Test
    public void weiboTokenLogsIn() {
        device.openLogin();
        device.host.act("tap:微博登录");
        device.untilOn(CCGoalSettingActivity.class);
        assertNotNull(CCUserManager.defaultManager().userProfile().getWeiboID());
    }

    @Test
    public void loginImportsTheLegacyStoreThenGoesToTheGoalWizardAndOnceAPlanIsSetHome() {
        // the older version's stack made store.db at start; its user has records there, of a month
        // ago and of 2024, more than six months ago, which the import leaves behind
        File store = RuntimeEnvironment.getApplication().getDatabasePath("store.db");
        // No CREATE TABLE runs here, so the inserts rely on DailyFood and DailyActivity already
        // existing in this file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(store, null);
        // Thirty days before now, as yyyyMMdd; the inserts below append 123000 or 183000 to it,
        // giving a 14-digit yyyyMMddHHmmss time at 12:30 or 18:30 of that day.
        String monthAgo = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        // Two rice rows: quantity 2 a month back, and quantity 1 at a date far older. Only the
        // first should be imported.
        old.execSQL("INSERT INTO DailyFood (foodid, name, energyperunit, quantity, addtime, unitid, unitname, unitamount,"
                + " uniticon, isliquid) VALUES (7, '米饭', 4.8, 2, " + monthAgo + "123000, 3, '碗', 150, '', 0),"
                + " (7, '米饭', 4.8, 1, 20240305123000, 3, '碗', 150, '', 0)");
        // Two running rows: 30 minutes a month back, and 15 minutes at the same old date.
        old.execSQL("INSERT INTO DailyActivity (activityId, name, energy, addtime, duration, unitName, unitIcon)"
                + " VALUES (9, '跑步', 1200, " + monthAgo + "183000, 30, '分钟', ''), (9, '跑步', 600, 20240305183000, 15, '分钟', '')");
        old.close();

        device.openLogin();
        device.host.act("tap:微博登录");
        device.untilOn(CCGoalSettingActivity.class);
        // The legacy file must be deleted once its rows are imported.
        assertFalse(store.exists());
        List<DailyFoodItem> foods = CCUserManager.defaultManager().getDbContext().query(DailyFoodItem.class).list();
        // Only the month-old rice row arrives, and its 12:30 record must come out as meal type 2.
        assertEquals(1, foods.size());
        assertEquals("米饭", foods.get(0).getName());
        assertEquals(2, foods.get(0).getMealType());
        List<DailyActivityItem> sports = CCUserManager.defaultManager().getDbContext().query(DailyActivityItem.class).list();
        assertEquals(1, sports.size());
        // The 30 stored minutes become 30 × 60 = 1800 seconds; the 15-minute old row must be
        // absent.
        assertEquals(1800, sports.get(0).getDuration(), 0);

        // After a plan is saved, finishing the goal wizard must open MainActivity.
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        CCUserManager.defaultManager().updateHealthPlan(plan);
        device.host.top().finish();
        device.untilOn(MainActivity.class);
    }
}
