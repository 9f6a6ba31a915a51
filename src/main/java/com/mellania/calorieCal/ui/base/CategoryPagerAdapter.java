/*
 * Serves pages from the given list by position; the list is kept as passed. FragmentPagerAdapter
 * keeps pages it created in the FragmentManager, so getItem is only asked for pages not already
 * added.
 */
package com.mellania.calorieCal.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The category pages of the older add-food screen, in the order given.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final List<CategoryPage> pages;

    public CategoryPagerAdapter(FragmentManager fm, List<CategoryPage> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
