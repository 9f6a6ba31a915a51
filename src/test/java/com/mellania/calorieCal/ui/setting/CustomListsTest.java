package com.mellania.calorieCal.ui.setting;

import android.content.Intent;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.models.logic.foodActivity.CustomActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.CustomFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static com.mellania.calorieCal.ui.setting.CCSettingsActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomListsTest {

    @Test
    public void adviceAndTheCustomFoodAndSportListsShowWhatTheDatabaseHolds() throws Exception {
        AppHost host = home("13900000031");
        host.start(new Intent(RuntimeEnvironment.getApplication(), AdviceActivity.class));
        assertTrue(AppHost.texts(host.top()).contains("意见反馈"));
        host.act("tap:returnhome");

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomFoodActivity.class));
        assertTrue(AppHost.texts(host.top()).contains("还没有自定义的记录"));
        host.act("back");

        // Rows as a sync brings them into the user's database.
        SQLiteContext db = CCUserManager.defaultManager().getDbContext();
        CustomFoodItem food = new CustomFoodItem();
        food.setName("自制蛋糕");
        food.setEnergyPerUnit(1500f);
        assertTrue(db.add(food));
        CustomActivityItem sport = new CustomActivityItem();
        sport.setName("跳绳");
        sport.setMet(10);
        sport.setActivityIcon("");
        assertTrue(db.add(sport));

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomFoodActivity.class));
        assertEquals(Arrays.asList("自定义食物", "自制蛋糕"), AppHost.texts(host.top()));
        host.act("tap:addcustomfood");
        assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("食物名称", "重量", "能量")));
        AppHost.shot(host.top(), "custom-food-form");
        host.act("tap:finishaddcustomfood");
        assertEquals(Arrays.asList("自定义食物", "自制蛋糕"), AppHost.texts(host.top()));
        host.act("back");

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomSportActivity.class));
        assertEquals(Arrays.asList("自定义运动", "跳绳"), AppHost.texts(host.top()));
    }
}
