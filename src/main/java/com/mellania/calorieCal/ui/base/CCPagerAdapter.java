/*
 * Pager adapter backed by a fragment list the caller supplies. The list reference is stored as
 * given, so later changes to it change the count and the pages. getItem returns the stored
 * instances rather than new ones. sendScreenName reports a page's class name to analytics, and a
 * position outside the list throws from List.get.
 */
package com.mellania.calorieCal.ui.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellania.calorieCal.service.analytics.CCAnalyticsService;

import java.util.List;

public class CCPagerAdapter extends FragmentPagerAdapter {


    private List<BaseFragment> mFragments;

    public CCPagerAdapter(FragmentManager fm, List<BaseFragment> mFragments) {
        super(fm);
        this.mFragments = mFragments;

    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return mFragments.get(position);
    }

    public void sendScreenName(int newPage) {
        BaseFragment fragment = getItem(newPage);
        CCAnalyticsService.getInstance().sendScreenName(fragment.getName());
    }
}
