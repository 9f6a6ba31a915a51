/*
 * Shows one day's calorie balance and that day's food and sport records. onStart works out a basal
 * energy figure from the first diet record and first weight record, then calls setDate. setDate
 * stores the chosen day and calls refreshAll, which loads the record lists from the DataManager,
 * totals them into the summary texts and animates the circular progress bar with intake against
 * basal plus sport energy. Food and sport records share one swipe-menu list, with food rows first.
 * The date label and calendar button dim the window and open a calendar dialog, and onDismiss
 * brings the window back. A "updatedata" receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.mellania.calorieCal.ui.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;
import com.mellania.calorieCal.service.analytics.context.CCAddRecordAnalyticsEventContext;
import com.mellania.calorieCal.service.analytics.context.CCCloseAddRecordViewAnalyticsEventContext;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.data.DataManager;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.domain.FoodRecord;
import com.mellania.calorieCal.domain.SportRecord;
import com.mellania.calorieCal.domain.WeightRecord;
import com.mellania.calorieCal.ui.addfood.FoodActivity;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.home.CCCalendarFragment;
import com.mellania.calorieCal.ui.home.view.HoloCircularProgressBar;
import com.mellania.calorieCal.ui.home.view.HomeScrollview;
import com.mellania.calorieCal.ui.setting.SettingActivity;
import com.mellania.calorieCal.ui.sport.SportActivity;
import com.mellania.calorieCal.util.CustomLinearLayout;
import com.mellania.calorieCal.util.GetFotmatDataUtils;
import com.mellania.calorieCal.util.NumberFormatter;
import com.mellania.calorieCal.util.NumberUtils;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnDismissListener so that closing the calendar dialog runs onDismiss, which undoes
 * the window dimming started in onClick.
 */
