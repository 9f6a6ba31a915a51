/*
 * Shows a bottom popup with a number pad for entering the amount of one activity, as minutes or as
 * an energy value, and saves it as a new or edited DailyActivityItem through CCActivityManager.
 * Callers set the item with setPopupBean, plus setUpdate and setBrandItem when needed, before
 * showPopupwindow, which inflates the layout, wires the keys and shows the window.
 * setDefaultDuration touches those views, so it only works afterwards. Typed digits live in
 * numberList and updateNumberView turns them into oldnumber, which getEnergy converts for the
 * animated total. The activity window is dimmed while the popup is up, and on dismissal the reason
 * label goes to the activity when it implements OnAddRecordListener.
 */
package com.mellania.calorieCal.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.OnAddRecordListener;
import com.mellania.calorieCal.ui.sport.sportview.RiseNumberTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * PopupSportUtil: 添加或修改运动记录的数字输入弹窗
 */
public class PopupSportUtil {
    /**
     * Set by showPopupwindow and cleared in its dismiss listener, so null means the next show
     * inflates a new layout.
     */
    private PopupWindow popupWindow;
    private Context mContext;
    private Activity activity;
    private boolean whichUnitMin;//false=>unit=kcal,true=>unit==minate
    private ImageButton minate;
    private ImageButton daka;
    private ImageButton sportOk;
    /**
     * The item from setPopupBean; it may be any ActivityItem when adding, but must be a
     * DailyActivityItem when isUpdate is true, because it is cast to one.
     */
    private ActivityItem mActivityItem;
    /**
     * Item passed to energyWithMinate: the same as mActivityItem when adding, or the activity
     * found by the record's activityId when editing.
     */
    private ActivityItem mActivityItemDB;
    private TextView tv_minate;
    private TextView tv_daka;
    private CustomRelativeLayout btdel;
    private CustomLinearLayout llminate;
    private CustomLinearLayout lldaka;
    private BrandItem brandItem;
    private TextView sportunit;
    private RiseNumberTextView risenumber;
    /**
     * Typed digits, most significant first, never more than three.
     */
    private List<Integer> numberList;
    private View view;
    private CharSequence mText;
    /**
     * The number the digits spell in the selected unit; it drives the label, the energy and what
     * the confirm button saves.
     */
    private int oldnumber = 0;
    private boolean isUpdate = false;
    private double energyPerMin;
    /**
     * Reported on dismiss; it keeps the shadow-region label unless the cancel or confirm button
     * replaces it before dismissing.
     */
    private String dismissResult = CCAnalytics.kAnalyticsEventLabelInputPanelActionResultCancelByShadowRegion;

    public PopupSportUtil(Context context) {
        mContext = context;
        // The context is cast here, so it must be an Activity.
        activity = (Activity) mContext;
        whichUnitMin = true;
    }

    /**
     * Minutes mode asks CCActivityManager for the energy of oldnumber minutes of mActivityItemDB
     * at the current time, and energy mode converts the typed number from kilocalories into
     * kilojoules. updateNumberView treats both results as kilojoules.
     */
    private double getEnergy() {
        double energy;
        if (whichUnitMin) {
            energy = CCActivityManager.defaultManager()
                    .energyWithMinate(mActivityItemDB, new Date(), oldnumber);
        } else {
            energy = CCEnergyUnitHelper.getInstance()
                    .convertValueFromKilocalorieToUnit(oldnumber, CCEnergyUnitHelper.UNIT_KILOJOULE);
        }
        return energy;
    }

    private String getUnitIcon() {
        return whichUnitMin ? "time" : "energy";
    }

    /**
     * Minutes mode uses 4294967280 and energy mode 4294967281; showPopupwindow compares an edited
     * record's unit id with these same values to restore its mode.
     */
    private long getUnitId() {
        return whichUnitMin ? 4294967280L : 4294967281L;
    }

    private String getUnitString() {
        return whichUnitMin ? activity.getString(R.string.unit_minute)
                : CCEnergyUnitHelper.getInstance().stringCurrentUnit();
    }

