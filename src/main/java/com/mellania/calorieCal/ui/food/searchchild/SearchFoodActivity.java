/*
 * Food search screen built on the generic SearchActivity. It supplies the input hint, the
 * custom-entry activity with its type code 1, and a history list built from stored records.
 * Keyword searches go to the discovery manager, and the returned request is kept in requestSearch.
 */
package com.mellania.calorieCal.ui.food.searchchild;

import com.mellania.calorieCal.models.logic.foodActivity.FoodHistoryItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.food.SearchActivity;
import com.mellania.calorieCal.ui.setting.CustomFoodActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFoodActivity extends SearchActivity<FoodInfo> {

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    protected String getSearchHint() {
        return "输入食物";
    }

    @Override
    protected Integer inputViewCustomClass() {
        return 1;
    }

    @Override
    protected Class newRecordInputViewActivity() {
        return CustomFoodActivity.class;
    }

    /**
     * Resolves each history entry's foodId to a stored FoodItem and wraps it in a FoodInfo,
     * keeping history order. Entries whose food lookup returns null are skipped, so the list can
     * be shorter than the history; for example, three entries with one unknown id give two
     * results.
     */
    @Override
    protected List<FoodInfo> recordHistory() {
        List<FoodInfo> foods = new ArrayList<>();
        List<FoodHistoryItem> histories = CCFoodManager.defaultManager().findRecordHistory();
        for (int i = 0; i < histories.size(); i++) {
            FoodItem item = CCFoodManager.defaultManager().findFoodById(histories.get(i).foodId);
            if (item != null) {
                FoodInfo info = new FoodInfo();
                info.setFoodItem(item);
                foods.add(info);
            }
        }
        return foods;
    }

    @Override
    protected void searchRecordForKeyword(String text, int page, int pageSize, CCAPIListener<List<FoodInfo>> listener) {
        // The base call runs first, then requestSearch is replaced with the new discovery request,
        // whose results are delivered to the same listener.
        super.searchRecordForKeyword(text, page, pageSize, listener);
        this.requestSearch = CCDiscoveryManager.defaultManager().searchFoodsForKeyword(text, page, pageSize, listener);
    }
}
