/*
 * Builds the add-food screen for one meal. It reads the meal type from the intent, colours and
 * titles the header, loads that meal's food categories and creates one fragment per category in a
 * ViewPager. Above the pager sits a horizontal RecyclerView strip of category tabs, each one fifth
 * of the screen wide. Pager and strip keep each other in step through shared fields: selectedIndex
 * (not declared here), highLightIndex, isClickAction, isScrollViewpager and canTabIndicatorScroll.
 * Page changes scroll and recolour the strip, while tab taps and a settled strip choose the page.
 * listFoodCategory must be loaded before initData, and initData must run before the pager adapter
 * is built.
 */
package com.mellania.calorieCal.ui.food;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.manager.SystemBarTintManager;
import com.mellania.calorieCal.models.logic.foodActivity.FoodCategoryItem;
import com.mellania.calorieCal.service.data.CCFoodCategoryResponseDataListItem;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.BaseFragment;
import com.mellania.calorieCal.ui.base.CCPagerAdapter;
import com.mellania.calorieCal.ui.food.addfoodview.FilingRecyclerView;
import com.mellania.calorieCal.ui.food.foodfragment.BrandFragment;
import com.mellania.calorieCal.ui.food.foodfragment.FoodFragment;
import com.mellania.calorieCal.ui.food.searchchild.SearchFoodActivity;
import com.mellania.calorieCal.util.ImageUtils;
import com.mellania.calorieCal.util.ShowPopupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This following is a tab indicator structure. There are viewpager and tabIndicator.
 * These two views are connect reference to each other.
 */
public class FoodActivity extends SearchFoodActivity {

    /**
     * Intent extra holding the meal type; onCreate falls back to 1 when it is absent.
     */
    public static final String EXTRA_KEY_MEAL_TYPE = "mealType";

    /**
     * Number of tabs that fit across the screen; it sets the tab width and the size of the visible
     * window checked in onPageSelected.
     */
    private static final int ITEM_NUM = 5;// The constant is used to indicate the display tab number

    private int mealType;
    private LinearLayout tabIndicatorMask;
    private LinearLayout viewpagerMask;
    private boolean slideStatecan;
    /**
     * Passed as the duration argument of each one-tab smoothScrollBy in onPageSelected.
     */
    private int durationX = 500;// The tab indicator scroll duration
    /**
     * Fixed count handed to the strip through setItemCount; it is not derived from
     * listFoodCategory.
     */
    private int ITEM_COUNT = 18;
    private boolean canViewpagerScroll = true;
    /**
     * Offset of the selected tab from the first tab position given by getScrollPosition. When the
     * strip settles, this offset is added back to pick the page.
     */
    private int highLightIndex = 0; // 记住当前高亮的textView索引
    /**
     * Set while the pager is being dragged by a finger, so the strip's idle handler does not also
     * push a page of its own.
     */
    private boolean isScrollViewpager = false;
    /**
     * While false, the mask's touch listener consumes touches, so the strip cannot be dragged
     * while the pager is being dragged.
     */
    private boolean canTabIndicatorScroll = true;
    /**
     * Position-to-holder map filled in onBindViewHolder and read by clearTabColor and
     * highLightTabColor.
     */
    private Map<Integer, TabAdapter.TabViewHolder> tabHolders = new HashMap<Integer, TabAdapter.TabViewHolder>();
    private TabAdapter tabAdapter;
    private FilingRecyclerView tabIndicator;
    private ViewPager viewpager;
    private CCPagerAdapter pageradapter;
    private TabAdapter.TabViewHolder holder;
    /**
     * Set by a tab tap so that the following onPageSelected skips its own strip sync;
     * onPageSelected clears it again.
     */
    private boolean isClickAction = false;//判断是否是点击事件
    private boolean IndicatorScrollDirection = true;//true 向左 false 向右
    private OnTabClickListener mItemClickListener;
    /**
     * One entry per tab and per page; the same index selects both.
     */
    private List<CCFoodCategoryResponseDataListItem> listFoodCategory;
    private List<BaseFragment> mFragments;

	/**
	 * Returns the ceiling of scroll offset divided by tab width, which is the first tab not partly
	 * scrolled off the left edge. With 216-pixel tabs, offset 324 gives 1.5 and rounds up to 2,
	 * offset 432 gives exactly 2, and offset 0 gives 0.
	 */
	private int getScrollPosition() {
        double scrollX = tabIndicator.computeHorizontalScrollOffset();
        double currentPositionF = scrollX / tabAdapter.getItemWidth();
        int position = (int) currentPositionF;
        if (currentPositionF > position) {
            position++;
        }
        return position;
    }