    private void initSelectedStatus(View v) {
        // True only when the clicked view is the minutes option.
        initSelectedStatus(v.equals(llminate));
    }

    private void initSelectedStatus(boolean whichUnitMin) {
        // The chosen unit is drawn at full alpha with darker text and the other is faded. The
        // number is then recomputed, because getEnergy depends on the mode.
        this.whichUnitMin = whichUnitMin;
        if (this.whichUnitMin) {
            minate.setAlpha(255);
            tv_minate.setTextColor(Color.parseColor("#70000000"));
            daka.setAlpha(70);
            tv_daka.setTextColor(Color.parseColor("#30000000"));
        } else {
            minate.setAlpha(70);
            tv_minate.setTextColor(Color.parseColor("#30000000"));
            daka.setAlpha(255);
            tv_daka.setTextColor(Color.parseColor("#70000000"));
        }
        updateNumberView();
    }


    /** get the window height */
    public int getWindowHeight() {
        return GetWindowUtil.getWindowHeight(mContext);
    }

    public void setBrandItem(BrandItem brandItem) {
        this.brandItem = brandItem;
    }

    /**
     * Shows length as the starting value. For 30 it fills the list with 3 and 0, refreshes the
     * views, then clears the list. oldnumber keeps 30, so confirming without typing saves 30,
     * while the first key press starts a new number from that one digit. It uses sportunit and
     * risenumber, so it must follow showPopupwindow.
     */
    public void setDefaultDuration(int length){
            if (numberList == null) {
                numberList = new ArrayList<>();
            }
            numberList.clear();
            oldnumber = length;
            String oldnumberstring = StringUtils.valueOf(oldnumber);
            for (int i = 0; i < oldnumberstring.length(); i++) {
                numberList.add(Integer.parseInt(oldnumberstring.substring(i, i + 1)));
            }
            updateNumberView();
            numberList.clear();
    }

    private void updateNumberView() {
        // oldnumber is rebuilt from the digit list on every call, so it follows every key press
        // and delete.
        oldnumber = StringToIntUtil.getIntFromString(numberList);
        sportunit.setText("(" + oldnumber + getUnitString() + ")");
        // Animates over 300 ms from the value now shown to the new energy, converted from
        // kilojoules into the user's current unit.
        float oldValue = risenumber.getValue();
        float newValue = (float) CCEnergyUnitHelper.getInstance()
                .convertValueFromKilojoulesToCurrentUnit(getEnergy());
        risenumber.withNumber(oldValue, newValue);
        risenumber.setDuration(300);
        risenumber.start();
    }

    public void setPopupBean(ActivityItem mActivityItem) {
        this.mActivityItem = mActivityItem;
        // The name is kept here and set as the title when the popup is shown.
        mText = mActivityItem.getName();
    }

    public void showPopupwindow(final View parent) {
        // The layout is inflated only when no window exists. The dismiss listener nulls
        // popupWindow, so each show after a dismissal starts with a fresh view, and the lookups
        // and listeners below are redone either way.
        if (popupWindow == null) {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sportpopupwindow, null);
        }
        sportOk = (ImageButton) view.findViewById(R.id.sportOk);
        sportunit = (TextView) view.findViewById(R.id.sportunit);
        llminate = (CustomLinearLayout) view.findViewById(R.id.llminate);
        lldaka = (CustomLinearLayout) view.findViewById(R.id.lldaka);
        mActivityItemDB = mActivityItem;
        // When editing, the energy rate comes from the activity looked up by the edited record's
        // activityId.
        if(isUpdate) {
            mActivityItemDB = CCActivityManager.defaultManager()
                    .findActivityById(mActivityItem.getActivityId());
        }

        LinearLayout rl1Layout = (LinearLayout) view.findViewById(R.id.rl1);
        LinearLayout.LayoutParams rl1Params = (LinearLayout.LayoutParams) rl1Layout.getLayoutParams();
        // Heights scale with the window: on a 1920-pixel window the title row gets 192, the unit
        // row 1920/13 = 147, and each unit icon 96 by 96.
        rl1Params.height = getWindowHeight() / 10;
        rl1Layout.setLayoutParams(rl1Params);
        TextView name = ((TextView) view.findViewById(R.id.sportPname));
        name.setText(mText);

