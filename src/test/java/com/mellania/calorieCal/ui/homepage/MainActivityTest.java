/*
 * Tests the older homepage MainActivity over the application's own store. Before each test a
 * female profile and two foods eaten today are seeded. The tests cover the day's totals, the
 * calendar and the entry buttons, receiver cleanup on destroy, and deleting and re-weighing a
 * record. A last test checks that HomeListview ignores a fling that starts in its padding.
 */
package com.mellania.calorieCal.ui.homepage;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.data.CalorieRepository;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.ui.addfood.FoodActivity;
import com.mellania.calorieCal.ui.home.view.HoloCircularProgressBar;
import com.mellania.calorieCal.ui.homepage.homepageview.HomeListview;
import com.mellania.calorieCal.ui.setting.SettingActivity;
import com.mellania.calorieCal.ui.sport.SportActivity;
import com.mellania.calorieCal.util.GetFotmatDataUtils;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private IcalorieApplication app;

    @Before
    public void twoFoodsEatenToday() {
        // currentDate is static, so it is reset to now before each test seeds records for today.
        GetFotmatDataUtils.currentDate = new Date();
        app = (IcalorieApplication) RuntimeEnvironment.getApplication();
        CalorieRepository library = app.getRepository();
        DietRecord body = new DietRecord();
        body.gender = 2;
        body.height = 160;
        body.birthYear = 1985;
        app.storeHelper.addDietRecord(body);
        // 150 g of rice and 100 g of chicken breast give 174 + 133 = 307 kcal.
        app.storeHelper.addFoodRecord(library.searchFoods("米饭", 1).get(0), 150);
        app.storeHelper.addFoodRecord(library.searchFoods("鸡胸肉", 1).get(0), 100);
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Two seconds of looper time let posted loads and updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private static String next(MainActivity home) {
        // Pops the activity started most recently, so each check sees only the latest click.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theShownDaysRecordsAndTotalsTheCalendarAndTheEntries() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        List<String> texts = AppHost.texts(home);
        assertTrue(texts.containsAll(java.util.Arrays.asList("米饭", "150克", "174大卡", "鸡胸肉", "100克", "133大卡")));
        assertEquals("307", text(home, R.id.foodintake));
        int basal = Integer.parseInt(text(home, R.id.userbrm));
        // The remaining figure is the basal value less the 307 eaten.
        assertEquals(String.valueOf(basal - 307), text(home, R.id.energynow));
        assertEquals("还可以吃", text(home, R.id.isgoon));
        assertEquals(307f / basal, ((HoloCircularProgressBar) home.findViewById(R.id.holoCircularProgressBar)).getProgress(), 0.001);

        home.findViewById(R.id.titlesetting).performClick();
        idle();
        CaldroidFragment calendar = (CaldroidFragment) home.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        // Calls the calendar's listener directly with a date 86400000 ms, one day, back, rather
        // than tapping a cell.
        calendar.getCaldroidListener().onSelectDate(new Date(System.currentTimeMillis() - 86400000L), null);
        idle();
        assertTrue(AppHost.texts(home).contains("今天还没有记录"));
        assertEquals("0", text(home, R.id.foodintake));
        home.findViewById(R.id.btn_return_today).performClick();
        // Returning to today restores 307 without any idling.
        assertEquals("307", text(home, R.id.foodintake));

        home.findViewById(R.id.mainaddfd).performClick();
        assertEquals(FoodActivity.class.getName(), next(home));
        home.findViewById(R.id.mainaddas).performClick();
        assertEquals(SportActivity.class.getName(), next(home));
        home.findViewById(R.id.addcustomfood).performClick();
        assertEquals(SettingActivity.class.getName(), next(home));
    }

    @Test
    public void aClosedHomeLeavesNoUpdateReceiver() {
        // The broadcast manager's private receiver map, read reflectively, must be the same size
        // after an activity is built and destroyed.
        Map<?, ?> receivers = ReflectionHelpers.getField(app.broadcastManager, "mReceivers");
        int before = receivers.size();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(before, receivers.size());
    }

    @Test
    public void aRecordsSwipeMenuDeletesItAndATapEditsItsAmount() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup row = (ViewGroup) home.listView.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        // Swipes the first row from x 300 to x 100 in 100 ms to open its menu.
        home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        home.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
        idle();
        assertFalse(AppHost.texts(home).contains("米饭"));
        // Deleting the rice leaves only the chicken's 133.
        assertEquals("133", text(home, R.id.foodintake));

        // The chicken is now the first row; tapping it opens a dialog for the amount.
        new AppHost().tap(home.listView.getChildAt(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("200");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppHost.texts(home).contains("200克"));
        // The stored record, not just the text, carries the new 200.
        assertEquals(200, app.storeHelper.getFoodRecords().get(0).amount, 0);
    }

    @Test
    public void aFlingThatStartsOnTheListsPaddingOpensNoDeleteButton() {
        HomeListview list = new HomeListview(app, null);
        // 100 pixels of top padding put y 50 inside the padding, above the first row.
        list.setPadding(0, 100, 0, 0);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"米饭"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 400, list.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 50, 0));
        // The list still has its single row, so no delete button was added.
        assertEquals(1, list.getChildCount());
    }
}