    /**
     * Builds mFragments in the same order as listFoodCategory, so page i belongs to category i. A
     * null list leaves the fragment list empty.
     */
    private void initData() {
        mFragments = new ArrayList<>();
        if (listFoodCategory != null) {
            for (CCFoodCategoryResponseDataListItem categoryItem : listFoodCategory) {
                // Category id 17 gets a BrandFragment built from its brand list; every other
                // category gets a FoodFragment with its id and food list.
                if (categoryItem.getFoodCategory().getCategoryId() == 17) {
                    mFragments.add(new BrandFragment(categoryItem.getBrandInfoList()));

                } else {
                    mFragments.add(new FoodFragment(categoryItem.getFoodCategory().getCategoryId(), categoryItem.getFoodInfoList()));

                }
            }
        }

    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the target; onCreate calls this only on
     * KitKat or later.
     */
    @TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// getAttributes returns the layout params, and setAttributes applies the changed flags to
		// the window.
		win.setAttributes(winParams);
	}

	/**
	 * Dims a tab by setting its icon to half alpha and its text to half-transparent white.
	 */
	void clearTabColor(int index) { // textView style clear
		// tabHolders only holds positions that have been bound, so a tab that was never shown has no
		// holder here.
		holder = tabHolders.get(index); // holder可能是null
		// A holder since rebound to another position is skipped; its rebinding styles it.
		if (holder != null && holder.getAdapterPosition() == index) {
            ImageUtils.setImageAlpha(holder.getImageView(), 0.5f);
            holder.getTextView().setTextColor(0x80ffffff);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The strip's scroll listeners are removed here as well as in onDestroy, so strip
		// callbacks stop changing the shared selection state while the screen closes.
		tabIndicator.clearOnScrollListeners();
	}

    @Override
    public int getLayoutResID() {
        return R.layout.activity_search;
    }

    /**
     * Shows one tab at full alpha with opaque white text; as in clearTabColor, a missing holder or
     * one rebound to another position is skipped.
     */
    void highLightTabColor(int index) { // textView style set
		holder = tabHolders.get(index); // holder可能是null
		if (holder != null && holder.getAdapterPosition() == index) {
            ImageUtils.setImageAlpha(holder.getImageView(), 1f);
            holder.getTextView().setTextColor(0xffffffff);


		}
	}

	/**
	 * Walks one attached strip child by child index, not by adapter position, and brightens every
	 * TextView and ImageView inside its LinearLayout children.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void highLightTextView(int position) {

		View mView = tabIndicator.getChildAt(position);
		if (mView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) mView).getChildCount(); i++) {
				View label = ((ViewGroup) mView).getChildAt(i);
				if (label instanceof LinearLayout) {
					LinearLayout linearLayout = (LinearLayout) label;
					for (int j = 0; j < linearLayout.getChildCount(); j++) {
						View innerChild = linearLayout.getChildAt(j);
						if (innerChild instanceof TextView) {
							((TextView) innerChild).setTextColor(0xffffffff);
						}
                        if (innerChild instanceof ImageView) {
                            ImageUtils.setImageAlpha(((ImageView) innerChild), 1f);
                        }
					}
				}

			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The meal type is also stored statically on ShowPopupUtil, so the food popups opened from
        // the pages can read it.
        mealType = getIntent().getIntExtra(EXTRA_KEY_MEAL_TYPE, 1);

        int relatedTitle = 0;
        int relatedBgColor = 0;
        ShowPopupUtil.currentMealType = mealType;
        // Meal types 1 to 4 map to breakfast, lunch, dinner and snack header colours and titles.
        switch (mealType) {
            case 1:
                relatedBgColor = R.color.bg_head_breakfast;
                relatedTitle = R.string.food_breakfast;
                break;
            case 2:
                relatedBgColor = R.color.bg_head_lunch;
                relatedTitle = R.string.food_lunch;
                break;
            case 3:
                relatedBgColor = R.color.bg_head_dinner;
                relatedTitle = R.string.food_dinner;
                break;
            case 4:
                relatedBgColor = R.color.bg_head_snack;
                relatedTitle = R.string.food_snake;
                break;
            default:
                break;

        }
        // A meal type outside 1 to 4 leaves both ids at 0, so the background is not set;
        // relatedTitle stays 0 as well, and getString(0) below will fail.
        if (relatedBgColor > 0) {
            findViewById(R.id.title_container).setBackgroundResource(relatedBgColor);
        }
        // Must be loaded before initData, which builds the fragments from this list.
        listFoodCategory = CCFoodManager.defaultManager().foodCategories(mealType);
        TextView title = (TextView) findViewById(R.id.titlesetting);


        // The title is the add-record string followed by the meal name.
        title.setText(getString(R.string.add_record) + getString(relatedTitle));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// The tint manager is created with status bar tint switched off.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(false);

		findViewById(R.id.returnhome).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoodActivity.this.finish();
			}
		});

        initData();
        // The pager adapter receives the fragment list that initData has just built.
        pageradapter = new CCPagerAdapter(getSupportFragmentManager(),mFragments);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(pageradapter);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Pager states are 0 for idle and 1 for dragging; state 2 (settling) changes
                // nothing here.
                switch (state) {
                    case 0: // 静止(无论是viewpager自动滚动，还是惯性滚动stop)
                        canTabIndicatorScroll = true;
                        break;

                    case 1: // 手指拖动
                        isScrollViewpager = true;
                        canTabIndicatorScroll = false;
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Called repeatedly during a swipe; it keeps the strip moving toward the current
                // page and sets selectedIndex to the page at the left edge.
                tabIndicator.smoothScrollToPosition(position);
                selectedIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                pageradapter.sendScreenName(position);
                if (!isClickAction) {
                    Log.d("OnPageChangeListener", "onPageSelected position="
                                    + position);
                    // currentItem is the first visible tab position. With currentItem 2, page 4
                    // falls inside the window 2 to 6, so it is highlighted directly with
                    // highLightIndex 2.
                    int currentItem = getScrollPosition();
                    lastSelectedIndex = selectedIndex;
                    // Page 8 with currentItem 2 falls outside the window, so the strip scrolls one
                    // tab width toward it. In that case the highlight is applied later, when the
                    // strip's idle handler calls highLightTabColor.
                    if (position >= currentItem && position < (currentItem + ITEM_NUM)) {
                        resetTextViewColor();
                        selectedIndex = position;

                        highLightIndex = selectedIndex - currentItem;
                        Log.d("tabhighLightIndex", "highLightIndex="
                                + highLightIndex);
                        highLightTabColor(selectedIndex);
                    } else {
                        if (position > selectedIndex) {//向右滑
                            selectedIndex = position;
                            tabIndicator.smoothScrollBy(tabAdapter.getItemWidth(), 0, durationX);

                        } else if (position < selectedIndex) {//向左滑
                            selectedIndex = position;
                            tabIndicator.smoothScrollBy(-tabAdapter.getItemWidth(), 0, durationX);
                        }
                        resetTextViewColor();
                    }
                }
                isClickAction = false;
            }
        });
        tabIndicatorMask = (LinearLayout) findViewById(R.id.tabindicator_mask);
        // Returning true consumes the touch on the mask, so touches are blocked only while
        // canTabIndicatorScroll is false.
        tabIndicatorMask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return !canTabIndicatorScroll;
            }
        });

        // The adapter is created first because the strip setup below needs getItemWidth.
        tabAdapter = new TabAdapter();

        tabIndicator = (FilingRecyclerView) findViewById(R.id.tabindicator);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        tabIndicator.setLayoutManager(layoutmanager);
        tabIndicator.setAdapter(tabAdapter);
        tabIndicator.setItemWidth(tabAdapter.getItemWidth());
        tabIndicator.setItemCount(ITEM_COUNT);
		// Each holder copies mItemClickListener when it is created. The listener therefore has to
		// be set here in onCreate, before the first layout creates the tab holders.
		tabAdapter.setOnItemClickListener(new OnTabClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Tapping the page already shown selects no page, so nothing would reset the flag.
				isClickAction = position != viewpager.getCurrentItem();
				resetTextViewColor();
				selectedIndex = position;
				// Records the tapped tab's offset within the visible window, so a later settle of
				// the strip keeps the same page.
				highLightIndex = selectedIndex - getScrollPosition();
				highLightTabColor(selectedIndex);
                // Switches without animation; the resulting onPageSelected sees isClickAction and
                // leaves the strip alone.
                viewpager.setCurrentItem(selectedIndex, false);
            }
        });

        tabIndicator.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // Strip states are 0 for idle, 1 for dragging and 2 for settling.
                switch (scrollState) {
                    case 0://静止
                        if (!isScrollViewpager) {
                            // When the strip scrolled on its own, the page at the same window
                            // offset is chosen. For example, highLightIndex 1 with the strip
                            // settled at position 4 selects page 5.
                            int currentPosition = getScrollPosition();
                            selectedIndex = currentPosition + highLightIndex;
                            viewpager.setCurrentItem(selectedIndex, false);
                        }
                        highLightTabColor(selectedIndex);
                        isScrollViewpager = false;
                        canViewpagerScroll = true;
                        canTabIndicatorScroll = true;
                        break;
                    // The block after the switch runs right after this case, so for a drag both
                    // flags end up true again. Only lastSelectedIndex and the cleared
                    // isScrollViewpager last.
                    case 1://拖动状态
                        isScrollViewpager = false;
                        lastSelectedIndex = selectedIndex;
                        canViewpagerScroll = false;
                        canTabIndicatorScroll = false;
                        break;
                    case 2://滑行状态
                        // All attached tabs are dimmed while the strip settles; the idle state
                        // then highlights the chosen tab.
                        resetTextViewColor();
                        break;
                }
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrollViewpager = false;
                    canViewpagerScroll = true;
                    canTabIndicatorScroll = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
                tabIndicator.computeHorizontalScrollOffset();
                // Direction follows the sign of dx, and dx 0 leaves the last direction unchanged.
                if (dx > 0) {
                    IndicatorScrollDirection = true;
                } else if (dx < 0) {
                    IndicatorScrollDirection = false;
                }
            }
        });

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabIndicator.clearOnScrollListeners();
	}

    /**
     * Dims every tab view currently attached to the strip. Tabs that are not attached get their
     * colours from selectedIndex when they are next bound.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void resetTextViewColor() {
        // 恢复原状
        for (int i = 0; i < tabIndicator.getChildCount(); i++) {
            View mView = tabIndicator.getChildAt(i);
            if (mView instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) mView).getChildCount(); j++) {
                    View label = ((ViewGroup) mView).getChildAt(j);
                    if (label instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) label;
                        for (int k = 0; k < linearLayout.getChildCount(); k++) {
                            View innerChild = linearLayout.getChildAt(k);
                            if (innerChild instanceof TextView) {
                                ((TextView) innerChild).setTextColor(0x80ffffff);
                            }
                            if (innerChild instanceof ImageView) {
                                ImageUtils.setImageAlpha(((ImageView) innerChild), 0.5f);
                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * Binds each listFoodCategory entry to a tab showing the category name and an icon looked up
     * by its lowercased icon name.
     */
    class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        private FoodCategoryItem categoryItem;
        public TabAdapter() {
        }

		@Override
		public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.title_item, parent, false);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// 设置item的宽度
			lp.width = getItemWidth();
			return new TabViewHolder(view, mItemClickListener);
		}

		@Override
		public void onBindViewHolder(TabViewHolder holder, int position) {
            // Holders are recycled, so an entry can point to a holder now bound to another
            // position; clearTabColor and highLightTabColor skip such a holder.
            tabHolders.put(position, holder);// 记住holder
            // categoryItem is overwritten on every bind and only used within this call.
            categoryItem = listFoodCategory.get(position).getFoodCategory();
            String foodName = categoryItem.getName();

            String iconName;
            holder.getTextView().setText(foodName);
            iconName = categoryItem.getIcon().toLowerCase();

            ImageUtils.setImageResource(holder.getImageView(), iconName);

			// The colour comes from selectedIndex on every bind, so a recycled holder scrolled
			// into view shows the right state.
			if (position == selectedIndex) {
                holder.getTextView().setTextColor(0xffffffff);
            } else {
                holder.getTextView().setTextColor(0x80ffffff);
            }
            ImageUtils.setImageAlpha(holder.getImageView(),position==selectedIndex?1:0.5f);
		}

		@Override
		public int getItemCount() {
            return listFoodCategory.size();
        }

		/**
		 * @return 每个item的宽度，占1/5
		 */
		public int getItemWidth() {
            // The width is read from the current display metrics on each call, and integer
            // division drops the remainder. A 1080-pixel screen gives 216, while 1082 also gives
            // 216.
            DisplayMetrics dm = getApplication().getResources()
                    .getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            return screenWidth / ITEM_NUM;
        }

        public void setOnItemClickListener(OnTabClickListener listener) {
            // Stored on the activity, where onCreateViewHolder reads it for each new holder.
            mItemClickListener = listener;
        }

        /**
         * Caches the tab's TextView and ImageView and forwards a click on the whole tab view to
         * the listener it was given.
         */
        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			private TextView tv;
            private ImageView iv;

			private OnTabClickListener mListener;

            public TabViewHolder(View view, OnTabClickListener listener) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv);
                iv = (ImageView) view.findViewById(R.id.iv);

                mListener = listener;
                view.setOnClickListener(this);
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
                    // getPosition gives the holder's position at click time, which the activity
                    // treats as the page index.
                    mListener.onItemClick(v, getPosition());
                }
            }
        }
    }

    /**
     * tab点击回调接口
     */
    public interface OnTabClickListener {
        public void onItemClick(View view, int position);
    }

}
