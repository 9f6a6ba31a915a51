/*
 * Supplies the food-specific parts of the generic SearchActivity: a query hint, default items
 * built from the stored food id references, and a keyword search that joins two result lists. It
 * also sets an initial count of 1 and CustomFoodActivity as the target class.
 */
package com.mellania.calorieCal.ui.addfood.searchchild;

import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.domain.FoodIdRef;
import com.mellania.calorieCal.ui.addfood.SearchActivity;
import com.mellania.calorieCal.ui.setting.CustomFoodActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFoodActivity extends SearchActivity<FoodBean> {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected String getQueryHint() {
        return "输入食物";
    }

    @Override
    protected List<FoodBean> getDefaultItems() {
        List<FoodBean> defaultFoods=new ArrayList<>();
        List<FoodIdRef> foodIdRefs = appData.getFoodIdRefs();
        for (int i=0;i<foodIdRefs.size();i++) {
            // Only the first match of each lookup is kept, so each referenced id must yield at
            // least one food.
            List<FoodBean> foodlist= dataSource.getFoodsById(foodIdRefs.get(i).foodId);
            defaultFoods.add(foodlist.get(0));
        }
        return defaultFoods;
    }

    @Override
    protected List<FoodBean> searchItems(String keyword) {
        List<FoodBean> foods = appData.searchFoods(keyword, pageSize);
        List<FoodBean> moreFoods = appData.searchMoreFoods(keyword, pageSize);
        // The plain search results come first, followed by the additional results. Each query is
        // given the same pageSize.
        foods.addAll(moreFoods);
        return foods;
    }

    @Override
    protected Integer getInitialCount() {
        return 1;
    }
    @Override
    protected Class getTargetClass() {
        return CustomFoodActivity.class;
    }
}
