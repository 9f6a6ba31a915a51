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
        // One entry per stored id ref, in stored order. get(0) needs at least one food for each
        // id.
        List<FoodBean> cLData=new ArrayList<>();
        List<FoodIdRef> cL = appData.getFoodIdRefs();
        for (int i=0;i<cL.size();i++) {
            List<FoodBean> foodlist= dataSource.getFoodsById(cL.get(i).foodId);
            cLData.add(foodlist.get(0));
        }
        return cLData;
    }

    @Override
    protected List<FoodBean> searchItems(String keyword) {
        List<FoodBean> foodbeanList1 = appData.searchFoods(keyword, pageSize);
        List<FoodBean> foodbeanList2 = appData.searchMoreFoods(keyword, pageSize);
        // Results from searchMoreFoods follow searchFoods results. The first list must accept
        // addAll.
        foodbeanList1.addAll(foodbeanList2);
        return foodbeanList1;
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
