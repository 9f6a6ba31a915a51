/*
 * Stand-in for com.shizhefei.view.indicator.Indicator of shizhefei's ViewPagerIndicator
 * (com.shizhefei:ViewPagerIndicator, not served here). A view that
 * shows one tab view per page, marks one of them as selected, reports taps on a tab and tells an
 * OnTransitionListener how selected each tab is (1 = selected, 0 = not).
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    void setCurrentItem(int item);

    int getCurrentItem();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    /** Supplies the tab views of an Indicator. */
    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    /** Told when the user taps a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Told how far each tab view is selected: 1 for the selected tab, 0 for the others. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
