/*
 * Tests the newer home screen through Driver, for a registered user with a 70 to 65 kg plan.
 * seedToday adds a lunch of rice and a jog for today. The tests cover the screen's rendered texts,
 * the progress ring's arcs, switching days in the calendar dialog, and editing and deleting
 * records through each row's swipe menu. Arcs are captured by overriding Canvas.drawArc, and
 * deletions are checked in the intents handed to the sync service.
 */
package com.mellania.calorieCal.ui.home;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.sync.SyncLog;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.home.view.HoloCircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Eats 2 bowls of rice (728 kJ a bowl) at lunch and jogs 30 minutes, both today. */
    static void seedToday() {
        DailyFoodItem rice = new DailyFoodItem();
        // Food 1 with its first unit; at 728 kJ a bowl, 2 bowls are 1456 kJ, about 348 kcal.
        rice.updateFromFoodItem(CCFoodManager.defaultManager().findFoodById(1));
        rice.setUnitItem(CCFoodManager.defaultManager().findFoodUnit(1).get(0));
        rice.setQuantity(2);
        rice.setMealType(2);
        // Times are stored in seconds.
        rice.setAddTime(System.currentTimeMillis() / 1000);
        CCFoodManager.defaultManager().addDailyFood(rice);
        DailyActivityItem jog = new DailyActivityItem();
        jog.updateFromActivityItem(CCActivityManager.defaultManager().findActivityById(1));
        jog.setUnitId(4294967280L);
        jog.setStartTime(System.currentTimeMillis() / 1000);
        // 1800 seconds is the 30-minute jog.
        jog.setDuration(1800);
        CCActivityManager.defaultManager().addDailyActivity(jog);
    }

    static List<String> after(List<String> texts, String first, int count) {
        // Takes count texts from the first match on. A missing label gives -1, and subList then
        // throws.
        int i = texts.indexOf(first);
        return texts.subList(i, i + count);
    }

    @Test
    public void homeShowsTheDaysTotalsRingAndEachGroupWithItsRecordsAndSuggestion() throws Exception {
        Driver d = new Driver().login("13800000501");
        seedToday();
        Activity home = d.open(MainActivity.class);
        List<String> t = d.texts();
        // Each number comes before its label, which the calendar test relies on with indexOf minus
        // 1.
        assertEquals("[还可摄入/大卡, 694, 减脂进行中, 347, 饮食摄入, 1390, 消耗]", after(t, "还可摄入/大卡", 7).toString());
        assertEquals("[早餐, 建议221~299大卡, 添加]", after(t, "早餐", 3).toString());
        assertEquals("[午餐, 建议354~479大卡, 348, 大卡, 米饭, 2碗, 348大卡, 添加午餐]", after(t, "午餐", 8).toString());
        assertEquals("[运动, 建议>550大卡, 177, 大卡, 慢跑, 30分钟, 177大卡, 添加运动]", after(t, "运动", 8).toString());
        d.settle(2000);
        // Two seconds let the ring's animation reach 347 of 1390.
        assertEquals(347f / 1390, ((HoloCircularProgressBar) home.findViewById(R.id.holoCircularProgressBar)).getProgress(), 0.001);
    }

    /** The colour and sweep of each arc the ring draws. */
    static String arcs(View ring) {
        final StringBuilder s = new StringBuilder();
        ring.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint p) {
                // Masking with 0xffffff drops the alpha, leaving six hex digits; the sweep is
                // printed rounded to whole degrees.
                s.append(String.format(" %06x:%.0f", p.getColor() & 0xffffff, sweep));
            }
        });
        return s.toString().trim();
    }

    @Test
    public void theRingsColoursFollowTheWholeProgressAndTheStandard() {
        HoloCircularProgressBar ring = new HoloCircularProgressBar(RuntimeEnvironment.getApplication());
        ring.setStandardProgress(0.5f);
        ring.setProgress(0f);
        // Progress 0 against a standard of 0.5: the whole background arc and a yellow arc of 0
        // degrees.
        assertEquals("4e3968:-360 ffdc00:0", arcs(ring)); // below the standard: yellow
        ring.setProgress(1.25f);
        // 1.25 is one full cyan lap plus a pink 0.25 × 360 = 90 degrees.
        assertEquals("04ead7:360 fd426e:90", arcs(ring)); // second lap: pink over a cyan lap
        ring.setProgress(0.25f);
        // 0.25 sweeps yellow 90 degrees, and the background covers the remaining 270.
        assertEquals("4e3968:-270 ffdc00:90", arcs(ring));
        ring.setProgress(1f);
        assertEquals("04ead7:360 fd426e:0", arcs(ring)); // one full lap
    }

    @Test
    public void theCalendarShowsAnotherDayAndTheTodayButtonComesBack() throws Exception {
        Driver d = new Driver().login("13800000502");
        seedToday();
        Activity home = d.open(MainActivity.class);
        // The title opens the calendar as a DialogFragment, found by its tag.
        d.tap(home.findViewById(R.id.titlesetting));
        DialogFragment calendar = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        View root = calendar.getDialog().getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        // Picks the 15th, or the 14th when today is the 15th, so the chosen day is always another
        // day of this month.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 15 ? 14 : 15);
        // The day number can appear in more than one cell; the first one lying within the dialog's
        // width is tapped.
        for (View cell : Driver.all(root, "" + day.get(Calendar.DAY_OF_MONTH), new ArrayList<View>())) {
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] < root.getWidth()) {
                d.tap(cell);
                break;
            }
        }
        d.settle(1500);
        assertFalse(calendar.isAdded());
        // Closing the calendar restores the home window's alpha to 1.
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0.01);
        List<String> t = d.texts();
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(day.getTime()), t.get(0));
        assertFalse(t.contains("米饭"));
        // Pairs the intake label with the number before it; the other day has no rice, so it reads
        // 0.
        assertEquals("[饮食摄入, 0]", "[" + t.get(t.indexOf("饮食摄入")) + ", " + t.get(t.indexOf("饮食摄入") - 1) + "]");

        d.tap(home.findViewById(R.id.btn_return_today));
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(new Date()), d.texts().get(0));
        assertTrue(d.texts().contains("米饭"));
        // Back on today, the return button is hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.btn_return_today).getVisibility());
    }

    /** Swipes the record's row to the left and taps the menu button (0 edit, 1 delete). */
    static void swipeAndTap(Driver d, String record, int button) {
        View row = d.find(record);
        while (!(row instanceof com.baoyz.swipemenulistview.SwipeMenuLayout)) row = (View) row.getParent();
        // Drags from 90% to 10% of the row's width in 10 moves, uncovering the menu.
        d.drag(row, 0.9f, 0.1f, 10);
        // Child 1 of the swipe layout holds the menu buttons.
        d.tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(button));
    }

    @Test
    public void recordsAreEditedInTheirPanelsAndDeletedWithTotalsFollowingAndDeletionsSynced() throws Exception {
        Driver d = new Driver().login("13800000503");
        seedToday();
        d.open(MainActivity.class);
        swipeAndTap(d, "米饭", 0);
        View panel = d.popup().getContentView();
        List<String> p = AppHost.texts(panel);
        assertEquals("碗", p.get(p.size() - 1));
        // Dragging the unit ruler from 60% to 30% of its width moves the amount to 4 bowls, 600 g,
        // and 696 = 2 × 348 kcal.
        d.drag(((ViewGroup) panel.findViewById(R.id.birthView)).getChildAt(0), 0.6f, 0.3f, 10);
        assertEquals("[米饭, 4碗/600克, 热量, 696]", AppHost.texts(panel).subList(1, 5).toString());
        d.tap(panel.findViewById(R.id.confirm));
        d.settle(1500);
        assertEquals("[午餐, 建议354~479大卡, 696, 大卡, 米饭, 4碗, 696大卡]", after(d.texts(), "午餐", 7).toString());

        swipeAndTap(d, "慢跑", 0);
        panel = d.popup().getContentView();
        assertEquals("[取消, 慢跑, 177, (30分钟), 分钟, 1]", AppHost.texts(panel).subList(0, 6).toString());
        // Deleting one digit of 30 and typing 5 makes 35 minutes.
        d.tap(panel.findViewById(R.id.btdel));
        d.tap(panel.findViewById(R.id.bt5));
        d.tap(panel.findViewById(R.id.sportOk));
        d.settle(1500);
        // 177 kcal × 35 / 30 = 206.5, shown as 207.
        assertEquals("[运动, 建议>550大卡, 207, 大卡, 慢跑, 35分钟, 207大卡]", after(d.texts(), "运动", 7).toString());

        swipeAndTap(d, "米饭", 1);
        swipeAndTap(d, "慢跑", 1);
        // With both records gone the intake is 0 and 864 remains.
        assertEquals("[还可摄入/大卡, 864, 减脂进行中, 0]", after(d.texts(), "还可摄入/大卡", 4).toString());
        assertFalse(d.texts().contains("米饭") || d.texts().contains("慢跑"));
        List<String> deleted = new ArrayList<>();
        // Only the sync logs whose operation is a delete are kept, in the order they were handed
        // over.
        for (SyncLog log : d.syncLogs()) if (log.operation.equals("delete")) deleted.add(log.type);
        assertEquals("[DailyFood, DailyActivity]", deleted.toString());
    }
}
