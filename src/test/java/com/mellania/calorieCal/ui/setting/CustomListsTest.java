/*
 * Walks one user, taken from home with a phone number, through the feedback screen and the custom
 * food and custom sport screens. It drives an AppHost with named taps, typing and back presses. It
 * checks that each list starts with its empty-state text, that a filled form stores an entry the
 * list then shows, and that an empty form stays open and stores nothing. It then adds one food and
 * one sport straight into the user's SQLiteContext and reopens both lists to find them. Every step
 * shares that user's database, so later counts include what earlier steps stored.
 */
package com.mellania.calorieCal.ui.setting;

import android.content.Intent;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.models.logic.foodActivity.CustomActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.CustomFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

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
        host.act("tap:addcustomfood");
        // The name, the weight in grams and the energy in kilocalories are typed in that order and
        // then submitted. The list then shows its title and the one new row.
        for (String step : new String[]{"type:customfoodname=豆浆", "type:customfoodunit=250", "type:customfoodenergy=80", "tap:finishaddcustomfood"}) host.act(step);
        assertEquals(Arrays.asList("自定义食物", "豆浆"), AppHost.texts(host.top()));
        // 80 kcal in 250 g, kept in kilojoules per 100 g
        assertEquals(133.9f, CCFoodManager.defaultManager().customFoods().get(0).getEnergyPerUnit(), 0.1f);
        host.act("back");

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomSportActivity.class));
        assertTrue(AppHost.texts(host.top()).contains("还没有自定义的记录"));
        // The sport screen reuses the food screen's button ids for opening and submitting its
        // form.
        host.act("tap:addcustomfood");
        // Submitting with nothing typed leaves the form on top, shows a toast and stores no
        // activity.
        host.act("tap:finishaddcustomfood");
        assertTrue(AppHost.texts(host.top()).contains("运动名称"));
        assertEquals("请输入要添加的食物", ShadowToast.getTextOfLatestToast());
        assertTrue(CCActivityManager.defaultManager().customActivities().isEmpty());
        for (String step : new String[]{"type:customsportname=跳绳", "type:customsporttime=20", "type:customsportenergy=200", "tap:finishaddcustomfood"}) host.act(step);
        assertEquals(Arrays.asList("自定义运动", "跳绳"), AppHost.texts(host.top()));
        // 200 kcal in 20 minutes, given back in kilojoules
        assertEquals(836, CCActivityManager.defaultManager().energyWithMinate(CCActivityManager.defaultManager().customActivities().get(0), new Date(), 20));
        host.act("back");

        // Rows as a sync brings them into the user's database.
        SQLiteContext db = CCUserManager.defaultManager().getDbContext();
        CustomFoodItem food = new CustomFoodItem();
        food.setName("自制蛋糕");
        food.setEnergyPerUnit(1500f);
        assertTrue(db.add(food));
        CustomActivityItem sport = new CustomActivityItem();
        sport.setName("瑜伽");
        sport.setMet(3);
        sport.setActivityIcon("");
        assertTrue(db.add(sport));

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomFoodActivity.class));
        // The row typed through the form comes first, then the one added to the database.
        assertEquals(Arrays.asList("自定义食物", "豆浆", "自制蛋糕"), AppHost.texts(host.top()));
        host.act("tap:addcustomfood");
        assertTrue(AppHost.texts(host.top()).containsAll(Arrays.asList("食物名称", "重量", "能量")));
        AppHost.shot(host.top(), "custom-food-form");
        // an empty form is not stored and stays open
        host.act("tap:finishaddcustomfood");
        assertTrue(AppHost.texts(host.top()).contains("食物名称"));
        // There are two foods: the one from the form and the one added to the database. The empty
        // submit added none.
        assertEquals(2, CCFoodManager.defaultManager().customFoods().size());
        host.act("back");

        host.start(new Intent(RuntimeEnvironment.getApplication(), CustomSportActivity.class));
        assertEquals(Arrays.asList("自定义运动", "跳绳", "瑜伽"), AppHost.texts(host.top()));
    }
}