        LinearLayout ll2Layout = (LinearLayout) view.findViewById(R.id.ll2);
        LinearLayout.LayoutParams ll2Params = (LinearLayout.LayoutParams) ll2Layout.getLayoutParams();
        ll2Params.height = getWindowHeight() / 13;
        ll2Layout.setLayoutParams(ll2Params);
        minate = (ImageButton) view.findViewById(R.id.minate);
        daka = (ImageButton) view.findViewById(R.id.daka);
        tv_daka = (TextView) view.findViewById(R.id.tv_daka);
        tv_minate = (TextView) view.findViewById(R.id.tv_minate);
        ViewGroup.LayoutParams minateParams = minate.getLayoutParams();
        ViewGroup.LayoutParams dakaParams = daka.getLayoutParams();

        minateParams.width = getWindowHeight() / 20;
        minateParams.height = getWindowHeight() / 20;
        // Minutes starts selected, with the same alpha and colours initSelectedStatus(true) sets,
        // but without recomputing the number yet.
        minate.setAlpha(255);
        tv_minate.setTextColor(Color.parseColor("#70000000"));
        daka.setAlpha(70);
        tv_daka.setTextColor(Color.parseColor("#30000000"));
        dakaParams.width = getWindowHeight() / 20;
        dakaParams.height = getWindowHeight() / 20;
        minate.setLayoutParams(minateParams);
        daka.setLayoutParams(dakaParams);
        llminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSelectedStatus(view);
            }
        });
        lldaka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSelectedStatus(view);
            }
        });
        risenumber = (RiseNumberTextView) view.findViewById(R.id.bottomunit);
        // A fresh empty list on every show, so a new record starts with no digits.
        numberList = new ArrayList<>();
        // Seeds the digits from the saved duration in whole minutes (saved in seconds) or from
        // the saved energy as a whole number in the shown unit, as they were typed.
        if (isUpdate) {
            DailyActivityItem updateActivityItem = (DailyActivityItem) mActivityItem;
            // Only the minute id selects minutes; any other unit id seeds the digits from the
            // energy.
            boolean choseMinate = updateActivityItem.getUnitId()
                    == 4294967280L;
            String oldnumberstring = choseMinate
                    ? String.valueOf(Math.round(updateActivityItem.getDuration() / 60)) :
                    String.valueOf(Math.round(CCEnergyUnitHelper.getInstance()
                            .convertValueFromKilojoulesToCurrentUnit(updateActivityItem.getEnergy())));
            for (int i = 0; i < oldnumberstring.length(); i++) {
                numberList.add(Integer.parseInt(oldnumberstring.substring(i, i + 1)));
            }
            initSelectedStatus(choseMinate);
        }

        // 删除最后一位数字
        btdel = (CustomRelativeLayout) view.findViewById(R.id.btdel);
        btdel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Deleting with no digits left only refreshes the views.
                if (numberList.size() > 0) {
                    numberList.remove(numberList.size() - 1);
                }
                updateNumberView();
            }
        });
        int[] numberIds = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4,
                R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
        // The ids are listed in digit order, so index i is the digit that button types.
        for(int i = 0; i < numberIds.length; i++) {
            final int digit = i;
            view.findViewById(numberIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keys after the third digit are ignored, which caps input at 999.
                    if(numberList.size() < 3) {
                        numberList.add(digit);
                        updateNumberView();
                    }
                }
            });
        }
        view.findViewById(R.id.popup_cancel).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the dismiss listener reports a cancel by button.
                dismissResult = CCAnalytics
                        .kAnalyticsEventLabelInputPanelActionResultCancelByButton;
                popupWindow.dismiss();
            }
        });
        // 完成,设置能量值
        sportOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero, for example when nothing was typed, saves nothing and leaves the popup
                // open.
                if (oldnumber == 0){
                    return;
                }
                // Energy is computed from the final mode and number before either branch runs.
                double energy = getEnergy();
                SQLiteModificationWrapper<DailyActivityItem> activityWrapper = null;
                DailyActivityItem dailyActivityItem;
                if(isUpdate) {
                    dailyActivityItem = (DailyActivityItem) mActivityItem;
                    // The wrapper is made from the existing record before the new energy and
                    // duration are set on it, and updateDailyActivity receives this wrapper.
                    activityWrapper = new SQLiteModificationWrapper<>(dailyActivityItem);
                } else {
                    dailyActivityItem = new DailyActivityItem();
                    // A new record copies the activity's fields, takes its unit id, icon and name
                    // from the mode selected now, and starts at the current time in epoch seconds.
                    dailyActivityItem.updateFromActivityItem(mActivityItem);
                    dailyActivityItem.setUnitId(getUnitId());
                    dailyActivityItem.setUnitIcon(getUnitIcon());
                    dailyActivityItem.setUnitName(getUnitString());
                    dailyActivityItem.setSource(0);
                    dailyActivityItem.setBrandItem(brandItem);
                    long curTime = System.currentTimeMillis() / 1000;
                    dailyActivityItem.setStartTime(curTime);
                    Log.d("xxxxx", String.valueOf(Long.MAX_VALUE));
                }
                dailyActivityItem.setEnergy(energy);
                // Typed minutes are stored as seconds; for example, 30 becomes 1800. In energy
                // mode the typed number is the energy, not a duration.
                if (whichUnitMin) {
                    dailyActivityItem.setDuration(oldnumber * 60);
                }
                if (isUpdate) {
                    CCActivityManager.defaultManager().updateDailyActivity(activityWrapper);
                } else {
                    CCActivityManager.defaultManager()
                            .addDailyActivity(dailyActivityItem);
                }
                dismissResult = CCAnalytics
                        .kAnalyticsEventLabelInputPanelActionResultConfirm;
                popupWindow.dismiss();
                // Tells the activity that a record was saved, when it implements
                // OnAddRecordListener.
                if(activity instanceof OnAddRecordListener) {
                    ((OnAddRecordListener) activity).onRecordAdded();
                }
            }
        });

        // Full width and as tall as its content.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams
                .MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background is set together with focusable and outside-touchable, so a touch on the
        // shaded area dismisses the window with the default shadow-region label.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window attributes are fetched once, and that same object is changed and reapplied on
        // every frame, fading the activity from full to 20% opacity over one second.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, .2f);
        valueAnimator.addUpdateListener(new ValueAnimator
                .AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                params.alpha = alpha;
                activity.getWindow().setAttributes(params);
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(activity instanceof OnAddRecordListener) {
                    ((OnAddRecordListener) activity).onPopupDismiss(
                            CCAnalytics.kAnalyticsEventLabelActivity, dismissResult);
                }
                // Cleared so that the next showPopupwindow inflates afresh.
                popupWindow = null;
                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Reverses the dim, going from 20% back to full opacity over one second.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(.2f, 1f);
                valueAnimator.addUpdateListener(new ValueAnimator
                        .AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        params.alpha = alpha;
                        activity.getWindow().setAttributes(params);
                    }
                });
                valueAnimator.setDuration(1000).start();
            }
        });
        // When editing, the unit cannot be switched: the split and the other option are hidden,
        // and clicking the matching option runs initSelectedStatus through its listener.
        if (isUpdate) {
            view.findViewById(R.id.sport_popup_unit_split).setVisibility(View.GONE);
            if (((DailyActivityItem) mActivityItem).getUnitId() == 4294967281L) {
                llminate.setVisibility(View.GONE);
                lldaka.callOnClick();
            } else {
                lldaka.setVisibility(View.GONE);
                llminate.callOnClick();
            }
        }
        popupWindow.dismiss();
        // The custom animation style is applied only on API 23 and below.
        if (Build.VERSION.SDK_INT <= 23) {
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        int windowHeight = getWindowHeight();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, windowHeight);
    }

    /**
     * Must be called before showPopupwindow, which reads isUpdate for the activity lookup, the
     * digit seeding and the unit lock.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

}
