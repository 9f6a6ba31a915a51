/*
 * Hosts the main screen: four fragment pages in a pager that cannot be swiped, driven by a fixed
 * row of icon tabs. onCreate joins the pager and indicator in an IndicatorViewPager and gives it a
 * TabAdapter that builds one fragment and one ImageView per page. It then installs two listeners.
 * The transition listener sets each tab view to full or half opacity. The page-change listener
 * sends the pager back to the previous item when the current item equals positionOfAdd. An
 * offscreen limit of 4 keeps every page alive once created.
 */
package com.mellania.calorieCal.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.CCBaseActivity;
import com.mellania.calorieCal.ui.discovery.CCDiscoveryFragment;
import com.mellania.calorieCal.ui.home.CCMainFragment;
import com.mellania.calorieCal.ui.personal.CCPersonalFragment;
import com.mellania.calorieCal.ui.statistics.CCStatisticsFragment;
import com.mellania.calorieCal.util.DensityUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

public class CCMainTabActivity extends CCBaseActivity{

    /**
     * Kept as a field because the page-change listener needs it to move back to the previous tab.
     */
    private IndicatorViewPager indicatorViewPager;
    private View viewAdd;
    private LayoutInflater inflater;

    /**
     * Page indices used by getFragmentForPage. They must follow the order of tabIcons, since
     * getCount and getViewForTab index that array by position.
     */
    private static final int positionOfMain = 0;
    private static final int positionOfRecipe = 1;
    private static final int positionOfStatistics = 2;
    private static final int positionOfPersonal = 3;
    /**
     * -2 lies outside the 0..3 range of positions that getCount gives the pager.
     */
    private static final int positionOfAdd = -2; //加号不是一个tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        // With scrolling off, pages change only through the tab indicator.
        viewPager.setCanScroll(false);
        // With four pages, a limit of 4 keeps every created fragment alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);
        indicatorViewPager=new IndicatorViewPager(indicatorView,viewPager);
        indicatorViewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        indicatorViewPager.setIndicatorOnTransitionListener(new Indicator.OnTransitionListener() {
            @Override
            public void onTransition(View view, int position, float positionOffset) {
                // An offset of exactly 1 gives full opacity. Every other value, including one
                // partway through a transition, gives 0.5, the same alpha getViewForTab starts
                // each icon with.
                if (positionOffset == 1){
                    view.setAlpha(1f);
                }else{
                    view.setAlpha(0.5f);
                }
            }
        });

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Acts only when the index actually changed. Passing false jumps straight back to
                // preItem without a smooth scroll.
                if (currentItem == positionOfAdd && preItem != currentItem){
                    indicatorViewPager.setCurrentItem(preItem,false);//重置当前tab页
                }
            }
        });
    }

    /**
     * The page count comes from tabIcons, so adding a tab means adding an icon and a matching
     * branch in getFragmentForPage.
     */
    private class TabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /** tabs showed images resources*/
        private int[] tabIcons = new int[] {R.drawable.tabbar_home,R.drawable.tabbar_recipe, R.drawable.tabbar_statistics, R.drawable.tabbar_personal};

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabIcons.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call creates a new fragment. An index that matches none of the four constants
            // yields a plain empty Fragment.
            if (position == positionOfMain){
                return new CCMainFragment();
            }else if (position == positionOfRecipe){
                return new CCDiscoveryFragment();
            }else if (position == positionOfPersonal){
                return  new CCPersonalFragment();
            }if (position == positionOfStatistics){
                return new CCStatisticsFragment();
            }
            return new Fragment();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Only a new view gets layout params, padding and scale type. The icon, alpha and
            // visibility below are reset on every call, so a recycled view is redrawn for its new
            // position.
            if (convertView == null) {
                ImageView view = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                int padding10 = DensityUtil.dip2px(getApplicationContext(),10);
                view.setPadding(padding10, padding10, padding10, padding10);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setLayoutParams(params);
                convertView = view;
            }
            ImageView imageView = (ImageView) convertView;
            // Every tab starts dimmed; the transition listener raises the selected one to full
            // opacity.
            imageView.setAlpha(0.5f);
            // position indexes tabIcons directly, so it must stay below getCount.
            imageView.setImageResource(tabIcons[position]);
            if (position == positionOfAdd){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }
            return imageView;
        }
    }
}
