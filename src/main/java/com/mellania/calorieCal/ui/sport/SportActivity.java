/*
 * Builds the add-sport screen: a ViewPager with one fragment per activity category, and above it a
 * horizontal RecyclerView strip of category tabs sized so that ITEM_NUM tabs fill the screen
 * width. The two views are kept in step through shared fields. selectedIndex is the chosen
 * category, highLightIndex is that tab's slot inside the visible window, and the flags record
 * which view is currently driving. Paging the pager recolours the strip or scrolls it by one tab.
 * Tapping a tab jumps the pager. When a dragged strip comes to rest, the pager follows the tab
 * under the remembered slot. Touch masks swallow touches on one side while the other side is
 * moving. The selected tab is opaque white and the others are half-transparent.
 */
package com.mellania.calorieCal.ui.sport;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.manager.SystemBarTintManager;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityCategoryItem;
import com.mellania.calorieCal.service.data.CCActivityCategoryResponseDataListItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.BaseFragment;
import com.mellania.calorieCal.ui.base.CCPagerAdapter;
import com.mellania.calorieCal.ui.food.addfoodview.FilingRecyclerView;
import com.mellania.calorieCal.ui.food.searchchild.SearchSportActivity;
import com.mellania.calorieCal.ui.sport.sportfragment.ExerciseFragment;
import com.mellania.calorieCal.ui.sport.sportfragment.SportFragment;
import com.mellania.calorieCal.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportActivity extends SearchSportActivity {
    /**
     * Number of tabs visible across the screen width. getItemWidth divides the width by this, for
     * example 1080px / 5 = 216px per tab.
     */
    private static final int ITEM_NUM = 5;
    private List<CCActivityCategoryResponseDataListItem> listActivityCategory;
    private List<BaseFragment> mFragments;
    private ViewPager viewpager;
    private FilingRecyclerView tabIndicator;
    private CCPagerAdapter pageradapter;
    private TabAdapter tabAdapter;
    private LinearLayout viewpagerMask;
    private LinearLayout tabIndicatorMask;
    private boolean slideStatecan;
    /**
     * Duration passed to the strip's smoothScrollBy when the pager moves to a tab outside the
     * visible window.
     */
    private int durationX = 500;
    /**
     * Read by the pager mask's touch listener; when false, touches on the mask are consumed.
     */
    private boolean canViewpagerScroll = true;
    /**
     * Offset of the selected tab from the first visible tab, in the range 0 to ITEM_NUM - 1. It
     * lets a strip scroll select the page sitting in the same slot.
     */
    private int highLightIndex = 0;
    /**
     * Set when the pager is dragged, so the strip's next idle state does not reselect a page of
     * its own.
     */
    private boolean isScrollViewpager = false;
    private boolean canTabIndicatorScroll = true;
    /**
     * Maps each adapter position to the holder last bound there. Positions are never removed, so
     * an entry can point to a holder that now shows another tab.
     */
    private Map<Integer, TabAdapter.TabViewHolder> tabHolders = new HashMap<>();
    private TabAdapter.TabViewHolder holder;

    private OnTabClickListener mItemClickListener;
    /**
     * Set by a tab tap so that the resulting onPageSelected skips the strip logic.
     */
    private boolean isClickAction = false;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_search;
    }

    /**
     * Turns the strip's horizontal offset into the index of the first visible tab, rounded to the
     * nearest tab. With 216px tabs, an offset of 540 gives 2.5, which is not above 2.5, so the
     * result is 2. An offset of 560 gives about 2.59, so the result is 3.
     */
    private int getScrollPosition() {
        double scrollX = tabIndicator.computeHorizontalScrollOffset();    //获取标签栏向左偏移的x值
        double tabsScrolled = scrollX / tabAdapter.getItemWidth();
        if (tabsScrolled > (int) tabsScrolled + 0.5) {
            return (int) tabsScrolled + 1;
        } else {
            return (int) tabsScrolled;
        }
    }

    private void highLight(View tab) {
        ImageView imageView = (ImageView) tab
                .findViewById(R.id.iv);
        TextView textView = (TextView) tab
                .findViewById(R.id.tv);

        ImageUtils.setImageAlpha(imageView, 1);
        textView.setTextColor(0xFFFFFFFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pager fragments and tabs are both built from this one list, so page i and tab i always
        // refer to the same category.
        listActivityCategory = CCActivityManager.defaultManager().activityCategories();

        final TextView title = (TextView) findViewById(R.id.titlesetting);
        title.setText("添加运动");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(false);

        // initData must run before the pager adapter is created, because it fills mFragments.
        initData();
        pageradapter = new CCPagerAdapter(getSupportFragmentManager(),
                mFragments);     //给viewPager 设置adapter


        viewpagerMask = (LinearLayout) findViewById(R.id.viewpager_mask);
        // Returning true consumes the touch at the mask while the strip is being dragged;
        // returning false lets it pass on.
        viewpagerMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!canViewpagerScroll) {
                    return true;
                }
                return false;
            }
        });
        ImageButton returnhome = (ImageButton) findViewById(R.id.returnhome);
        returnhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SportActivity.this.finish();

            }
        });
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(pageradapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging the pager marks the pager as the driver and locks the strip. Going idle
                // unlocks the strip again; settling changes nothing.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        canTabIndicatorScroll = true;
                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrollViewpager = true;
                        canTabIndicatorScroll = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                }

            }

            @Override
            public void onPageSelected(int position) {
                pageradapter.sendScreenName(position);

                if (!isClickAction) {
                    // For example, with firstVisible 2 the window covers tabs 2 to 6, and page 4
                    // gives highLightIndex 2.
                    int firstVisible = getScrollPosition();
                    lastSelectedIndex = selectedIndex;

                    // At most ITEM_NUM tabs are visible, starting at index firstVisible; when the new page's
                    // tab is inside that window only the colours change.
                    if (position >= firstVisible && position < firstVisible + ITEM_NUM) {    //目标页对应的标签在可见范围内
                        resetTextViewColor();
                        selectedIndex = position;
                        highLightIndex = position - firstVisible;
                        highLightTabColor(selectedIndex);
                    } else {
                        //LastSelectedIndex和selectedIndex在滑动时的更新
                        if (position > selectedIndex) {
                            // Outside the window, the strip scrolls by exactly one tab width
                            // toward the new page, for example from tabs 0–4 to 1–5 when page 5 is
                            // selected. The highlight is applied when the strip goes idle.
                            selectedIndex = position;
                            tabIndicator.smoothScrollBy(tabAdapter.getItemWidth(), 0,
                                    durationX);
                        } else if (position < selectedIndex) {
                            selectedIndex = position;
                            tabIndicator.smoothScrollBy(-tabAdapter.getItemWidth(), 0,
                                    durationX);
                        }
                        resetTextViewColor();
                    }
                }
                // Cleared on every selection, so only the selection that the tap caused is
                // skipped.
                isClickAction = false;
            }
        });


        tabIndicatorMask = (LinearLayout) findViewById(R.id.tabindicator_mask);
        tabIndicatorMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Strip touches are consumed while the pager is being dragged.
                if (!canTabIndicatorScroll) return true;
                return false;
            }
        });

        tabAdapter = new TabAdapter();
        tabIndicator = (FilingRecyclerView) findViewById(R.id.tabindicator);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabIndicator.setLayoutManager(manager);
        tabIndicator.setAdapter(tabAdapter);

        // Gives the strip the tab width and count it works with; both must match what TabAdapter
        // lays out.
        tabIndicator.setItemWidth(tabAdapter.getItemWidth());       //传入初始化的参数
        tabIndicator.setItemCount(tabAdapter.getItemCount());


        tabAdapter.setOnItemClickListener(new OnTabClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the page already shown selects no page, so nothing would reset the flag.
                isClickAction = position != viewpager.getCurrentItem();

                // Recomputes highLightIndex from the current scroll, so a later strip scroll keeps
                // the tapped tab's slot. setCurrentItem without animation then triggers
                // onPageSelected, which only clears isClickAction.
                resetTextViewColor();
                selectedIndex = position;
                highLightIndex = position - getScrollPosition();
                highLightTabColor(selectedIndex);
                viewpager.setCurrentItem(selectedIndex, false);
            }
        });


        tabIndicator.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    //静止，isScrollViewPager设置为true，通过了上一个判断，isScrollViewPager置false
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Reached only when the user dragged the strip. The page becomes the tab
                        // in the remembered slot; for example, highLightIndex 1 with the strip now
                        // starting at tab 3 selects page 4.
                        if (!isScrollViewpager) {
                            int firstVisible = getScrollPosition();
                            selectedIndex = firstVisible + highLightIndex;
                            viewpager.setCurrentItem(selectedIndex, false);
                        }
                        // Runs in both cases, after colours were reset while settling.
                        highLightTabColor(selectedIndex);
                        isScrollViewpager = false;    //viewpager恢复初始状态
                        canViewpagerScroll = true;  //默认可以让viewpager滑动
                        canTabIndicatorScroll = true;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //滑动过程中让viewpager不能滑动
                        isScrollViewpager = false;
                        //记录触摸事件发生时viewpager的位置
                        lastSelectedIndex = selectedIndex;
                        canViewpagerScroll = false;
                        canTabIndicatorScroll = false;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // All visible tabs are dimmed during settling; the idle case restores the
                        // selected one.
                        resetTextViewColor();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrollViewpager = false;
                    canViewpagerScroll = true;
                    canTabIndicatorScroll = true;
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Removes the strip's scroll listeners so no idle callback changes the page once the
        // activity is finishing.
        tabIndicator.clearOnScrollListeners();
    }

    @Override
    protected void onDestroy() { //容器销毁后清空监听事件
        super.onDestroy();
        tabIndicator.clearOnScrollListeners();
    }

    /**
     * Sets or clears only the translucent status bar bit, leaving the other window flags as they
     * are.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initData() {
        mFragments = new ArrayList<BaseFragment>();
        if (listActivityCategory != null) {
            for (CCActivityCategoryResponseDataListItem item : listActivityCategory) {
                // Category id 6 gets an ExerciseFragment built from the brand list; every other
                // category gets a SportFragment built from its id and activity list.
                if (item.getActivityCategory().getCategoryId() == 6)
                    mFragments.add(new ExerciseFragment(item.getBrandInfoList()));
                else
                    mFragments.add(new SportFragment(item.getActivityCategory().getCategoryId(), item.getActivityInfoList()));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void resetTextViewColor() {
        // Walks only the item views currently attached to the strip, two levels down, and dims
        // every TextView and ImageView it finds. Items bound later get their colours in
        // onBindViewHolder instead.
        int count = tabIndicator.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = tabIndicator.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int groupCount = vg.getChildCount();
                for (int j = 0; j < groupCount; j++) {
                    View child = vg.getChildAt(j);
                    if (child instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) child;
                        int childcount = linearLayout.getChildCount();
                        for (int k = 0; k < childcount; k++) {
                            View innerChild = linearLayout.getChildAt(k);
                            if (innerChild instanceof TextView) {
                                ((TextView) innerChild).setTextColor(0x80FFFFFF);
                            }
                            if (innerChild instanceof ImageView) {
                                ImageUtils.setImageAlpha((ImageView) innerChild, 0.5f);
                            }
                        }
                    }

                }

            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void highLightTextView(int position) {
        // position is an index among the attached child views, not an adapter position. Once the
        // strip has scrolled, the two differ.
        View view = tabIndicator.getChildAt(position);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int countview = group.getChildCount();

            for (int k = 0; k < countview; k++) {
                View child = group.getChildAt(k);
                if (child instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    int childcount = linearLayout.getChildCount();
                    for (int m = 0; m < childcount; m++) {
                        View innerChild = linearLayout.getChildAt(m);
                        if (innerChild instanceof TextView) {
                            ((TextView) innerChild).setTextColor(0xFFFFFFFF);
                        }

                        if (innerChild instanceof ImageView) {
                            ImageUtils.setImageAlpha((ImageView) innerChild, 1);
                        }
                    }
                }

            }

        }

    }

    /**
     * Restores the opaque white state through the holder found for an adapter position.
     */
    void highLightTabColor(int position) {
        // tabHolders holds the holder last bound at each adapter position; a recycled holder may now
        // show another tab, and an unbound position does nothing.
        holder = tabHolders.get(position);        //根据holder里的position记录对应的布局相对应
        if (holder != null) {
            ImageUtils.setImageAlpha(holder.getImageView(), 1);
            holder.getTextView().setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * The reverse of highLightTabColor: half alpha and 50% white text.
     */
    void clearTabColor(int position) {
        holder = tabHolders.get(position);
        if (holder != null) {
            ImageUtils.setImageAlpha(holder.getImageView(), 0.5f);
            holder.getTextView().setTextColor(0x80FFFFFF);
        }
    }


    class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        private int mHighlight = -1;        //存那几个需要更新
        private ActivityCategoryItem category;

        public TabAdapter() {
        }

        private boolean isSelected(int position) {
            return mHighlight == position;
        }

        public void highlightItem(int position) {
            mHighlight = position;

            for (int i = position - 2; i <= position + 2; i++) {
                notifyItemChanged(i);
            }
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.title_item, parent, false);
            // Each tab's width is forced to the screen width divided by ITEM_NUM, so exactly
            // ITEM_NUM tabs fill a screen.
            v.getLayoutParams().width = getItemWidth();

            return new TabViewHolder(v, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            // Records which holder now shows this position, for highLightTabColor and
            // clearTabColor.
            tabHolders.put(position, holder);
            category = listActivityCategory.get(position).getActivityCategory();
            holder.getTextView().setText(category.getName());
            ImageUtils.setImageResource(holder.getImageView(), category.getIcon());

            // Binding applies the selected or dimmed state, so tabs that scroll into view match
            // selectedIndex.
            if (position == selectedIndex) {
                ImageUtils.setImageAlpha(holder.getImageView(), 1);
                holder.getTextView().setTextColor(0xFFFFFFFF);
            } else {
                holder.getTextView().setTextColor(0x80FFFFFF);
                ImageUtils.setImageAlpha(holder.getImageView(), 0.5f);
            }
        }

        @Override
        public int getItemCount() {  //返回列表的长度
            return listActivityCategory.size();
        }

        public int getItemWidth() {      //返回单个标签的宽度
            // Integer division, so leftover pixels are dropped; for example, 1082 / 5 gives 216
            // and leaves 2px unused.
            return getApplication().getResources().getDisplayMetrics().widthPixels / ITEM_NUM;
        }

        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv;
            private ImageView iv;
            private OnTabClickListener mListener;

            public TabViewHolder(View itemView, OnTabClickListener listener) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                mListener = listener;
                itemView.setOnClickListener(this);
            }

            public ImageView getImageView() {
                return iv;
            }

            public TextView getTextView() {
                return tv;
            }

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getPosition gives the adapter position at the moment of the click.
                    mListener.onItemClick(v, getPosition());
                }
            }

        }

        public void setOnItemClickListener(OnTabClickListener listener) {
            // The listener is stored in the activity field and read in onCreateViewHolder, so
            // holders created before this call keep a null listener and ignore taps.
            mItemClickListener = listener;
        }

    }


    public static interface OnTabClickListener {
        public void onItemClick(View view, int position);
    }

}
