/*
 * Tests the four-tab shell CCMainTabActivity. Each test opens it on one tab by tapping that icon
 * in the indicator bar. The home tab's intake and planned intake, the discovery entries from the
 * local API server, the weight list order on statistics, and the personal rows with logout are
 * checked in turn. login registers a user through CCUserManager directly, not through screens,
 * pumping the main looper until each callback lands. Tests that log in each use their own mobile
 * number.
 */
package com.mellania.calorieCal.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.WebActivity;
import com.mellania.calorieCal.ui.discovery.CCDiscoveryListActivity;
import com.mellania.calorieCal.ui.goal.CCGoalActivity;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.mellania.calorieCal.ui.setting.AboutUsActivity;
import com.mellania.calorieCal.ui.setting.UserModifyActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CCMainTabActivityTest {
    /**
     * One AppHost per test instance; it starts the shell and drives taps, settling and back
     * presses.
     */
    private final AppHost host = new AppHost();

    /** Registers a new phone user through the app's own manager against the server stand-in. */
    private void login(String mobile) throws Exception {
        AppHost.startServer();
        // Single slot for either the reply or the exception; await spins until it is filled.
        final Object[] done = new Object[1];
        CCAPIListener<Object> listener = new CCAPIListener<Object>() {
            public void onResponse(Object r) { done[0] = r; }
            public void onErrorResponse(Exception e) { done[0] = e; }
        };
        // The raw CCAPIListener cast lets the Object-typed listener be passed to both manager
        // calls; "123456" is the password, sent with the SMS request and again at registration.
        CCUserManager.defaultManager().fetchSMSForRegisterByMobile(mobile, "123456", (CCAPIListener) listener);
        await(done);
        // Cleared so the next await waits for the register reply instead of returning at once with
        // the SMS reply.
        done[0] = null;
        // smsCodeFor supplies the code the server issued for this number in the step above.
        CCUserManager.defaultManager().registerByMobile(mobile, "123456", ApiServer.start(8080).smsCodeFor(mobile), (CCAPIListener) listener);
        await(done);
        // Registration must deliver Boolean true; an exception stored by onErrorResponse fails
        // here.
        assertEquals(true, done[0]);
    }

    /**
     * Idling runs the tasks queued on the main looper, where the callbacks land; the sleep gives
     * other threads time. There is no time limit, so the loop runs on if neither callback fires.
     */
    private static void await(Object[] done) throws InterruptedException {
        while (done[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the shell, taps the indicator child at index tab, then settles 2000 ms so the page
     * can load its data.
     */
    private Activity openTab(int tab) {
        host.print = false;
        Activity shell = host.start(new Intent(RuntimeEnvironment.getApplication(), CCMainTabActivity.class));
        host.tap(((ViewGroup) shell.findViewById(R.id.tabmain_indicator)).getChildAt(tab));
        host.settle(2000);
        return shell;
    }

    /**
     * Sends DOWN at (x0, y0), ten MOVE events 10 ms apart on the straight line (step 5 is the
     * midpoint), then UP at (x1, y1) 200 ms after DOWN.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAnIconShowsItsPageAndMakesItOpaqueWhileSwipingChangesNothing() {
        Activity shell = openTab(2);
        ViewGroup bar = (ViewGroup) shell.findViewById(R.id.tabmain_indicator);
        ViewPager pager = (ViewPager) shell.findViewById(R.id.tabmain_viewPager);
        assertEquals(4, bar.getChildCount());
        assertEquals(2, pager.getCurrentItem());
        // Only the tapped icon, index 2, is fully opaque; the other three sit at 0.5.
        for (int i = 0; i < 4; i++) assertEquals(i == 2 ? 1f : 0.5f, bar.getChildAt(i).getAlpha(), 0);

        // A right-to-left swipe across the pager must leave it on page 2.
        drag(pager, pager.getWidth() - 10, 100, 10, 100);
        host.settle(500);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void homeTabShowsTodaysIntakeBurnedAndPlannedIntake() throws Exception {
        login("13800000601");
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        // Plan times are in seconds since the epoch, like every addTime below.
        plan.setStartDate(System.currentTimeMillis() / 1000);
        CCUserManager.defaultManager().updateHealthPlan(plan);
        // Sleeping 1100 ms means the next addTime, in whole seconds, is later than any written
        // before it.
        Thread.sleep(1100); // the weight comes after the sign-up's BMR entry, as it would
        CCWeightHistoryItem weight = new CCWeightHistoryItem();
        weight.setWeight(69.5);
        weight.setAddTime(System.currentTimeMillis() / 1000);
        CCUserManager.defaultManager().addWeightHistoryItem(weight);
        DailyFoodItem food = new DailyFoodItem();
        food.setFoodId(1L);
        food.setName("米饭");
        food.setQuantity(4184); // kJ, with no unit energy
        food.setAddTime(System.currentTimeMillis() / 1000);
        CCFoodManager.defaultManager().addDailyFood(food);

        Activity shell = openTab(0);
        // 4184 kJ divided by 4.184 kJ per kcal gives the 1000 shown as intake.
        assertEquals("1000", text(shell, R.id.cc_main_intake_value));
        // Losing 0.5 kg a week plans 0.5 * 7700 / 7 = 550 kcal a day below the day's burn.
        int burned = Integer.parseInt(text(shell, R.id.cc_main_burned_value));
        int goal = Integer.parseInt(text(shell, R.id.cc_main_goal_value));
        assertTrue(burned > 1000);
        // The delta of 1 allows for rounding in the displayed numbers.
        assertEquals(550, burned - goal, 1);
    }

    @Test
    public void discoveryShowsServerEntriesAndOpensBannerPagesAndTheRefreshableLists() {
        Activity shell = openTab(1);
        List<String> texts = AppHost.texts(shell);
        // These entries and their per-serving energy come from the server's discovery data.
        assertTrue(texts.contains("番茄炒蛋") && texts.contains("186大卡/份"));
        assertTrue(texts.contains("西兰花"));

        ViewPager banners = (ViewPager) shell.findViewById(R.id.recipe_banner_viewPager);
        // The pager holds two banners. Tapping the first must open WebActivity, with the server's
        // page 0 address in its url extra.
        assertEquals(2, banners.getAdapter().getCount());
        host.tap(banners.getChildAt(0));
        host.settle(500);
        assertEquals(WebActivity.class, host.top().getClass());
        assertEquals("http://localhost:8080/page/0", host.top().getIntent().getStringExtra("url"));
        host.act("back");

        // The foodstuff header opens a list holding only that category: 牛奶 is present, while the
        // recipe 番茄炒蛋 is absent.
        host.act("tap:recipe_foodstuff_header");
        Activity list = host.top();
        assertEquals(CCDiscoveryListActivity.class, list.getClass());
        texts = AppHost.texts(list);
        assertTrue(texts.contains("食材") && texts.contains("牛奶") && !texts.contains("番茄炒蛋"));

        PullToRefreshBase<?> grid = (PullToRefreshBase<?>) list.findViewById(R.id.discovery_grid_view);
        // Pulling down from y 20 to 600 must start a refresh. After settling, the refresh has
        // ended and 牛奶 is still listed, so the reload kept the entries.
        drag(grid, 100, 20, 100, 600);
        assertTrue(grid.isRefreshing());
        host.settle(2000);
        assertFalse(grid.isRefreshing());
        assertTrue(AppHost.texts(list).contains("牛奶"));
    }

    @Test
    public void statisticsListsTheRecordedWeightsNewestFirst() throws Exception {
        login("13800000602");
        long now = System.currentTimeMillis() / 1000;
        // Each pair is {weight, addTime in seconds}; the older weight, two days back, is added
        // first.
        double[][] weights = {{70.2, now - 2 * 86400}, {69.5, now}};
        for (double[] w : weights) {
            CCWeightHistoryItem item = new CCWeightHistoryItem();
            item.setWeight(w[0]);
            item.setAddTime(w[1]);
            CCUserManager.defaultManager().addWeightHistoryItem(item);
        }
        List<String> texts = AppHost.texts(openTab(2));
        // The indexOf >= 0 check requires 69.5kg to be listed; if 70.2kg were missing, its -1
        // would fail the second check.
        assertTrue(texts.indexOf("69.5kg") >= 0 && texts.indexOf("69.5kg") < texts.indexOf("70.2kg"));
    }

    @Test
    public void personalRowsOpenGoalDataAboutFeedbackAndLogoutOpensTheLoginScreenOnce() throws Exception {
        login("13800000603");
        Activity shell = openTab(3);
        // The personal tab shows the registered mobile.
        assertTrue(AppHost.texts(shell).contains("13800000603"));
        // Each row label is paired with the screen it must open; each screen is left with back
        // before the next tap.
        Object[][] rows = {{"我的目标", CCGoalActivity.class}, {"个人资料", UserModifyActivity.class},
                {"关于我们", AboutUsActivity.class}, {"意见反馈", MQConversationActivity.class}};
        for (Object[] row : rows) {
            host.act("tap:" + row[0]);
            assertEquals(row[1], host.top().getClass());
            host.act("back");
        }

        host.act("tap:退出登录");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertEquals(CCSelectLoginActivity.class, host.top().getClass());
        assertFalse(CCUserManager.defaultManager().hasLogin());
        host.act("back");
        assertTrue(shell.isDestroyed() && host.top().isFinishing()); // the app closes: no logged-in screen is left
    }
}
