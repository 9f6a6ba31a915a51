/*
 * Checks that changing the food page, adding a record and closing the add screen each send a hit
 * to the Tracker's SENT_HITS list. The test starts the home screen for a fresh user from
 * WatchTest.newUserWithBuns and clears the hits. It then drives the add flow through AppHost and
 * flattens each hit to one string for the asserts.
 */
package com.mellania.calorieCal.service.analytics;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.Tracker;
import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.activity.WatchTest;
import com.mellania.calorieCal.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void pageChangeAddedRecordAndClosingTheAddScreenReachTheTracker() throws Exception {
        WatchTest.newUserWithBuns(1);
        AppHost host = new AppHost();
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Clearing here drops the hits sent while the home screen started, so only the steps below
        // are counted.
        Tracker.SENT_HITS.clear();
        host.act("tap:添加");
        View tab = host.find("肉蛋奶");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        host.tap(tab);
        host.act("tap:鸡蛋");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.confirm).performClick();
        host.act("tap:returnhome");

        List<String> hits = new ArrayList<>();
        for (Map<String, String> hit : Tracker.SENT_HITS) {
            // Each hit becomes one string: an event gives its action and label, and any other hit
            // gives its screen name. The asserts then compare plain strings.
            hits.add(hit.get("&t") + " " + ("event".equals(hit.get("&t")) ? hit.get("&ea") + " " + hit.get("&el") : hit.get("&cd")));
        }
        assertTrue(hits.toString(), hits.contains("screenview com.mellania.calorieCal.ui.food.foodfragment.FoodFragment.categoryId:2"));
        assertTrue(hits.toString(), hits.contains("event 添加记录 食物库+食物+文字按钮+普通分类"));
        assertTrue(hits.toString(), hits.contains("event 关闭添加页面 食物+返回按钮"));
    }
}
