/*
 * Activity for adding food that pairs a ViewPager of category pages with a horizontal strip of
 * category tabs. onCreate loads the categories from the repository and builds one page per
 * category, with a special page for one fixed id. It then wires the pager, the touch mask over the
 * strip and the tab RecyclerView, handing this activity to the page, tab-click, scroll and mask
 * listeners. Tab styling uses shared state: bindHolder records every holder in holderMap and
 * colors it by currentPosition. selectTab and tintChildViews restyle holders that are already on
 * screen, and currentPageIndex turns the strip's scroll offset into a tab index.
 */
package com.mellania.calorieCal.ui.addfood;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.config.UserConfigLoader;
import com.mellania.calorieCal.domain.FoodCategoryBean;
import com.mellania.calorieCal.ui.addfood.addfoodview.FilingRecyclerView;
import com.mellania.calorieCal.ui.addfood.page.CategoryFoodPage;
import com.mellania.calorieCal.ui.addfood.page.SpecialFoodPage;
import com.mellania.calorieCal.ui.addfood.searchchild.SearchFoodActivity;
import com.mellania.calorieCal.ui.base.CategoryPage;
import com.mellania.calorieCal.ui.base.CategoryPagerAdapter;
import com.mellania.calorieCal.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodActivity extends SearchFoodActivity{
	private List<FoodCategoryBean> categories;
	private List<CategoryPage> pages;
	FilingRecyclerView tabIndicator;
	private LinearLayout tabIndicatorMask;
	CategoryPagerAdapter pagerAdapter;
	private OnTabClickListener itemClickListener;

	
	TabAdapter tabAdapter;
	int scrollDuration = 500;
	
	private int firstTabIndex = 0;
	
	
	//最后一位的特殊项
	private int specialCategoryId = 17;
	/**
	 * Matches the 18 tabs the adapter reports and is passed to tabIndicator as its item count.
	 */
	private int visibleTabCount = 18;
	
	boolean scrollEnabled = true;
	
	/**
	 * Maps each adapter position to the holder last bound there; bindHolder fills it and selectTab
	 * reads it.
	 */
	private Map<Integer,TabAdapter.TabViewHolder> holderMap = new HashMap<Integer,TabAdapter.TabViewHolder>();
	
	int selectedTab = 0;
	
	boolean scrolling = false;
	boolean firstLoad = true;
	boolean pendingRefresh = false;
	private TabAdapter.TabViewHolder selectedHolder;
	boolean animate = true;
	
	ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Categories must be loaded before initPages and before any tab binds, because bindHolder
		// reads categories.get(position) for positions 0 to 17, so the list needs at least 18
		// entries.
		categories = ((IcalorieApplication)this.getApplication()).getRepository().getFoodCategories();
		TextView titleView = (TextView) findViewById(R.id.titlesetting);
		titleView.setText("添加食物");
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, hence the version check.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			setStatusBarTranslucent(true);
		new UserConfigLoader(this).load(false);
		initPages();
		ImageButton returnBtn = (ImageButton) findViewById(R.id.returnhome);
		
		returnBtn.setOnClickListener(new ReturnHomeClickListener(this));
		
		pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(),pages);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		
		tabIndicatorMask = (LinearLayout) findViewById(R.id.tabindicator_mask);
		tabIndicatorMask.setOnTouchListener(new TabMaskTouchListener(this));
		
		// Start 0 and end specialCategoryId fix the tab count at 18, independent of how many
		// categories were loaded.
		tabAdapter = new TabAdapter(firstTabIndex,specialCategoryId);
		tabIndicator = (FilingRecyclerView) findViewById(R.id.tabindicator);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
		tabIndicator.setLayoutManager(linearLayoutManager);
		tabIndicator.setAdapter(tabAdapter);
		// The same width createHolder gives each tab view, a fifth of the screen.
		tabIndicator.setItemWidth(tabAdapter.getTabWidth());
		tabIndicator.setItemCount(visibleTabCount);
		// TabViewHolder captures itemClickListener when it is constructed, so this must be set
		// before holders are created on the strip's first layout.
		tabAdapter.setItemClickListener(new TabClickListener(this));
		tabIndicator.addOnScrollListener(new TabScrollListener(this));
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_food;
	}

	/**
	 * 由横向滚动偏移和tab宽度算出位置，有余数时向上取整
	 */
	final int currentPageIndex(){
		double tabsScrolled = (double)tabIndicator.computeHorizontalScrollOffset() / tabAdapter.getTabWidth();
		// Example: a 1080px-wide screen gives 216px tabs. An offset of 300 gives 1.39 and returns
		// 2, an offset of 432 gives exactly 2.0 and returns 2, and an offset of 0 returns 0.
		if(tabsScrolled > (int)tabsScrolled){
			return (int)tabsScrolled +1;
		}else{
			return (int)tabsScrolled;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void tintChildViews(){
		for(int i = 0 ;i < tabIndicator.getChildCount(); i++){
			View view = tabIndicator.getChildAt(i);
			if(view instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)view;
				for(int j = 0 ; j < vg.getChildCount(); j++){
					View child = vg.getChildAt(j);
					if(child instanceof LinearLayout){
						LinearLayout ll = (LinearLayout)child;
						for(int k = 0; k < ll.getChildCount(); k ++){
							View grandson = ll.getChildAt(k);
							if(grandson instanceof TextView){
								TextView tv = (TextView)grandson;
								tv.setTextColor(0x80ffffff);
							}
							if(grandson instanceof ImageView){
								ImageView iv = (ImageView)grandson;
								ImageUtils.setImageAlpha(iv, 0.5f);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Gives the holder recorded for index the selected look, a full-alpha icon and a white label.
	 * Other tabs are not touched, and if no holder was ever bound at index nothing changes.
	 */
	void selectTab(int index){
		selectedHolder =  holderMap.get(index);
		// A holder since rebound to another position is skipped; bindHolder styles it.
		if(selectedHolder!=null && selectedHolder.getAdapterPosition()==index){
			ImageUtils.setImageAlpha(selectedHolder.getIcon(), 1.0f);
			selectedHolder.getLabel().setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Builds one page per category in list order, so page i matches categories.get(i). A null
	 * category list leaves pages empty.
	 */
	private void initPages() {
		pages = new ArrayList<CategoryPage>();
		if(categories!=null){
			for(FoodCategoryBean bean:categories){
				if(bean.categoryId==specialCategoryId){
					pages.add(new SpecialFoodPage());
				}else{
					pages.add(new CategoryFoodPage(bean.categoryId));
				}
			}
		}
	}
	
	/**
	 * Adapter for the tab strip; its item count comes from the start and end indices, not from
	 * categories.size().
	 */
	class TabAdapter extends RecyclerView.Adapter{
		private int startIndex,endIndex;
		public TabAdapter(int startIndex,int endIndex){
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,int type) {
			return createHolder(viewGroup,type);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			TabViewHolder tabViewHolder = (TabViewHolder) holder;
			bindHolder(tabViewHolder, position);
		}

		public TabViewHolder createHolder(ViewGroup parent,int type){
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
			// Setting the width here makes every tab the same fixed size, whatever the layout file
			// declares.
			v.getLayoutParams().width = getTabWidth();
			return new TabViewHolder(v,itemClickListener);
		}

		public void setItemClickListener(OnTabClickListener listener){
			FoodActivity.this.itemClickListener = listener;
		}

		public int getTabWidth(){
			// Integer division: a 1080px display gives 216px tabs, so five tabs fill the screen,
			// and any remainder pixels are dropped.
			return getApplication().getResources().getDisplayMetrics().widthPixels / 5;
		}

		private FoodCategoryBean category;

		private int selectedPosition = -1;

		public void bindHolder(TabViewHolder holder,int position){
			// Holders are recycled, so a map entry can point at a holder now showing another
			// position; selectTab checks the holder's position.
			holderMap.put(position, holder);
			category = categories.get(position);
			holder.getLabel().setText(category.name);
			ImageUtils.displayImage(holder.getIcon(), categories.get(position).icon);
			// The tab at currentPosition gets a white label and a full-alpha icon; every other tab
			// gets 50% alpha on both.
			if(position==FoodActivity.this.currentPosition){
				//如果是当前的tab，修改颜色
				holder.getLabel().setTextColor(Color.WHITE);
			}else{
				holder.getLabel().setTextColor(0x80ffffff);
			}
			ImageUtils.setImageAlpha(holder.getIcon(), position == FoodActivity.this.currentPosition?1.0f:0.5f);
		}

		public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private TextView label;
			private ImageView icon;
			private OnTabClickListener listener;

			public TabViewHolder(View view,OnTabClickListener listener){
				super(view);
				this.label = (TextView) view.findViewById(R.id.tv);
				this.icon = (ImageView) view.findViewById(R.id.iv);
				this.listener = listener;
				view.setOnClickListener(this);
			}

			public TextView getLabel(){
				return label;
			}

			public ImageView getIcon(){
				return icon;
			}

			@Override
			public void onClick(View view){
				if(listener != null){
					// Reports the holder's position at the moment of the tap, so a recycled holder
					// reports the tab it now shows.
					listener.onItemClick(view, getPosition());
				}
			}
		}

		@Override
		public int getItemCount(){
			// Inclusive range: 0 to 17 gives 18 items.
			return endIndex - startIndex + 1;
		}

	}
	

	/**
	 * Callback for tab taps; it receives the tapped view and its position.
	 */
	public interface OnTabClickListener{
		public void onItemClick(View itemView, int position);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarTranslucent(boolean makeTranslucent){
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(makeTranslucent){
			// Only the translucent-status bit is set or cleared; the other window flags keep their
			// values.
			winParams.flags |= bits;
		}else{
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}
	@Override
	public void finish() {
		super.finish();
		// Removes the scroll listeners as the activity finishes, so TabScrollListener, which was
		// built with this activity, stops receiving scroll events.
		tabIndicator.clearOnScrollListeners();
	}
	
	
}
