/*
 * Exercises the goal-setting wizard from the splash screen to the home screen, and the BMR lookups
 * against weights logged for earlier days. The static helpers do three jobs: register a phone user
 * against the local API server, advance the main looper while drawing the decor view frame by
 * frame, and turn drags into MotionEvent sequences dispatched to the top activity. register runs
 * before the host starts the splash activity. The shared CCUserManager then holds the profile,
 * plan, weights and BMR rows that the assertions read.
 */
package com.mellania.calorieCal.ui.goal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCBMRHistoryItem;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas drawing really run, and frames() needs that to move
 * the pager and the sex switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CCGoalSettingActivityTest {

    /** Registers a new phone user through the app's user manager, reading the SMS code from the server. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void register(String mobile) throws Exception {
        // The server has to be up before the first call through CCUserManager.
        AppHost.startServer();
        // The listener writes into a one-slot array, and errors land there too, so waitFor ends on
        // either outcome; an exception then fails the final assertEquals.
        final Object[] got = new Object[1];
        CCAPIListener l = new CCAPIListener<Object>() {
            public void onResponse(Object r) { got[0] = r; }
            public void onErrorResponse(Exception e) { got[0] = e; }
        };
        CCUserManager.defaultManager().fetchSMSForRegisterByMobile(mobile, "123456", l);
        waitFor(got);
        // Asks the server on the default port for the code it issued to this number, so no real
        // SMS is read.
        String code = ApiServer.start(ApiServer.DEFAULT_PORT).smsCodeFor(mobile);
        CCUserManager.defaultManager().registerByMobile(mobile, "123456", code, l);
        waitFor(got);
        assertEquals(Boolean.TRUE, got[0]);
    }

    /**
     * The slot is cleared first, so a reply left by the previous call cannot end the wait early.
     */
    private static void waitFor(Object[] got) throws InterruptedException {
        got[0] = null;
        // Alternates 50 ms of looper time with 20 ms of real sleep so replies arriving from other
        // threads get posted and run; it loops forever if neither callback fires.
        while (got[0] == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A view of the page the wizard shows now (the pager keeps its neighbours too). */
    public static View onPage(AppHost host, int id) {
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.goal_setting_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the current one when its left edge equals the pager's scroll offset: with
            // 1080-pixel pages and scrollX 1080, only the second page matches.
            if (page.getLeft() == pager.getScrollX() && page.findViewById(id) != null) return page.findViewById(id);
        }
        throw new AssertionError("not on this page");
    }

    /**
     * Lets time pass frame by frame as a display does: the host here draws nothing by itself, and
     * the pager's page change and the sex switch's knob move only when drawn.
     */
    public static void frames(AppHost host, int count) {
        View decor = host.top().getWindow().getDecorView();
        // One bitmap the size of the decor view is reused as the target of every frame.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // 16 ms is roughly one 60 Hz frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(b));
        }
    }

    /** A user's tap, then half a second of frames. */
    public static void tap(AppHost host, String what) {
        host.act("tap:" + what);
        // 30 frames of 16 ms give about 480 ms.
        frames(host, 30);
    }

    /** A finger touches the middle of the view and lifts (views with their own touch handling). */
    public static void touch(AppHost host, View v) {
        drag(host, v, 0);
    }

    /** A finger scrolls the view into sight, then drags slowly across it by dx pixels. */
    public static void drag(AppHost host, View v, int dx) {
        // Scrolling into sight first makes getLocationInWindow give the spot the touch will
        // actually hit.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        frames(host, 10);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        host.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move per 4 pixels: dx -40 gives 10 moves 4 pixels apart, 50 ms each. dx 0 gives
        // none, which is a plain tap.
        int steps = Math.abs(dx) / 4;
        for (int i = 1; i <= steps; i++) {
            host.top().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y, 0));
        }
        // Lifts at x + dx, 300 ms after the last move.
        host.top().dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 50 + 300, MotionEvent.ACTION_UP, x + dx, y, 0));
        // 60 frames, about 960 ms, let the dragged view finish any scrolling before the next step.
        frames(host, 60);
    }

    @Test
    public void newUserSetsProfileAndGoalByDraggingThenGoesHome() throws Exception {
        register("13900000001");
        AppHost host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));

        drag(host, onPage(host, R.id.heightView), -40);       // 160 -> 170 cm
        drag(host, onPage(host, R.id.birthView), 20);         // 1990 -> 1985
        touch(host, onPage(host, R.id.sexSlide));             // female -> male
        AppHost.shot(host.top(), "goal-1-user-data");
        tap(host, "下一步");
        drag(host, onPage(host, R.id.goal_setting_weight_view), -200);  // begin 50 -> 55 kg
        tap(host, "下一步");
        drag(host, onPage(host, R.id.goal_setting_weight_view), 80);    // target 50 -> 48 kg
        tap(host, "下一步");
        drag(host, onPage(host, R.id.goal_setting_weight_summary_slide), -12);  // 0.2 -> 0.5 kg a week
        AppHost.shot(host.top(), "goal-2-summary");

        // Male, 170 cm, 55 kg: BMR 1617.5 - 5 * age kcal, less 0.5 kg * 7700 / 7 a day.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1985;
        // Rounds through whole kilojoules and back. At age 35, 892.5 kcal becomes 3734 kJ, which
        // gives back 892, where rounding the kcal directly would give 893.
        long intake = Math.round(Math.round((1617.5 - 5 * age - 550) * 4.184) / 4.184);
        List<String> texts = AppHost.texts(host.top());
        // 55 to 48 kg is 7 kg; at 0.5 kg a week that takes 14 weeks. Passing the text list as the
        // message shows every text on failure.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("减重7kg，预计14周达成", intake + "大卡", "完成")));

        tap(host, "完成");
        assertTrue(host.top() instanceof MainActivity);
        CCUserManager um = CCUserManager.defaultManager();
        CCUserProfileItem p = um.userProfile();
        // Gender 1 is what the single touch on the female switch produces; isNew is false once the
        // wizard completes.
        assertEquals(Arrays.asList(1, 170.0, 1985, false), Arrays.asList(p.getGender(), p.getHeight(), p.getBirthYear(), p.isNew()));
        CCHealthPlanItem plan = um.currentHealthPlan();
        assertEquals(Arrays.asList(55f, 48f, 0.5f), Arrays.asList(plan.getBeginningWeight(), plan.getTargetWeight(), plan.getRate()));
        CCWeightHistoryItem w = um.latestWeight();
        assertEquals(55, w.getWeight(), 0.001);
        // A positive add time shows the weight carries a time from storage.
        assertTrue("a stored row, not the plan's stand-in", w.getAddTime() > 0);
        // Rows of the register, of the wizard's profile, and of the new weight (55 kg, reason 1).
        List<CCBMRHistoryItem> bmr = um.allBMRHistory();
        CCBMRHistoryItem last = bmr.get(bmr.size() - 1);
        assertEquals(3, bmr.size());
        // The last row stores the BMR in kJ: the kcal formula times 4.184.
        assertEquals((1617.5 - 5 * age) * 4.184, last.getBMR(), 0.01);
        assertEquals(1, last.getReasons());
    }

    @Test
    public void bmrNeedsNoWeightFollowsAWeightLoggedForAnEarlierDayAndKeepsToItsSource() throws Exception {
        register("13900000741");
        CCUserManager m = CCUserManager.defaultManager();
        // A BMR exists right after registering, before any weight is logged.
        assertTrue(m.currentDefaultBMR() > 20);
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        Date yesterday = new Date(now - day);
        m.addWeightHistoryItem(weight(60, now - 3 * day));
        // Yesterday's BMR is based on the 60 kg logged three days ago.
        int before = m.BMROnDate(yesterday);
        m.addWeightHistoryItem(weight(90, now - 2 * day));
        // The 90 kg entry is newer but still before yesterday, so it takes over. 30 kg more adds
        // 300 kcal, which the assertion converts at 4.184 kJ per kcal, within 1.
        assertEquals(before + 300 * 4.184, m.BMROnDate(yesterday), 1);
        // With a second argument of 0, while both weights carry source 1, the result is 20.
        assertEquals(20, m.BMROnDate(yesterday, 0));
    }

    private static CCWeightHistoryItem weight(double kg, long millis) {
        CCWeightHistoryItem item = new CCWeightHistoryItem();
        item.setWeight(kg);
        // The add time is kept in seconds.
        item.setAddTime(millis / 1000);
        item.setSource(1);
        return item;
    }
}