public class MainActivity extends
                          BaseActivity implements
                                       android.content.DialogInterface.OnDismissListener {

    private TextView dateView;
    private View calendarButton;
    private ImageButton returnTodayButton;

    /**
     * Fetched lazily in onStart and used only to hand the basal energy value to setAppUserId.
     */
    private IcalorieApplication app;

    private HomeScrollview scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the zoom enter and exit animation for the transition into this screen.
        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);

        IcalorieApplication application = ((IcalorieApplication) getApplication());
        // The receiver gets this activity so it can react here; the registration below must be
        // paired with the unregister in onDestroy, or the receiver outlives the screen.
        dataUpdateReceiver = new DataUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter(
                "updatedata");
        broadcastManager = application.broadcastManager;
        // Registers for "updatedata" broadcasts until onDestroy.
        broadcastManager.registerReceiver(dataUpdateReceiver, intentFilter);

        // recordStore must be set here, before onStart, because calcBasalEnergy and loadRecords
        // both read from it.
        recordStore = application.storeHelper;

        items = new ArrayList<Object>();

        basalText = (TextView) findViewById(R.id.userbrm);
        sportText = (TextView) findViewById(R.id.sportconsume);
        foodText = (TextView) findViewById(R.id.foodintake);
        energyNowText = ((TextView) findViewById(R.id.energynow));
        canEatText = (TextView) findViewById(R.id.isgoon);
        loseHintText = (TextView) findViewById(R.id.islose);
        foodAddLayout = (CustomLinearLayout) findViewById(R.id.mainaddfd);
        sportAddLayout = (CustomLinearLayout) findViewById(R.id.mainaddas);

        // The date title is also a calendar trigger, so onClick treats it the same as
        // calendarButton.
        dateView = (TextView) findViewById(R.id.titlesetting);
        dateView.setOnClickListener(this);
        calendarButton = findViewById(R.id.btn_calendar);
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(this);
        returnTodayButton = (ImageButton) findViewById(R.id.btn_return_today);
        returnTodayButton.setOnClickListener(this);

        // The title bar's addcustomfood button is reused as the settings button, with the settings
        // icon and a click that opens SettingActivity.
        settingButton = (ImageButton) findViewById(R.id.addcustomfood);
        ImageButton returnHome = (ImageButton) findViewById(R.id.returnhome);
        returnHome.setVisibility(View.GONE);
        settingButton.setImageResource(R.mipmap.mainsetting);

        scrollView = (HomeScrollview)findViewById(R.id.home_scrollview);
        // Starts the home scroll view at the top.
        scrollView.smoothScrollTo(0, 0);

        foodAddLayout.setOnClickListener(this);
        sportAddLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        container = (LinearLayout) findViewById(R.id.showcontainer);

        //编辑的lisview
        listContainer = View.inflate(this, R.layout.home_container, null);
        // listContainer and emptyView are swapped in and out of container by refreshList,
        // depending on whether any records are loaded.
        emptyView = View.inflate(this, R.layout.home_non_child, null);
        // The adapter reads the foodRecords and sportRecords fields directly; they stay null until
        // loadRecords runs, and getCount returns 0 while foodRecords is null.
        adapter = new RecordAdapter();
        listView = (SwipeMenuListView) listContainer.findViewById( R.id.listview);

        listView.setOnItemClickListener(new RecordItemClickListener(this));
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnTouchListener(new ListTouchListener(this));

        // step 1. create a MenuCreator
        RecordMenuCreator creator = new RecordMenuCreator(this);

        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new RecordMenuItemClickListener(this));
        listView.setOnSwipeListener(new RecordSwipeListener(this));
        listView.setOnMenuStateChangeListener(new RecordMenuStateListener(this));

        // The empty view is shown until the first refreshList, which runs from onStart through
        // setDate.
        container.addView(emptyView);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Animates the window alpha from 0.2 back to 1.0 over 1000 ms, undoing the fade to 0.2
        // done in onClick when the calendar opened.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        ValueAnimator anim = ValueAnimator.ofFloat(0.2f, 1.0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.alpha = (Float) valueAnimator.getAnimatedValue();
                getWindow().setAttributes(lp);
            }
        });

        anim.setDuration(1000);
        anim.start();
    }

    /**
     * recordType picks the page to open and the analytics tag, while type is the source label that
     * is recorded first in the analytics action.
     */
    private void addRecord(CCRecordType recordType, String type) {

        // edit: type edit or add
        Class pageClass = null;
        String actionTag = "";

        if (recordType == CCRecordType.CCRecordTypeFood) {
            actionTag = CCAnalytics.kAnalyticsEventLabelRecordTypeFood;
            pageClass = FoodActivity.class;
        } else if (recordType == CCRecordType.CCRecordTypeSport) {
            actionTag = CCAnalytics.kAnalyticsEventLabelRecordTypeSport;
            pageClass = SportActivity.class;
        }

        // The analytics action is "type+tag". For a record type that matches neither branch, the
        // tag stays empty and no page opens, but the event is still sent and the contexts filled.
        String analyticsAction = String.format("%s+%s", type, actionTag);

        CCAnalyticsEvent event = new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionCardAddRecord,
                                      analyticsAction);
        CCAnalyticsService.getInstance().sendEvent(event);

        // The add-record context is cleared before the new type and tag are put in, so only this
        // action's keys remain afterwards.
        CCAddRecordAnalyticsEventContext.currentContext().restore();
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(type, CCAnalytics.kAnalyticsEventLabelAddRecordFirstSourceKey);
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(actionTag, CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey);
        CCCloseAddRecordViewAnalyticsEventContext.currentContext().setPropertObject(actionTag, CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey);

        openPage(pageClass);
    }

    /**
     * A null class does nothing; every page opened here uses request code 0.
     */
    private void openPage(Class pageClass) {
        if (pageClass != null) {
            startActivityForResult(new Intent(this, pageClass), 0);
        }
    }

    /**
     * Record kinds that addRecord turns into a page and an analytics tag.
     */
    enum CCRecordType {
        CCRecordTypeFood,
        CCRecordTypeSport,
    }

    public void onDialogShown() {
    }

    public void onDialogHidden() {
    }

    @Override
    public void onClick(View v, int viewId) {
        // The date label and the calendar button both fade the window to 20% alpha over one second
        // while the calendar dialog opens; onDismiss reverses the fade.
        if (v.equals(dateView) || v.equals(calendarButton)) {
            // add calendar

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.2f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    lp.alpha = (Float) valueAnimator.getAnimatedValue();
                    getWindow().setAttributes(lp);
                }
            });

            anim.setDuration(1000);
            anim.start();

            showCalendar();
        } else if (v.equals(foodAddLayout)) {
            // Both add panels go through addRecord with the text-button source label, so analytics
            // is sent before the page opens.
            addRecord(CCRecordType.CCRecordTypeFood, CCAnalytics.kAnalyticsEventLabelCardAddTextButton);
        } else if (v.equals(sportAddLayout)) {
            addRecord(CCRecordType.CCRecordTypeSport, CCAnalytics.kAnalyticsEventLabelCardAddTextButton);
        } else if (v.equals(settingButton)) {
            openPage(SettingActivity.class);
        } else if (v.equals(returnTodayButton)) {
            // Going back to today reloads the lists and totals for the current date and hides this
            // button again.
            setDate(new Date());
        }
    }

    //日历
    private void showCalendar() {
        // The listener gets a reference to the dialog. The preselected day is the shared current
        // date, and the theme is passed through the "themeResource" argument.
        CCCalendarFragment dialog = new CCCalendarFragment();
        dialog.setCaldroidListener(new CalendarSelectListener(this, dialog));
        dialog.setSelectedDate(GetFotmatDataUtils.currentDate);
        Bundle bundle = new Bundle();
        bundle.putInt("themeResource", R.style.CCCaldroid);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(),
                                  "CALDROID_DIALOG_FRAGMENT");
    }

    /**
     * Drives the bar's "progress" property from startProgress to progress over duration
     * milliseconds. The marker is set to the target, each frame pushes the animated value into the
     * bar, and the end listener snaps the bar to the exact target. An extra listener is attached
     * only when one is given.
     */
    private void animateProgress(final HoloCircularProgressBar progressBar,
                                 Animator.AnimatorListener listener, final float progress, int duration,
                                 float startProgress) {
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", startProgress, progress);
        progressAnimator.setDuration(duration);

        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Sets the final value directly, so the bar finishes on the target whatever value
                // the last frame delivered.
                progressBar.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
            }
        });

        if (listener != null) {
            progressAnimator.addListener(listener);
        }

        // animation play time change sign
        progressAnimator.reverse();

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        // The marker shows the target ratio straight away, while the bar itself animates towards
        // it.
        progressBar.setMarkerProgress(progress);
        progressAnimator.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The basal value must be set before setDate, since setDate reaches updateSummary and
        // updateProgress, which use basalEnergy and basalKcal. The parse expects
        // NumberFormatter.format to return integer text.
        basalEnergy = calcBasalEnergy();
        String basalStr = NumberFormatter.format(String.valueOf(basalEnergy));
        basalKcal = Integer.parseInt(basalStr);
        basalText.setText(basalStr);
        if (this.app == null) {
            this.app = (IcalorieApplication) getApplication();
        }

        // Hands the basal energy value to the application's setAppUserId.
        this.app.setAppUserId(this.basalEnergy);
        setDate(GetFotmatDataUtils.currentDate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bar is looked up on every resume. On the first start, progressBar is still null
        // while onStart runs setDate, so updateProgress does nothing there, and the first
        // animation happens here. Any running animation is cancelled first.
        progressBar = (HoloCircularProgressBar)findViewById(R.id.holoCircularProgressBar);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        updateProgress();
    }

    /**
     * The ratio is food intake over basal plus sport energy. Example: basalKcal 1400, sportTotal
     * 100, foodTotal 1500 gives supply 1500, a target of 1.0 and goalRatio 1200/1500 = 0.8. If the
     * supply is 0, float division gives Infinity or NaN rather than throwing.
     */
    private void updateProgress() {
        if (progressBar != null) {
            float consume = Float.parseFloat("" + foodTotal);
            float supply = Float.parseFloat("" + (basalKcal + sportTotal));
            goalRatio = 1200 / supply;
            // startProgress is the progress field, which the shown code leaves at 0, so each
            // animation starts from an empty bar.
            animateProgress(progressBar, null, consume / supply, 1500,
                            progress);
        }
    }

    /**
     * Sums food as formatKcal(amount * calories) per record and sport as formatKcal(calories) per
     * record, parsing each to int, then sets the balance to basal + sport - food. Example: basal
     * 1400, sport 200, food 1000 gives balance 600 with the intake-floor hint. With food 1800 the
     * balance is -200, so 200 is shown as the excess and 200 / 7 = 28 minutes, using integer
     * division.
     */
    private void updateSummary() {

        // foodRecords must be non-null here; refreshAll runs loadRecords first to guarantee that.
        if (foodRecords.size() != 0) {
            foodTotal = 0;
            for (int i = 0; i < foodRecords.size(); ++i) {

                foodTotal += Integer.parseInt(NumberFormatter.formatKcal(String.valueOf(foodRecords
                                                                                                .get(i).amount * foodRecords.get(i).calories)));
            }
        }

        if (sportRecords != null) {
            sportTotal = 0;
            for (int i = 0; i < sportRecords.size(); ++i) {
                sportTotal += Integer.parseInt(NumberFormatter.formatKcal(String
                                                                                  .valueOf(sportRecords.get(i).calories)));
            }
        }
        // An empty food list always zeroes foodTotal. sportTotal is reset here only when food
        // records exist and sportRecords is null.
        if (foodRecords.size() == 0) {
            foodTotal = 0;
        } else if (sportRecords == null) {
            sportTotal = 0;
        }
        // Formats and parses basalEnergy again, which gives the same number stored in basalKcal in
        // onStart.
        balance = Integer.parseInt(NumberFormatter.format(String.valueOf(basalEnergy)))
                + sportTotal - foodTotal;          // calc remain calories of the day

        if (balance >= 0) {
            // 能量平衡

            if (foodTotal <= 1200) {
                energyNowText.setText(balance + "");
                loseHintText.setText("建议摄入>=1200");
            } else if (foodTotal > 1200) {
                energyNowText.setText(balance + "");
                // The hint divides the balance by 7700.0. A balance of 600, for example, gives
                // about 0.078 before formatKg.
                loseHintText.setText("今日减重≈" + NumberFormatter.formatKg(String.valueOf(balance / 7700.0)) + "kg");

            }
            canEatText.setText("还可以吃");
        } else if (balance < 0) {
            energyNowText.setText(Math.abs(balance) + "");
            canEatText.setText("多吃了");
            loseHintText.setText("≈力量训练 " + Math.abs(balance) / 7 + "分钟");
        }

        sportText.setText(sportTotal + "");
        foodText.setText(foodTotal + "");
    }

    private void loadRecords() {
        // load food list, sport list
        foodRecords = recordStore.getFoodRecords();
        sportRecords = recordStore.getSportRecords();

        refreshList();
    }

    /**
     * sportRecords must be non-null here as well, since its size is read without a check.
     */
    final void refreshList() {
        container.removeAllViews();
        if (foodRecords.size() == 0 && sportRecords.size() == 0) {
            container.addView(emptyView);
        } else {
            container.addView(listContainer);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * With no diet records it returns 20. Otherwise it uses the first diet record's height, birth
     * year and gender and the first weight record's weight, or 50.0 if there is none, and stores
     * them in fields. Example, gender not 2, weight 60, height 170, age 30: 66 + 825 + 850 - 202.8
     * = 1538.2, times 4.184 = 6435.8, truncated to 6435.
     */
    public Integer calcBasalEnergy() {
        final List<DietRecord> dietRecords = recordStore.getDietRecords();
        if (dietRecords == null || dietRecords.size() == 0) {
            return 20; // 基础代谢率
        }

        bodyHeight = dietRecords.get(0).height;
        // Age is the current calendar year minus the birth year, with no check on whether the
        // birthday has passed yet.
        int age = new Date().getYear() + 1900 - dietRecords.get(0).birthYear;
        final List<WeightRecord> weightRecords = recordStore.getWeightRecords();
        if (weightRecords != null && weightRecords.size() > 0) {
            bodyWeight = weightRecords.get(0).weight;
        } else {
            bodyWeight = 50.0;
        }

        if (dietRecords.get(0).gender == 2) {
            bmrResult = (int) ((655.0 + (9.56 * bodyWeight) + (1.85 * bodyHeight) - (4.68 * age)) * 4.184f);

            Log.d("jiahe", "显示出来的数据是多少男的" + bmrResult + "体重" + bodyWeight
                    + "身高" + bodyHeight + "年龄" + age);
        } else {

            bmrResult = (int) ((66.0 + (13.75 * bodyWeight) + (5.0 * bodyHeight) - (6.76 * age)) * 4.184f);

            Log.d("jiahe", "显示出来的数据是多少女的" + bmrResult + "体重" + bodyWeight
                    + "身高" + bodyHeight + "年龄" + age);
        }

        return bmrResult;

    }

    /**
     * Positions 0 to foodRecords.size() - 1 are food rows and the rest are sport rows. Example:
     * with 3 food and 2 sport records, position 4 maps to sportRecords index 1.
     */
    class RecordAdapter extends com.baoyz.swipemenulistview.BaseSwipListAdapter {

        class ViewHolder {

            private TextView tagNameText;
            private TextView tvTimes;
            private TextView tvFd;
            private ImageView colorTag;
            private View dividerView;
            private View tvLine;
        }

        @Override
        public int getCount() {
            // Returns 0 only while foodRecords is null; once foodRecords is set, sportRecords must
            // also be non-null.
            return foodRecords != null ? (foodRecords.size() + sportRecords.size()) : 0;
        }

        @Override
        public Object getItem(int position) {
            if (position < foodRecords.size()) {
                return foodRecords.get(position);
            } else {
                return sportRecords.get(position - foodRecords.size());
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row identity here comes only from the position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; other rows are inflated and get
            // a new holder.
            if (view != null && view.getTag() != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(MainActivity.this, R.layout.home_item_food, null);
                holder = new ViewHolder();
                holder.tagNameText = (TextView) view.findViewById(R.id.tv_tagname);
                holder.tvTimes = (TextView) view.findViewById(R.id.tv_amount);
                holder.tvFd = (TextView) view.findViewById(R.id.tv_unit);
                holder.colorTag = (ImageView) view.findViewById(R.id.colortag);
                holder.dividerView = view.findViewById(R.id.dividertv);
                holder.tvLine = view.findViewById(R.id.tv_split);
                view.setTag(holder);
            }

            if (position < foodRecords.size()) {
                FoodRecord item = (FoodRecord) getItem(position);
                holder.tagNameText.setText(item.name);
                holder.tvTimes.setText(NumberUtils.format(item.amount) + item.unit);
                // Food with zero or negative calories shows no kcal text and hides the split line;
                // the kcal value shown is calories times amount.
                if (item.calories > 0) {
                    holder.tvFd.setText(NumberFormatter.formatKcal(NumberUtils.format(item.calories
                                                                                              * item.amount)) + "大卡");
                    holder.tvLine.setVisibility(View.VISIBLE);
                } else {
                    holder.tvFd.setText("");
                    holder.tvLine.setVisibility(View.GONE);
                }
                // The color tag carries 0 for food rows and 1 for sport rows, next to the red or
                // green icon.
                holder.colorTag.setTag(0);
                holder.colorTag.setImageResource(R.mipmap.foodredicon);
                // The last row of the combined list hides its divider; every other row shows it.
                if (position == foodRecords.size() + sportRecords.size() - 1) {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                SportRecord item = (SportRecord) getItem(position);
                holder.tagNameText.setText(item.name);
                holder.tvTimes.setText(NumberFormatter.formatKcal(NumberUtils.format(item.minutes))
                                               + "分");
                holder.tvFd.setText(NumberFormatter.formatKcal(NumberUtils.format(item.calories)) + "大卡");
                holder.colorTag.setTag(1);
                holder.colorTag.setImageResource(R.mipmap.sportgreenicon);

                // Uses the same last-row check as food rows, since sport rows come last in the
                // list.
                if (position == foodRecords.size() + sportRecords.size() - 1) {
                    holder.dividerView.setVisibility(View.INVISIBLE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        @Override
        public boolean getSwipEnableByPosition(int position) {
            return true;
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // activity_main is shared with the main home; this screen's own row (basal energy and the
        // add panels) is hidden there.
        findViewById(R.id.home_old_actions).setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver stops getting
        // "updatedata" once the screen is destroyed.
        broadcastManager.unregisterReceiver(dataUpdateReceiver);
    }

    /**
     * Remaining calories from the last updateSummary; negative means intake went over basal plus
     * sport energy.
     */
    private int             balance    = 0;
    private LinearLayout    container;
    private View            listContainer;
    private View            emptyView;
    List<FoodRecord>        foodRecords;
    List<SportRecord>       sportRecords;
    DataManager             recordStore;
    private List<Object>    items;
    /**
     * Set in updateProgress to 1200 divided by the supply.
     */
    float                   goalRatio;
    private HoloCircularProgressBar progressBar;              // 第一个自定义view
    double                  pendingProgress;
    private ObjectAnimator         progressAnimator;
    /**
     * Start value for each progress animation; the shown code never changes it from 0.
     */
    float                   progress   = 0;
    /**
     * Totals rebuilt by updateSummary on each refresh and read by updateProgress.
     */
    private int             foodTotal;
    private int             sportTotal;
    SwipeMenuListView       listView;
    RecordAdapter           adapter;
    int                     pendingFood;
    int                     pendingSport;
    int                     pendingRecord;

    private ImageButton    settingButton;

    private TextView       sportText;

    private TextView       foodText;
    private LocalBroadcastManager broadcastManager;
    private DataUpdateReceiver dataUpdateReceiver;
    private TextView       energyNowText;
    // 中部4个属性
    private TextView       basalText;

    private int                  bmrResult;
    private TextView            canEatText;

    private TextView            loseHintText;
    /**
     * The parsed basal energy from onStart, used as the base of the supply in updateProgress.
     */
    private int                 basalKcal;

    private double              bodyWeight;
    private double              bodyHeight;
    /**
     * Boxed and null until onStart calls calcBasalEnergy.
     */
    private Integer             basalEnergy;
    private CustomLinearLayout foodAddLayout;
    private CustomLinearLayout sportAddLayout;

    //日历
    final void setDate(Date date) {
        // A null date falls back to today.
        if (date == null) {
            date = new Date();
        }
        // Stores the date in the shared GetFotmatDataUtils.currentDate, which onStart and
        // showCalendar read back, so the selected day survives a restart of this screen.
        GetFotmatDataUtils.currentDate = date;
        String formatDate = GetFotmatDataUtils.getFormatTime();
        dateView.setText(formatDate);
        // Today hides the return button. A future date shows one return icon and a past date the
        // other, both leading back to today.
        returnTodayButton.setVisibility(DateUtils.isToday(date.getTime()) ? View.GONE : View.VISIBLE);

        if (!DateUtils.isToday(date.getTime())) {
            returnTodayButton.setVisibility(View.VISIBLE);
            if (date.getTime() > new Date().getTime()) {
                returnTodayButton.setImageResource(R.mipmap.btn_calendar_return_pre);
            } else {
                returnTodayButton.setImageResource(R.mipmap.btn_calendar_return);
            }
        } else {
            returnTodayButton.setVisibility(View.GONE);
        }
        // Reloads everything for the newly stored date.
        refreshAll();
    }

    /**
     * The order matters: updateSummary reads the lists that loadRecords just loaded, and
     * updateProgress reads the totals that updateSummary computes.
     */
    final void refreshAll() {
        loadRecords();
        updateSummary();
        updateProgress();
    }
}
