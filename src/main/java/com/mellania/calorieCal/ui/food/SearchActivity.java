/*
 * Runs a search screen for food or activity records: it shows a history list at first, then paged
 * keyword results, and opens an input popup when a row is tapped. onCreate wires the views and
 * shows the history through historyAdapter. Each text change resets page and keyword and calls
 * formatSearchResult, whose listener either builds adapter or appends to it; scrolling to the end
 * raises page and fetches the next batch while hasMore holds. The layout id, history, search
 * request, target class and popup type come from hook methods that return empty defaults here. A
 * counter button tracks added records and also closes the screen, and analytics events record how
 * the screen was opened, added to and closed.
 */
package com.mellania.calorieCal.ui.food;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.manager.SystemBarTintManager;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityInfo;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodInfo;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;
import com.mellania.calorieCal.service.analytics.context.CCAddRecordAnalyticsEventContext;
import com.mellania.calorieCal.service.analytics.context.CCCloseAddRecordViewAnalyticsEventContext;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.base.CCBaseActivity;
import com.mellania.calorieCal.ui.base.OnAddRecordListener;
import com.mellania.calorieCal.ui.base.WebActivity;
import com.mellania.calorieCal.ui.commonView.LoadMoreListView;
import com.mellania.calorieCal.ui.food.searchchild.SearchFoodActivity;
import com.mellania.calorieCal.ui.setting.CustomFoodActivity;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.CustomRelativeLayout;
import com.mellania.calorieCal.util.DensityUtil;
import com.mellania.calorieCal.util.ImageUtils;
import com.mellania.calorieCal.util.ShowPopupUtil;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the record type of both lists; rows are cast to FoodInfo or ActivityInfo depending on
 * whichPop and mClazz, so T must match whichever of those the hooks select.
 */
public class SearchActivity<T> extends CCBaseActivity implements SearchView.OnQueryTextListener,OnAddRecordListener {

    public static int limitCount = 25;


    private ImageButton btnBack;
    private ImageView btnSearch;
    private AutoCompleteTextView viewSearchText;
    private Button bt_cancel;
    /**
     * Set to true only by the count button just before finish, so
     * sendAddRecordViewClosedAnalyticsEvent can tell that close apart from the back button.
     */
    private boolean closeByNumberBtn;
    private Button btnCurrentCount;
    private LoadMoreListView listview;

    private List<FoodUnitItem> kList;
    /**
     * Refreshed by JumpWhichActivity on every getView; it is the target of the add row's intent
     * and also decides whether rows render as food or activity.
     */
    private Class mClazz;

    /**
     * Read only by the add-record analytics, where 0 selects the common source label and any other
     * value selects the normal one.
     */
    protected int selectedIndex;
    protected int lastSelectedIndex = 0;

    /**
     * Refreshed on each row tap; 1 opens the food popup, and any other value opens the activity
     * popup.
     */
    private Integer whichPop;

    /*视图切换*/
    private View viewSearchResult;
    private View viewTabsResult;
    private View viewTabs;

    /*搜索栏收缩与布局修改变量*/
    private Integer startTouch = 1;

    protected Activity mContext;
    /**
     * adapter holds keyword results and historyAdapter holds the history list; onQueryTextChange swaps
     * the ListView between them.
     */
    private SearchAdapter adapter;
    private SearchAdapter historyAdapter;

    private List<T> recordList = new ArrayList<T>();
    private String keyword;
    /**
     * Page size sent with each search request; a response shorter than this ends paging. page is
     * zero-based and goes back to 0 on every text change.
     */
    private int count = 20;
    private int page = 0;
    private boolean hasMore;
    /**
     * Passed to each adapter as isSearching when it is built. historyAdapter is built right after
     * loadRecordHistory sets this to false, so the history list never gets footer rows.
     */
    private boolean displayingSearchResult;

    private int currentCount;

    /**
     * No code here sets this to true, so searching adds only the web-search footer row and never
     * the add row.
     */
    private static boolean includeCustom = false;


