/*
 * The watch's main screen: a ViewPager of three pages in the fixed order First, Second, Third. A
 * private PagerAdapter adds each fragment to the pager through one FragmentTransaction per update
 * pass and commits it in finishUpdate. It never removes a page, so each fragment is created once
 * and kept.
 */
package com.mellania.calorieCal.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.fragment.BaseFragment;
import com.mellania.calorieCal.ui.fragment.FirstFragment;
import com.mellania.calorieCal.ui.fragment.SecondFragment;
import com.mellania.calorieCal.ui.fragment.ThirdFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's main screen, opened by LoadingActivity once the phone has answered: a pager of the
 * three pages, which read the totals from DataSource.
 */
public class MainActivity extends BaseActivity {

    /**
     * Shared with PageAdapter; the list order is the page order.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_main);
        fragments.add(new FirstFragment());
        fragments.add(new SecondFragment());
        fragments.add(new ThirdFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pages);
        // With three pages the limit is 2, so every page stays within reach of the shown one.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new PageAdapter());
    }

    /**
     * Puts each page's fragment into the pager once, the way FragmentPagerAdapter does for
     * support fragments.
     */
    private class PageAdapter extends PagerAdapter {
        private FragmentTransaction transaction;

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            // A fragment already added is only returned, so the pager reusing a page does not add
            // it twice.
            if (!fragment.isAdded()) {
                // Adds made in one update pass share this transaction until finishUpdate commits
                // it.
                if (transaction == null) {
                    transaction = getFragmentManager().beginTransaction();
                }
                transaction.add(container.getId(), fragment);
            }
            return fragment;
        }

        /**
         * Left empty so pages are never detached; the fragments stay added for the life of the
         * screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                // Runs the adds at once so each fragment's view exists when isViewFromObject
                // compares it.
                getFragmentManager().executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
