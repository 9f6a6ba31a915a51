/*
 * Sport search screen on the generic SearchActivity, with its own hint, the custom-sport activity
 * and type code 2; keyword searches are sent to the discovery manager's activity search and the
 * request is kept in requestSearch.
 */
package com.mellania.calorieCal.ui.food.searchchild;

import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.discovery.CCDiscoveryManager;
import com.mellania.calorieCal.ui.food.SearchActivity;
import com.mellania.calorieCal.ui.setting.CustomSportActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchSportActivity extends SearchActivity<ActivityInfo> {

    @Override
    public int getLayoutResID() {
        return 0;
    }

    @Override
    protected String getSearchHint() {
        return "输入运动";
    }

    @Override
    protected Integer inputViewCustomClass() {
        return 2;
    }

    @Override
    protected Class newRecordInputViewActivity() {
        return CustomSportActivity.class;
    }

    @Override
    protected List<ActivityInfo> recordHistory() {
        // No stored history is read, so this screen always starts with an empty history list.
        return new ArrayList<ActivityInfo>();
    }

    @Override
    protected void searchRecordForKeyword(String text, int page, int pageSize, CCAPIListener<List<ActivityInfo>> listener) {
        // Base call first, then requestSearch holds the activity search request whose results go
        // to the caller's listener.
        super.searchRecordForKeyword(text, page, pageSize, listener);
        this.requestSearch = CCDiscoveryManager.defaultManager().searchActivitiesForKeyword(text, page, pageSize, listener);
    }
}
