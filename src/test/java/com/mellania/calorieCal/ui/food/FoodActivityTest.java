/*
 * Tests the add-food flow end to end under Robolectric with a logged-in Driver. openFor taps a
 * meal's 添加 button on the home screen. Tapping a food opens a popup panel whose ruler is dragged
 * to set the amount: ThinView for grams, OneView for units. Confirming stores a DailyFoodItem that
 * both CCFoodManager and the sync log see. Other tests cover the brand page, paged server search
 * with its web-search row, a list laid out before it has an adapter, and lenient parsing of search
 * replies and cached brand foods.
 */
package com.mellania.calorieCal.ui.food;

import android.app.Activity;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.discovery.CCFoodSearchResponse;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.ui.food.addfoodview.OneView;
import com.mellania.calorieCal.ui.food.addfoodview.ThinView;
import com.mellania.calorieCal.ui.base.WebActivity;
import com.mellania.calorieCal.ui.home.Driver;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.util.GsonUtils;
import com.mellania.calorieCal.util.SPUtil;
import com.mellania.calorieCal.util.PopupFoodUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {
    /** Opens the add-food screen from the home screen's add button of the meal group (0 breakfast .. 3 snack). */
    static Activity openFor(Driver d, int meal) {
        Activity home = d.open(MainActivity.class);
        // Driver.all collects every view with the text 添加 in layout order, and the meal index
        // picks one. Index 2 opens the screen titled 添加晚餐.
        d.tap(Driver.all(home.getWindow().getDecorView(), "添加", new ArrayList<View>()).get(meal));
        return d.top();
    }

    /**
     * The ruler is the first child of birthView and is swapped when the unit changes, so it is
     * looked up again after each unit tap.
     */
    static View ruler(View panel) {
        return ((ViewGroup) panel.findViewById(R.id.birthView)).getChildAt(0);
    }

    @Test
    public void aFoodPickedFromItsCategoryIsMeasuredOnTheRulersStoredSyncedAndShownInItsMeal() throws Exception {
        Driver d = new Driver().login("13800000511");
        Activity food = openFor(d, 2);
        List<String> t = d.texts();
        assertEquals("[添加晚餐, 主食, 肉蛋奶, 水产, 蔬菜水果, 品牌]", t.subList(0, 6).toString());
        assertEquals("116大卡/100克", t.get(t.indexOf("米饭") + 1));
        d.tap("米饭");
        View panel = d.popup().getContentView();
        // The default serving is one bowl of 150 g, so the energy is 116 × 1.5 = 174.
        assertEquals("[米饭, 1碗/150克, 热量, 174]", AppHost.texts(panel).subList(1, 5).toString());
        d.tap(Driver.all(panel, "克", new ArrayList<View>()).get(0));
        assertTrue(ruler(panel) instanceof ThinView);
        d.drag(ruler(panel), 0.6f, 0.3f, 10);
        // Dragging the gram ruler from 60% to 30% of its width sets 129 g; 129 × 1.16 = 149.64,
        // shown as 150.
        assertEquals("[米饭, 129克, 热量, 150]", AppHost.texts(panel).subList(1, 5).toString());
        d.tap(Driver.all(panel, "碗", new ArrayList<View>()).get(0));
        assertTrue(ruler(panel) instanceof OneView);
        d.drag(ruler(panel), 0.6f, 0.3f, 10);
        // The same drag on the bowl ruler sets 4 bowls (4 × 150 = 600 g) and 4 × 174 = 696.
        assertEquals("[米饭, 4碗/600克, 热量, 696]", AppHost.texts(panel).subList(1, 5).toString());
        d.tap(panel.findViewById(R.id.confirm));

        assertEquals("1", ((TextView) food.findViewById(R.id.current_added_count)).getText());
        DailyFoodItem eaten = CCFoodManager.defaultManager().dailyFoodsOnDate(new Date()).get(0);
        // Meal type 3 comes from button index 2, and later index 0 gives type 1, so the stored
        // type is the index plus one. Quantity 4.0 counts bowls of unit 1.
        assertEquals("米饭 3 1 4.0", eaten.getName() + " " + eaten.getMealType() + " " + eaten.getUnitId() + " " + eaten.getQuantity());
        assertEquals("create DailyFood", d.syncLogs().get(0).operation + " " + d.syncLogs().get(0).type);
        d.back();
        int dinner = d.texts().indexOf("晚餐");
        // The dinner group on home now shows its suggested range, the 696 total and the rice row
        // as 4碗 and 696大卡.
        assertEquals("[晚餐, 建议220~298大卡, 696, 大卡, 米饭, 4碗, 696大卡]", d.texts().subList(dinner, dinner + 7).toString());
    }

    @Test
    public void theBrandListIsLaidOutBeforeItsAdapterIsSet() {
        PinnedHeaderExpandableListView list = new PinnedHeaderExpandableListView(RuntimeEnvironment.getApplication());
        // The list is measured and laid out at 400×400 with no adapter and is expected to end with
        // no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aFoodWithoutUnitsIsMeasuredOnTheGramRulerWithItsEnergyScaled() throws Exception {
        Driver d = new Driver().login("13800000514");
        Activity food = openFor(d, 0);
        PopupFoodUtil util = new PopupFoodUtil(food);
        FoodItem soup = new FoodItem();
        soup.setName("汤");
        soup.setEnergyPerUnit(418.4f);
        util.setFoodBean(soup);
        util.showPopupWindow(food.getWindow().getDecorView());
        View panel = d.popup().getContentView();
        // Drags the gram ruler because this food has no units.
        d.drag(ruler(panel), 0.6f, 0.3f, 10);
        // energy per 100 g scaled to the amount, and minutes at each activity's per-minute energy
        assertEquals("[汤, 159克, 热量, 159, 慢跑, 27分钟]", AppHost.texts(panel).subList(1, 7).toString());
    }

    @Test
    public void aBrandsFoodIsAddedFromTheBrandPage() throws Exception {
        Driver d = new Driver().login("13800000512");
        Activity food = openFor(d, 0);
        d.tap("品牌");
        d.tap("肯德基");
        assertTrue(d.top() instanceof BrandActivity);
        // The brand page first shows the number of dishes, then each dish name followed by its
        // energy per 100 g.
        assertEquals("[2个餐品, 吮指原味鸡, 245大卡/100克, 香辣鸡腿堡, 260大卡/100克]", d.texts().subList(0, 5).toString());
        d.tap("吮指原味鸡");
        View panel = d.popup().getContentView();
        // One piece of 110 g at 245 per 100 g gives 245 × 1.1 = 269.5, shown as 270.
        assertEquals("[吮指原味鸡, 1块/110克, 热量, 270]", AppHost.texts(panel).subList(1, 5).toString());
        d.tap(panel.findViewById(R.id.confirm));
        assertEquals(food, d.top());
        assertEquals("1", ((TextView) food.findViewById(R.id.current_added_count)).getText());
        // the system re-creates the screen with its pages, the brand page among them
        ActivityController<FoodActivity> again = Robolectric.buildActivity(FoodActivity.class).setup();
        ((ViewPager) again.get().findViewById(R.id.viewpager)).setCurrentItem(5, false);
        // The screen is re-created with page 5 selected, and its texts are still expected to
        // contain the brand name.
        assertTrue(AppHost.texts(again.recreate().get()).contains("肯德基"));
        DailyFoodItem eaten = CCFoodManager.defaultManager().dailyFoodsOnDate(new Date()).get(0);
        assertEquals("吮指原味鸡 肯德基 1", eaten.getName() + " " + eaten.getBrandName() + " " + eaten.getMealType());
        // Opening the brand again and backing out without a pick adds nothing, so the count stays
        // 1.
        d.tap("肯德基");
        d.back();
        assertEquals(food, d.top());
        assertEquals("1", ((TextView) food.findViewById(R.id.current_added_count)).getText());
    }

    @Test
    public void searchingPagesThroughTheServersFoodsAndTheLastRowOpensAWebSearch() throws Exception {
        Driver d = new Driver().login("13800000513");
        Activity food = openFor(d, 0);
        View search = food.findViewById(R.id.search_view);
        d.tap(search);
        ((EditText) search.findViewById(food.getResources().getIdentifier("android:id/search_src_text", null, null))).setText("鸡");
        d.settle(1500);
        ListView list = (ListView) food.findViewById(R.id.search_result).findViewById(R.id.listview);
        // 20 foods of the first page, the web search row and the list's loading footer
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("[鸡蛋, 144大卡/100克]", d.texts().subList(8, 10).toString());
        // Up to 10 upward drags scroll toward the web-search row. The count then grows from 22 to
        // 25, meaning 3 more foods after the first 20.
        for (int i = 0; i < 10 && !d.texts().contains("用百度搜索\"鸡\""); i++) d.drag(list, 0.5f, 0.9f, 0.5f, 0.1f, 10);
        assertEquals(25, list.getAdapter().getCount());
        d.tap("用百度搜索\"鸡\"");
        assertTrue(d.top() instanceof WebActivity);
        assertEquals("http://www.baidu.com/s?wd=鸡+卡路里", d.top().getIntent().getStringExtra("url"));
        d.back();
        // a longer keyword that matches nothing leaves only the web search row and the footer
        ((EditText) search.findViewById(food.getResources().getIdentifier("android:id/search_src_text", null, null))).setText("鸡zz");
        d.settle(1500);
        // The row count drops from 25 to 2, so the results of the earlier keyword are no longer
        // listed.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void searchEntriesWithoutATypeOrWithANullBrandAndACachedBrandWithoutFoodsAreRead() throws Exception {
        new Driver().login("13800000514");
        // The first entry has no type and the second has a null brandId. Parsing is expected to
        // succeed, and getFoodInfoList, reached by reflection, returns one food.
        CCFoodSearchResponse found = GsonUtils.getGson().fromJson("{data:{foods:[{item:{foodId:1}},"
                + "{type:'Food',item:{foodId:2,name:'米饭',energyPerUnit:485,isLiquid:0,brandId:null}}]}}", CCFoodSearchResponse.class);
        Object data = CCFoodSearchResponse.class.getField("data").get(found);
        Method foods = data.getClass().getMethod("getFoodInfoList");
        foods.setAccessible(true);
        assertEquals(1, ((List<?>) foods.invoke(data)).size());
        // A cached brand reply with empty data is saved under brand 1's key. foodsOfBrand is then
        // expected to return as many foods as libraryFoodsOfBrand does for that brand.
        SPUtil.getInstance().saveString("CCFoodManager_BrandFoods_1", "{ret:1,data:{}}");
        assertEquals(CCFoodManager.defaultManager().libraryFoodsOfBrand(1).size(), CCFoodManager.defaultManager().foodsOfBrand(1).size());
    }
}
