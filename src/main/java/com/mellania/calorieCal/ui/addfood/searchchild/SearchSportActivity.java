/*
 * Supplies the exercise-specific parts of the generic SearchActivity: a query hint, no default
 * items, and a keyword search through appData limited by pageSize. It also sets an initial count
 * of 2 and CustomSportActivity as the target class.
 */
package com.mellania.calorieCal.ui.addfood.searchchild;

import com.mellania.calorieCal.domain.ExerciseBean;
import com.mellania.calorieCal.ui.addfood.SearchActivity;
import com.mellania.calorieCal.ui.setting.CustomSportActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchSportActivity extends SearchActivity<ExerciseBean> {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected String getQueryHint() {
        return "输入运动";
    }

    @Override
    protected List<ExerciseBean> getDefaultItems() {
        // Returns a new empty list, so no default exercises are offered.
        return new ArrayList<>();
    }

    @Override
    protected List<ExerciseBean> searchItems(String keyword) {
        return appData.searchSports(keyword,pageSize);
    }
    @Override
    protected Integer getInitialCount() {
        return 2;
    }
    @Override
    protected Class getTargetClass() {
        return CustomSportActivity.class;
    }
}