    /**
     * Supplies the SearchView hint; the default null means no hint.
     */
    protected String getSearchHint() {
        return null;
    }

    /**
     * Caches the hook's class in mClazz, which getView relies on for both row type and the add
     * row's target.
     */
    private void JumpWhichActivity() {
        mClazz = newRecordInputViewActivity();
    }

    private void newRecordInputViewController() {
        whichPop = inputViewCustomClass();
    }

    protected Class newRecordInputViewActivity() {
        return null;
    }

    protected Integer inputViewCustomClass() {
        return 0;
    }

    /**
     * Animates a view's layout width from its width at construction time to the target width.
     */
    private class ResizeWidthAnimation extends Animation {
        private int mWidth;
        private int mStartWidth;
        private View mView;

        public ResizeWidthAnimation(View view, int width) {
            mView = view;
            mWidth = width;
            // The start width is read once, here, so the view must already be laid out when this
            // is built, or the animation starts from 0.
            mStartWidth = view.getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation, for example start 200 and target 100 at time 0.5 gives 200 +
            // (int)(-100 * 0.5) = 150.
            int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
            mView.getLayoutParams().width = newWidth;
            mView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds and
            // not just how it is drawn.
            return true;
        }
    }

    /**
     * Same scheme as the width animation, applied to the height.
     */
    private class ResizeHeightAnimation extends Animation {
        private int mHeight;
        private int mStartHeight;
        private View mView;

        public ResizeHeightAnimation(View view, int height) {
            mView = view;
            mHeight = height;
            mStartHeight = view.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, going from 0 to 300 at time 0.25 gives 75.
            int newHeight = mStartHeight + (int) ((mHeight - mStartHeight) * interpolatedTime);
            mView.getLayoutParams().height = newHeight;
            mView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private static int animDuration = 500;

    /**
     * Switches back to the tab layout: the cancel button and search results are hidden, and the
     * tab results are shown.
     */
    private void performAlpha() {
        animationAlpha(bt_cancel, 1.0f, 0.0f);
        animationAlpha(viewSearchResult, 1.0f, 0.0f);
        animationAlpha(viewTabsResult, 0.0f, 1.0f);
    }

    private void performAlphaBack() {
        animationAlpha(bt_cancel, 0.0f, 1.0f);
        animationAlpha(viewSearchResult, 0.0f, 1.0f);
        animationAlpha(viewTabsResult, 1.0f, 0.0f);
    }

    /**
     * Not animated despite the name: a 0 target sets GONE and leaves alpha alone; any other target
     * sets alpha directly, first making the view VISIBLE when starting from 0.
     */
    private void animationAlpha(View view, float fromAlpha, float toAlpha) {
        // For example (bt_cancel, 0, 1) makes the button VISIBLE and then sets its alpha to 1.
        if (fromAlpha == 0.0f) {
            view.setVisibility(View.VISIBLE);
        }
        if (toAlpha == 0.0f) {
            view.setVisibility(View.GONE);
        } else {
            view.setAlpha(toAlpha);
        }
    }

    /**
     * Tab mode widens the search view to screen width minus 30dp and opens the tabs to 100dp;
     * search mode narrows it by 80dp and collapses the tabs to 0.
     */
    private void performAnimate() {
        performToRightOff(30);
        performHeight(100);
    }

    private void performAnimateBack() {
        performToRightOff(80);
        performHeight(0);
    }

    private void performToRightOff(int offPx) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The width is in pixels; if dip2px gives 90 for 30dp, a 1080-pixel display gives 990.
        int width = size.x - DensityUtil.dip2px(this, offPx);
        searchView.getLayoutParams().width = width;
    }

