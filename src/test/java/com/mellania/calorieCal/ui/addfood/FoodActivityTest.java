/*
 * Drives the add-food screen and its brand page under Robolectric and checks that picked foods
 * land in the application's storeHelper records. The tap helper finds a visible TextView by its
 * exact text through withText and clicks the nearest clickable ancestor. It then idles the main
 * looper for one second so that posted work runs before the asserts. records reads the storeHelper
 * list each time it is called, so the asserts see the latest additions.
 */
package com.mellania.calorieCal.ui.addfood;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.FoodRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Taps the shown view with this text, as a finger would. */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text);
        // a finger on a label reaches the nearest clickable row around it
        View p = v;
        // Climbing stops below an AdapterView, so a row inside a list is not skipped past. If
        // nothing clickable is found, AppHost.tap gets the label itself.
        while (!p.isClickable() && p.getParent() instanceof View && !(p.getParent() instanceof AdapterView)) {
            p = (View) p.getParent();
        }
        if (p.isClickable()) {
            p.performClick();
        } else {
            new AppHost().tap(v);
        }
        idle();
    }

    private static View withText(View v, String text) {
        // Hidden views and their subtrees are skipped, so text on pages not on screen never
        // matches. The search is depth-first and returns the first match.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<FoodRecord> records() {
        return ((IcalorieApplication) RuntimeEnvironment.getApplication()).storeHelper.getFoodRecords();
    }

    @Test
    public void aFoodPickedOnItsCategoryPageOrFoundBySearchIsAddedWithItsGrams() {
        FoodActivity screen = Robolectric.buildActivity(FoodActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        tap(root, "主食");
        // Tapping the 主食 tab moves the pager to page 1.
        assertEquals(1, screen.viewPager.getCurrentItem());
        tap(root, "米饭");
        assertTrue(AppHost.texts(screen).contains("米饭  116大卡/100克"));
        ((EditText) screen.findViewById(R.id.add_amount)).setText("150");
        screen.findViewById(R.id.add_confirm).performClick();
        assertEquals("米饭", records().get(0).name);
        assertEquals(150, records().get(0).amount, 0);

        ((EditText) screen.findViewById(R.id.search_text)).setText("鸡");
        idle();
        tap(root, "鸡胸肉");
        screen.findViewById(R.id.add_confirm).performClick();
        assertEquals(2, records().size());
        // No amount was typed for the second food, so it is expected at 100.
        assertEquals(100, records().get(1).amount, 0);
        // Amount times calories is the energy: 100 × calories ≈ 133, so calories is held per unit
        // of amount.
        assertEquals(133, records().get(1).amount * records().get(1).calories, 0.5);
    }

    @Test
    public void theBrandPageOpensABrandsFoodsAndATappedOneIsAdded() {
        FoodActivity screen = Robolectric.buildActivity(FoodActivity.class).setup().get();
        // Index 17 is the last of the 18 category pages; idling lets its list appear before the
        // tap.
        screen.viewPager.setCurrentItem(17);
        idle();
        tap(screen.getWindow().getDecorView(), "肯德基");
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The brand list is opened for a result with request code 98. Its intent then builds
        // BrandActivity directly.
        assertEquals(98, started.requestCode);

        BrandActivity brand = Robolectric.buildActivity(BrandActivity.class, started.intent).setup().get();
        idle();
        assertTrue(AppHost.texts(brand).containsAll(java.util.Arrays.asList("3个餐品", "吮指原味鸡", "香辣鸡腿堡", "劲脆鸡米花")));
        // Clearing SENT_HITS first means the label check below sees only hits sent by this tap.
        Tracker.SENT_HITS.clear();
        tap(brand.getWindow().getDecorView(), "香辣鸡腿堡");
        assertEquals("香辣鸡腿堡", records().get(0).name);
        assertTrue(Tracker.SENT_HITS.toString(), Tracker.SENT_HITS.toString().contains("&el=食物库+"));
        assertTrue(brand.isFinishing());
        Intent result = shadowOf(brand).getResultIntent();
        // The result intent reports one added food under count.
        assertEquals(1, result.getIntExtra("count", 0));
    }
}
