/*
 * Drives the sport screen through the ui.home Driver. One test adds a brand course, a searched run
 * by duration on the number pad and a run by energy. It then checks the added count, the stored
 * daily activities in kilojoules and seconds, and that a recreated screen still shows the brand
 * page. The other test stores a run dated yesterday through CCActivityManager to check that it
 * counts only for yesterday. It also builds a LibraryActivityItem from a map to check that it
 * keeps its brand id.
 */
package com.mellania.calorieCal.ui.sport;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.google.gson.internal.LinkedTreeMap;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.home.Driver;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {
    @Test
    public void sportIsAddedFromABrandAndFromASearchOnTheNumberPad() throws Exception {
        Driver d = new Driver().login("13800000521");
        Activity home = d.open(MainActivity.class);
        // The fifth view Driver.all finds with the text 添加 on the home page opens the sport
        // screen.
        d.tap(Driver.all(home.getWindow().getDecorView(), "添加", new ArrayList<View>()).get(4));
        Activity sport = d.top();
        assertEquals("[添加运动, 常见运动, 球类运动, 健身训练, 品牌课程, 快跑, 252.9大卡/30分钟]", d.texts().subList(0, 7).toString());
        d.tap("品牌课程");
        d.tap("Keep");
        assertTrue(d.top() instanceof SportBrandActivity);
        assertEquals("[2个项目, HIIT 燃脂训练, 129.8大卡, /, 15分钟]", d.texts().subList(0, 5).toString());
        d.tap("HIIT 燃脂训练");
        View panel = d.popup().getContentView();
        // The panel rounds 129.8 kcal for 15 minutes to 130.
        assertEquals("[HIIT 燃脂训练, 130, (15分钟)]", AppHost.texts(panel).subList(1, 4).toString());
        d.tap(panel.findViewById(R.id.sportOk));
        assertEquals(sport, d.top());
        assertEquals("1", ((TextView) sport.findViewById(R.id.current_added_count)).getText());

        View search = sport.findViewById(R.id.search_view);
        d.tap(search);
        ((EditText) search.findViewById(sport.getResources().getIdentifier("android:id/search_src_text", null, null))).setText("跑");
        d.settle(1500);
        d.tap("快跑");
        panel = d.popup().getContentView();
        // Pad keys 3 then 0 set 30 minutes, so the panel shows 252.9 kcal rounded to 253.
        d.tap(panel.findViewById(R.id.bt3));
        d.tap(panel.findViewById(R.id.bt0));
        assertEquals("[快跑, 253, (30分钟)]", AppHost.texts(panel).subList(1, 4).toString());
        d.tap(panel.findViewById(R.id.sportOk));
        // in energy mode the typed number is the energy, kilocalories, and no duration
        d.tap("慢跑");
        panel = d.popup().getContentView();
        // lldaka switches the panel to energy mode, where the keys 2, 0, 0 type 200.
        d.tap(panel.findViewById(R.id.lldaka));
        d.tap(panel.findViewById(R.id.bt2));
        d.tap(panel.findViewById(R.id.bt0));
        d.tap(panel.findViewById(R.id.bt0));
        assertEquals("[慢跑, 200, (200大卡)]", AppHost.texts(panel).subList(1, 4).toString());
        d.tap(panel.findViewById(R.id.sportOk));
        assertEquals("3", ((TextView) sport.findViewById(R.id.current_added_count)).getText());
        StringBuilder done = new StringBuilder();
        for (DailyActivityItem a : CCActivityManager.defaultManager().dailyActivitiesOnDate(new Date())) {
            done.append(a.getName()).append(' ').append(Math.round(a.getEnergy())).append(" kJ ").append(a.getDuration()).append(" s; ");
        }
        // The latest comes first. 200 kcal × 4.184 = 836.8 rounds to 837 kJ with no duration.
        // 252.9 × 4.184 = 1058.1 gives 1058 kJ for 1800 s, and 129.8 × 4.184 = 543.1 gives 543 kJ
        // for 900 s.
        assertEquals("慢跑 837 kJ 0.0 s; 快跑 1058 kJ 1800.0 s; HIIT 燃脂训练 543 kJ 900.0 s; ", done.toString());
        // the system re-creates the screen with its pages, the brand page among them
        ActivityController<SportActivity> again = Robolectric.buildActivity(SportActivity.class).setup();
        ((ViewPager) again.get().findViewById(R.id.viewpager)).setCurrentItem(3, false);
        assertTrue(AppHost.texts(again.recreate().get()).contains("Keep"));
    }

    @Test
    public void sportLoggedForYesterdayCountsForYesterdayAndALibraryActivityKeepsItsBrand() throws Exception {
        new Driver().login("13800000522");
        DailyActivityItem run = new DailyActivityItem();
        run.setName("快跑");
        run.setEnergy(500);
        run.setDuration(1800);
        // The time goes 24 hours back; setStartTime takes seconds, hence the division by 1000.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        run.setStartTime(yesterday.getTime() / 1000);
        assertTrue(CCActivityManager.defaultManager().addDailyActivity(run));
        assertEquals(1, CCActivityManager.defaultManager().dailyActivitiesOnDate(yesterday).size());
        assertEquals(0, CCActivityManager.defaultManager().dailyActivitiesOnDate(new Date()).size());
        // The JSON has unquoted names and single-quoted strings and is read into an untyped map
        // for the LibraryActivityItem constructor.
        LinkedTreeMap keep = GsonUtils.getGson().fromJson("{activityId:31,name:'HIIT 燃脂训练',met:8,brandId:3}", LinkedTreeMap.class);
        assertEquals(3, new LibraryActivityItem(keep).getBrandId());
    }
}