    private void performHeight(int height) {
        int heightPx = DensityUtil.dip2px(this, height);
        viewTabs.getLayoutParams().height = heightPx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutResID returns 0 here, so the layout comes from an override; every findViewById
        // below depends on it.
        setContentView(getLayoutResID());

        findViewById(R.id.addcustomfood).setVisibility(View.GONE);
        btnCurrentCount = (Button) findViewById(R.id.current_added_count);
        // The count button's text color copies the title bar background, which must be a
        // ColorDrawable.
        btnCurrentCount.setTextColor(getTitleBackgroundColor());
        btnCurrentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeByNumberBtn = true;
                SearchActivity.this.finish();
            }
        });
        viewTabs = findViewById(R.id.tabs);
        viewTabsResult = findViewById(R.id.tabs_result);
        viewSearchResult = findViewById(R.id.search_result);
        SystemBarTintManager tintManager;
        // Translucent status is turned on only for API 19 and above, the level
        // setTranslucentStatus targets.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(false);
        btnBack = (ImageButton) findViewById(R.id.returnhome);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        btnBack.setImageResource(R.mipmap.button_close);
        kList = new ArrayList<FoodUnitItem>();
        FoodUnitItem item = new FoodUnitItem();
        item.setIcon("g");
        item.setName(getString(R.string.unit_g));
        kList.add(item);

        mContext = this;
        initActionbar();
        listview = (LoadMoreListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                hideKeyboard(listview);
                // Position -1 is ignored, and positions at or beyond the result list are footer
                // rows with their own click handlers, which the size check below skips.
                if (position == -1) {
                    return;
                }
                // Reads from the adapter the list shows: the history (historyAdapter) or the results.
                SearchAdapter shown = (SearchAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                if (shown.list.size() > position) {
                    newRecordInputViewController();
                    if (whichPop == 1) {
                        FoodInfo foodInfo = (FoodInfo) shown.list.get(position);
                        FoodItem foodItem = foodInfo.getFoodItem();
                        ShowPopupUtil.showFoodPop(SearchActivity.this, view, foodItem, false, null);
                    } else {
                        ActivityInfo activityInfo = (ActivityInfo) shown.list.get(position);
                        ActivityItem activityItem = activityInfo.getActivity();
                        ShowPopupUtil.showActivityPop(SearchActivity.this, view, activityItem, false, null);// 给popView绑定数据
                    }
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page is fetched with the stored keyword, and only while hasMore holds;
                // formatSearchResult appends when page is above 0.
                if (hasMore) {
                    page++;
                    formatSearchResult(keyword);
                }
            }
        });

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getSearchHint());
        searchView.setIconifiedByDefault(true);
        loadRecordHistory();
        historyAdapter = new SearchAdapter(recordList, displayingSearchResult);
        listview.setAdapter(historyAdapter);
        listview.invalidate();
    }

    /**
     * Hides the soft keyboard and drops the SearchView's focus; it is called on row taps and on
     * every scroll state change.
     */
    private void hideKeyboard(AbsListView view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        searchView.clearFocus();
    }

    /**
     * Switches to history mode; a null result from recordHistory keeps the existing, initially
     * empty, recordList.
     */
    private void loadRecordHistory() {
        searchView.setQueryHint("");
        displayingSearchResult = false;
        List<T> list = recordHistory();
        if (list != null) {
            recordList = list;
        }
        listview.invalidate();
    }

    protected List<T> recordHistory() {
        return null;
    }

    public int getLayoutResID() {
        return 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 98 that carry a positive "count" extra raise the counter;
        // the add row starts its activity with request code 0, so this check skips its results.
        // A screen that closes without setting a result hands back no intent.
        if (requestCode == BaseBrandActivity.REQUEST_CODE_FOR_BRAND) {
            if (data != null && data.hasExtra("count")) {
                int count = data.getIntExtra("count", 0);
                if (count > 0) {
                    addCurrentCount(count);
                }
            }
        }
    }

    /**
     * Here it only cancels a still-running requestSearch so that an older keyword's reply can't
     * arrive after a newer one; it issues no request and never calls lst itself.
     */
    protected void searchRecordForKeyword(String kw, int pg, int ct, CCAPIListener<List<T>> lst) {
        if (requestSearch != null && !requestSearch.isCanceled()) {
            requestSearch.cancel();
        }
    }

    protected Request requestSearch;

    /**
     * The argument is the keyword, not a result.
     */
    public void formatSearchResult(String result) {
        displayingSearchResult = true;
        searchRecordForKeyword(result, page, count, new CCAPIListener<List<T>>() {

            @Override
            public void onResponse(List<T> response) {
                if (response != null && (response.size() > 0 || page <= 0)) {
                    // A first page, or the first result at all, replaces the list with a new
                    // adapter, even when it is empty, so a new keyword never shows the last
                    // keyword's rows; later pages are appended to adapter.list.
                    if (adapter == null || page <= 0) {
                        adapter = new SearchAdapter<T>(response, displayingSearchResult);
                        listview.setAdapter(adapter);

                    } else {
                        adapter.list.addAll(response);
                    }
                    adapter.notifyDataSetChanged();

                    // For example, with count 20 a reply of 12 rows clears hasMore, so scrolling
                    // stops loading. An empty later page or a null reply also clears it and leaves
                    // the current adapter on screen.
                    if (response.size() < count) {
                        hasMore = false;
                    }

                } else {
                    hasMore = false;
                }
                // Called on every outcome so that the list leaves its loading state.
                listview.onLoadMoreComplete();
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // On error only the loading state is ended; hasMore and page are left as they are.
                listview.onLoadMoreComplete();
            }
        });
    }


    SearchView searchView;

    /**
     * Restyles the SearchView's internal children, found through their framework ids with
     * getIdentifier: the close icon becomes transparent, the search icon fills its parent, the
     * plate background becomes transparent, and the text is set to 14sp and moved up 8dp.
     */
    public void initActionbar() {
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        searchView = (SearchView) findViewById(R.id.search_view);
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView btnCancel = (ImageView) searchView.findViewById(id);
        ImageUtils.setImageAlpha(btnCancel, 0.0f);

        id = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        btnSearch = (ImageView) searchView.findViewById(id);
        btnSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchViewPlateField = searchView.findViewById(id);
        searchViewPlateField.setBackgroundColor(Color.TRANSPARENT);

        id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        viewSearchText = (AutoCompleteTextView) searchView.findViewById(id);
        // Only the text field is null-checked; the other lookups assume the framework ids resolve.
        if (viewSearchText != null) {
            viewSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewSearchText.getLayoutParams();
            params.topMargin -= DensityUtil.dip2px(this, 8.0f);
            viewSearchText.setLayoutParams(params);
        }

        // Tapping the collapsed search icon switches to search mode by narrowing the bar,
        // collapsing the tabs and showing search results, then logs a visit.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startTouch == 1) {
                    // 执行搜索框收缩,替换整体alpha,完成页面布置;
                    performAnimateBack();
                    performAlphaBack();
                    sendAnalyticsOfVisitSearchView();
                }

            }

        });

        // Cancel clears the text, collapses the SearchView and returns to tab mode, undoing the
        // search click's changes in reverse.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewSearchText != null) {
                    viewSearchText.setText("");
                }
                searchView.setIconified(true);
                searchView.clearFocus();
                // 清除文字,加载原始完成状态,执行搜索框增大,隐藏按钮:
                performAlpha();
                performAnimate();
            }
        });

        // 将searchveiw的关闭监听模式改变;
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets the SearchView go on with its default close behavior.
                return false;
            }
        });

    }

    private int getTitleBackgroundColor() {
        View viewTitle = this.findViewById(R.id.title_container);
        return ((ColorDrawable) viewTitle.getBackground()).getColor();
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged.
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
        win.setAttributes(winParams);
    }

    /**
     * Lists records and, in searching mode, adds footer rows after them; its T is separate from
     * the activity's T.
     */
    class SearchAdapter<T> extends BaseAdapter {

        private List<T> list;
        private boolean isSearching;

        public SearchAdapter(List<T> list, boolean isSearching) {
            this.list = list;
            this.isSearching = isSearching;
        }

        @Override
        public int getCount() {
            // For example, 20 results while searching with includeCustom false gives 21, so index
            // 20 is the web-search row.
            int count = list.size();
            if (isSearching) {
                if (includeCustom) {
                    count += 2;
                } else {
                    count += 1;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Runs for every row, so mClazz always reflects the current hook value.
            JumpWhichActivity();
            if (isSearching) {
                boolean needBaidu;
                boolean needAdd;
                if (includeCustom) {
                    // With includeCustom the last two positions are the web-search row and then
                    // the add row; without it only the last position is a footer.
                    needBaidu = position == getCount() - 2;
                    needAdd = position == getCount() - 1;
                } else {
                    needBaidu = position == getCount() - 1;
                    needAdd = false;
                }
                if (needAdd) {
                    View view = View.inflate(SearchActivity.this, R.layout.searching_bottom_item2, null);
                    CustomRelativeLayout rlClass = (CustomRelativeLayout) view.findViewById(R.id.clickadd);
                    TextView tv = (TextView) view.findViewById(R.id.btseach);
                    // The label is a fixed prefix followed by the keyword in quotes.
                    tv.setText("添加" + "\"" + keyword + "\"");
                    rlClass.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            intent = new Intent(SearchActivity.this, mClazz);
                            startActivityForResult(intent, 0);
                        }
                    });
                    return view;
                } else if (needBaidu) {
                    View view = View.inflate(SearchActivity.this, R.layout.searching_bottom_item1, null);
                    TextView tv = (TextView) view.findViewById(R.id.btseach);
                    tv.setText("用百度搜索" + "\"" + keyword + "\"");
                    CustomRelativeLayout rlClass = (CustomRelativeLayout) view.findViewById(R.id.clickcustom);
                    rlClass.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The query combines the keyword with a fixed term and opens in
                            // WebActivity through the "url" extra.
                            String url = String.format("http://www.baidu.com/s?wd=%s+卡路里", keyword);
                            Intent intent = new Intent(SearchActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    return view;
                }
            }
            // convertView is ignored, so every row is inflated fresh.
            View food_item = View.inflate(SearchActivity.this, R.layout.food_item, null);
            TextView text_name = (TextView) food_item.findViewById(R.id.tv_tagname);
            TextView power = (TextView) food_item.findViewById(R.id.tv_unit);
            // Only when the target is CustomFoodActivity is a row treated as food; every other
            // class makes it an activity row.
            if (mClazz.equals(CustomFoodActivity.class)) {
                // A position past the list leaves the row's text empty rather than throwing.
                if (list != null && list.size() > position) {
                    FoodInfo item = (FoodInfo) list.get(position);
                    FoodItem foodItem = item.getFoodItem();
                    float energy = foodItem.getEnergyPerUnit();
                    // Food rows show energy per unit followed by "/100" and the default unit name.
                    power.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(energy, true, true) + "/100" + foodItem.getDefaultUnitName());
                    text_name.setText(foodItem.getName());
                }
            } else {
                if (list != null && list.size() > position) {
                    ActivityInfo item = (ActivityInfo) list.get(position);
                    ActivityItem activeItem = item.getActivity();
                    int speedPerHour = CCActivityManager.defaultManager().energyPerHour(activeItem, new Date());
                    // Hourly energy is halved with integer division to show a 30-minute value, for
                    // example 301 per hour shows as 150.
                    power.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(speedPerHour / 2, true, true) + "/30" + SearchActivity.this.getString(R.string.unit_minute));
                    text_name.setText(activeItem.getName());
                }
            }
            return food_item;
        }

    }

    @Override
    public boolean onQueryTextChange(String result) {
        // Each change trims the text, resets paging and stores the keyword; empty text goes back
        // to the history adapter without making a request.
        String trim = result.trim();
        hasMore = true;
        page = 0;
        keyword = trim;
        if (trim.length() > 0) {
            formatSearchResult(trim);
        } else {
            listview.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String result) {

        return false;
    }

    @Override
    public void finish() {
        // The close event is sent after the screen starts finishing, using closeByNumberBtn to
        // pick the label.
        super.finish();
        sendAddRecordViewClosedAnalyticsEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings startTouch back to 1 whenever the screen returns, so the search click listener
        // can run again.
        this.startTouch = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRecordAdded() {
        addCurrentCount(1);
        sendAnalyticsOfAddRecordWithFoodOrSport(this instanceof SearchFoodActivity ? CCAnalytics.kAnalyticsEventLabelLibraryFood : CCAnalytics.kAnalyticsEventLabelLibraryActivity);
    }

    /**
     * Sends a visit event labeled food or activity, again by whether this screen is a
     * SearchFoodActivity.
     */
    private void sendAnalyticsOfVisitSearchView() {
        String Label = this instanceof SearchFoodActivity ? CCAnalytics.kAnalyticsEventLabelFood : CCAnalytics.kAnalyticsEventLabelActivity;
        CCAnalyticsEvent event = new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionVisitSearchView, Label);
        CCAnalyticsService.getInstance().sendEvent(event);
    }

    /**
     * The button shows only while the total is positive, for example 0 plus 3 shows "3".
     */
    private void addCurrentCount(int addCount) {
        currentCount += (addCount);
        Log.d("AddedCount", currentCount + " ");
        if (currentCount > 0) {
            btnCurrentCount.setVisibility(View.VISIBLE);
        } else {
            btnCurrentCount.setVisibility(View.GONE);
        }
        btnCurrentCount.setText(String.valueOf(currentCount));
    }

    /**
     * The first source is the food or activity label. The second source is the search result when
     * the result view is visible and fully opaque, otherwise common or normal depending on
     * selectedIndex, and the context is completed only after both are set.
     */
    private void sendAnalyticsOfAddRecordWithFoodOrSport(String Label) {
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(Label, CCAnalytics.kAnalyticsEventLabelRecordFirstTypeKey);
        String secondSource = null;
        if (viewSearchResult.getVisibility() == View.VISIBLE && viewSearchResult.getAlpha() == 1.0f) {
            secondSource = CCAnalytics.kAnalyticsEventLabelRecordSourceSearchResult;
        } else {
            if (selectedIndex == 0) {
                secondSource = CCAnalytics.kAnalyticsEventLabelRecordSourceCommon;
            } else {
                secondSource = CCAnalytics.kAnalyticsEventLabelRecordSourceNormal;
            }
        }

        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(secondSource, CCAnalytics.kAnalyticsEventLabelAddRecordSecondSourceKey);
        CCAddRecordAnalyticsEventContext.currentContext().complete();
    }

    @Override
    public void onPopupDismiss(String inputType, String inputResult) {
        sendAnalyticsOfInputPanelWithResult(inputType, inputResult);
    }

    /**
     * The label joins the input type, the add marker and the result with "+" signs.
     */
    public void sendAnalyticsOfInputPanelWithResult(String inputType, String inputResult) {
        String label = String.format("%s+%s+%s", inputType, CCAnalytics.kAnalyticsEventLabelRecordAdd, inputResult);
        CCAnalyticsEvent event = new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionRecordInputPanel, label);
        CCAnalyticsService.getInstance().sendEvent(event);
    }

    /**
     * The close source is set on the shared context before complete, and close runs last.
     */
    private void sendAddRecordViewClosedAnalyticsEvent() {
        String closeBy;
        if (closeByNumberBtn) {
            closeBy = CCAnalytics.kAnalyticsEventLabelCloseAddRecordNumberButton;
        } else {
            closeBy = CCAnalytics.kAnalyticsEventLabelCloseAddRecordBackButton;
        }
        CCCloseAddRecordViewAnalyticsEventContext.currentContext().setPropertObject(closeBy, CCAnalytics.kAnalyticsEventLabelCloseAddRecordViewSourceKey);

        CCCloseAddRecordViewAnalyticsEventContext.currentContext().complete();
        CCCloseAddRecordViewAnalyticsEventContext.currentContext().close();
    }
}
