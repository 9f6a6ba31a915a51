/*
 * Shows a bottom popup where the user picks a quantity of one food, then saves it as a daily food
 * record. Two sliders feed the shared fields: the fine slider drives updateViewByEnergy for grams,
 * millilitres or calories, and the coarse slider drives updateViewByBirth for the food's own
 * units. Both methods fill the quantity and energy labels, then call assignData to refresh the
 * grid of exercise minutes. Callers must run the setters before showPopupWindow. Confirm writes
 * through CCFoodManager and saves the unit and amount under the food name, and the next build
 * reads them back to restore the choice.
 */
package com.mellania.calorieCal.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.OnAddRecordListener;
import com.mellania.calorieCal.ui.commonView.BaseSlideView;
import com.mellania.calorieCal.ui.commonView.OnWheelScrollListener;
import com.mellania.calorieCal.ui.food.addfoodview.OneView;
import com.mellania.calorieCal.ui.food.addfoodview.ThinView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance holds one panel, and its fields carry state between the slider listeners, the unit
 * click handlers and the confirm handler for as long as that panel lives.
 */
public class PopupFoodUtil {
    private View view;
    private TextView bottomunit;
    private TextView foodname;
    private TextView foodperunit;
    private LinearLayout container;
    private CharSequence mName;
    private PopupWindow popupWindow;
    private Context mContext;
    private ImageButton confirm;
    private ImageView iv;
    private TextView timetv;
    private TextView tv;
    /**
     * Quantity saved on confirm, in the chosen unit: grams, millilitres or calories for the fine
     * slider, or a count of units for the coarse one; every update path overwrites it.
     */
    private float confirmamount;
    /**
     * Unit name stored on the record when no unitBean was clicked, and also saved to SPUtil as the
     * key for restoring the unit.
     */
    private String confirmunitname;
    private String unitIcon;
    private ActivityMinutesAdapter adapter;
    /**
     * Energy per 100 of the base unit, taken from setFoodBean; updateViewByEnergy scales it by
     * amount / 100.
     */
    private float energyPerUnit;
    /**
     * Food-specific units; null means the panel shows only the fine slider and a single fixed unit
     * cell.
     */
    private List<FoodUnitItem> mList;
    private List<LibraryActivityItem> libraryActivityItemList;
    private String birthEnergy;
    private int timeValue;
    /**
     * One text per activity, parallel to libraryActivityItemList by index; the adapter reads it
     * and assignData rewrites it.
     */
    private List<String> activityMinutes = new ArrayList<>();
    /**
     * Last unit cell clicked; once set, confirm stores the whole unit with setUnitItem instead of
     * just a name.
     */
    private FoodUnitItem unitBean;
    private ImageView unitImageView;
    private FoodItem mBean;
    private View itemView;
    private View item;
    private List<LinearLayout> llList;
    /**
     * Label passed to onPopupDismiss; it starts as cancel-by-shadow and is overwritten by the
     * cancel button or confirm just before they dismiss.
     */
    private String dismissResult = CCAnalytics.kAnalyticsEventLabelInputPanelActionResultCancelByShadowRegion;


    /**
     * Name of the current unit, appended to the quantity label.
     */
    private String mUnit = null;

    /**
     * Base-unit amount of one current unit, so count × mAmount gives grams or millilitres: for
     * example, 1.5 units at 40 gives 60.
     */
    private float mAmount;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public PopupFoodUtil(Context context) {

        mContext = context;
        activity = (Activity) mContext;

    }

    private Activity activity;
    /**
     * zeropressNumber is the index in mList of the selected unit, used to look up that unit's
     * energy.
     */
    private int zeropressNumber = 0, onepressNumber = 0;
    /**
     * onepress, twopress and threepress mark which of units 1 to 3 is selected, so
     * onScrollingFinished knows which last-value field to update.
     */
    private boolean zeropress = false, onepress = false, twopress = false, threepress = false;
    private BrandItem brandItem;

    // the unit slider value is twice the unit quantity
    private void updateViewByBirth(int timeValue) {
        this.timeValue = timeValue;
        float timevalue = timeValue;
        // mUnitType 0 uses the gram string, 1 the millilitre string and 2 the calorie string, in
        // every branch of this class.
        if (mUnitType == 0) {
            if (mList != null) {

                // The slider is in half steps: a value of 5 gives 2.5 units, and with mAmount 40
                // the label reads 2.5, the unit name, "/", then 100 g.
                confirmamount = timevalue / 2;
                foodperunit.setText(StringUtils.valueOf(confirmamount) + mUnit + "/" + StringUtils.valueOf(confirmamount * mAmount) + activity.getString(R.string.unit_g));
            } else {
                foodperunit.setText(StringUtils.valueOf(timeValue - 3) + activity.getString(R.string.unit_g));
            }

        } else if (mUnitType == 1) {
            if (mList != null) {
                confirmamount = timevalue / 2;
                foodperunit.setText(StringUtils.valueOf(confirmamount) + mUnit + "/" + StringUtils.valueOf(confirmamount * mAmount) + activity.getString(R.string.unit_ml));
            } else
                foodperunit.setText(StringUtils.valueOf(timeValue - 3) + activity.getString(R.string.unit_ml));
        } else if (mUnitType == 2) {
            // For calorie foods the label shows only the unit count, without a base-unit total.
            confirmamount = (timevalue) / 2;

            foodperunit.setText(StringUtils.valueOf(confirmamount) + mUnit);
        }
        // Total energy is the selected unit's energy times the count: for example, 80 × 2.5 = 200,
        // then rounded up for display.
        bottomunit.setText(RoundUpUtil.getRoundUpFloat(StringUtils.valueOf((mList.get(zeropressNumber).getEnergy()) * confirmamount)));
        assignData();
    }

    /**
     * Handles the fine slider, where the amount is already in grams, millilitres or calories
     * rather than in units.
     */
    private void updateViewByEnergy(float amount) {

        confirmamount = amount;
        float energy = energyPerUnit;
        if (mUnitType != 2) {
            // For grams or millilitres energy scales per 100: energyPerUnit 250 at amount 40 gives
            // 250 × 0.4 = 100.
            energy *= (confirmamount / 100F);
        }
        if (mUnitType == 0) {
            confirmunitname = activity.getString(R.string.unit_g);
            unitIcon = "g";

        } else if (mUnitType == 1) {
            confirmunitname = activity.getString(R.string.unit_ml);
            unitIcon = "ml";

        } else if (mUnitType == 2) {
            confirmunitname = activity.getString(R.string.unit_calorie);
            unitIcon = "daka";
            // For calorie foods the amount entered is itself the energy, so the per-100 scaling
            // above is replaced.
            energy = confirmamount;
        }
        foodperunit.setText(StringUtils.valueOf(confirmamount) + confirmunitname);

        // The helper formats the energy in the user's current energy unit; assignData later parses
        // this text back.
        bottomunit.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(energy, true));
        assignData();
    }

    /**
     * Parses the total energy back out of the bottomunit label, so that label must hold text
     * Double.valueOf accepts, or a NumberFormatException follows.
     */
    public void assignData() {

        // adapter is still null during the first updateViewByEnergy(100) in showPopupWindow, so
        // that call skips this refresh.
        if (adapter != null) {
            double totaldaka = Double.valueOf(bottomunit.getText().toString());
            // Worked case: a total of 300 and an activity burning 360 per hour in the current unit
            // gives 6 per minute, so 300 / 6 = 50 minutes.
            for (int i = 0; i < libraryActivityItemList.size(); i++) {
                LibraryActivityItem libraryActivityItem = libraryActivityItemList.get(i);
                // Minutes to burn the total: per-hour energy divided by 60 gives per-minute
                // energy, converted to the display unit.
                double timespending = totaldaka / CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(CCActivityManager.defaultManager().energyPerHour(libraryActivityItem, new Date()) / 60d);
                // activityMinutes is filled with one "0" per activity in showPopupWindow, so set()
                // needs that list to have been built first; adapter is non-null only after that
                // point.
                activityMinutes.set(i, RoundUpUtil.getDoubleRound(StringUtils.valueOf(timespending)));
            }
            // Redraws the grid so every cell picks up its new minutes text.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each activity cell is one fifth of the screen width, so five fit on screen and the rest
     * scroll sideways.
     */
    public int getItemWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels / 5;
    }

    /**
     * Used to size the grid at one sixth, the unit row at one tenth, and as the vertical offset
     * when showing.
     */
    public int getWindowHeight() {
        return GetWindowUtil.getWindowHeight(mContext);
    }

    /**
     * Supplies one grid cell per activity. getView inflates a new cell on every call without
     * reusing convertView, and stores that cell's views in the shared tv, iv and timetv fields, so
     * those fields always point at the last cell built.
     */
    class ActivityMinutesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return libraryActivityItemList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = View.inflate(mContext, R.layout.recycitem, null);
            tv = (TextView) inflate.findViewById(R.id.sporttv);
            iv = (ImageView) inflate.findViewById(R.id.sportiv);
            timetv = (TextView) inflate.findViewById(R.id.sporttimetv);


            // Activity icons are drawn at half opacity.
            ImageUtils.setImageAlpha(iv, 0.5f);
            ImageUtils.setImageResource(iv, libraryActivityItemList.get(position).getActivityIcon());

            tv.setText(libraryActivityItemList.get(position).getName());

            // The minutes text comes from activityMinutes, which assignData fills before
            // notifyDataSetChanged.
            timetv.setText(activityMinutes.get(position) + mContext.getString(R.string.unit_minute));


            return inflate;
        }
    }

    /**
     * thinB means the fine slider is active and thickB means the coarse one is; at the end of a
     * build they choose which update method sets the first labels.
     */
    private boolean thinB, thickB;
    private int mUnitType;
    private double mQuantity;
    private double mLastValue;
    private double mLastThinValue;
    /**
     * Values remembered per slider so switching units resumes where the user left off; the fine
     * slider starts at 100 and each coarse unit starts at 1.
     */
    private float baseLastValue = 100, oneLastValue = 1, twoLastValue = 1, threeLastValue = 1;
    private CharSequence mText;
    /**
     * When true, confirm edits mBean as an existing DailyFoodItem instead of adding a new record.
     */
    private boolean isUpdate;

    /**
     * 0 selects grams, 1 millilitres and 2 calories, both for the labels and for the fallback unit
     * icon.
     */
    public void setDefaultUnitType(int unitType) {
        mUnitType = unitType;
    }

    public void setBrandItem(BrandItem brandItem) {
        this.brandItem = brandItem;
    }

    /**
     * The food name becomes the SPUtil key for the saved unit and amount, and energyPerUnit drives
     * updateViewByEnergy.
     */
    public void setFoodBean(FoodItem foodBean) {
        mBean = foodBean;
        mName = foodBean.getName();
        energyPerUnit = foodBean.getEnergyPerUnit();
    }

    public void setFoodUnit(List<FoodUnitItem> foodUnit) {
        mList = foodUnit;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Builds the panel once and then keeps it; popupWindow is cleared on dismiss, so each show
     * after a dismiss rebuilds everything from the current setters. setFoodBean, setDefaultUnitType
     * and setFoodUnit must be called before this.
     */
    public void showPopupWindow(final View parent) {

        // If a panel still exists, only the window flags, dimming, dismiss listener and position
        // below are applied again.
        if (popupWindow == null) {


            view = LayoutInflater.from(mContext).inflate(R.layout.popupview, null);

            confirm = (ImageButton) view.findViewById(R.id.confirm);




            libraryActivityItemList = CCActivityManager.defaultManager().commonCategoryActivityList();
            // One "0" placeholder per activity gives assignData a slot for set(i) at each index.
            for (int i = 0; i < libraryActivityItemList.size(); i++) {
                activityMinutes.add("0");
            }


            // With several units the second is the default, for example index 1 of three; with
            // exactly one, index 0.
            if (mList != null && mList.size() > 0) {
                int defaultUnitIndex = 0;
                if (mList.size() > 1) {
                    defaultUnitIndex = 1;
                }
                mUnit = mList.get(defaultUnitIndex).getName();
                mAmount = mList.get(defaultUnitIndex).getAmount();

            } else {
                // With no unit list the unit name follows mUnitType, and one "unit" counts as 100
                // of the base unit.
                if (mUnitType == 0)
                    mUnit = activity.getString(R.string.unit_g);
                else if (mUnitType == 1) {
                    mUnit = activity.getString(R.string.unit_ml);
                } else if (mUnitType == 2) {
                    mUnit = activity.getString(R.string.unit_calorie);
                }
                mAmount = 100;

            }


            //  unit
            bottomunit = (TextView) view.findViewById(R.id.bottomunit);
            foodname = (TextView) view.findViewById(R.id.foodname);
            foodname.setText(mName);
            foodperunit = (TextView) view.findViewById(R.id.foodperunit);

            // Fills the labels for 100 of the base unit; the grid does not exist yet, so its
            // minutes stay at "0".
            updateViewByEnergy(100);


            //  recyclerview
            GridView recyclerview = (GridView) view.findViewById(R.id.recyclerview);
            // The grid ignores touches, so sideways scrolling is left to the surrounding
            // HorizontalScrollView.
            recyclerview.setEnabled(false);
            HorizontalScrollView mScrollview = (HorizontalScrollView) view.findViewById(R.id.mScrollview);
            mScrollview.setHorizontalScrollBarEnabled(false);
            adapter = new ActivityMinutesAdapter();
            recyclerview.setAdapter(adapter);

            // A single row as wide as all its cells: 8 activities on a 1080 px screen gives 8 ×
            // 216 = 1728 px, scrolled inside the scroll view.
            recyclerview.setLayoutParams(new LinearLayout.LayoutParams(libraryActivityItemList.size() * getItemWidth(), getWindowHeight() / 6));
            recyclerview.setColumnWidth(getItemWidth());
            recyclerview.setStretchMode(GridView.NO_STRETCH);
            // One column per activity keeps every cell in that single row.
            recyclerview.setNumColumns(adapter.getCount());


            LinearLayout llcontainer = (LinearLayout) view.findViewById(R.id.birthView);
            final OneView birthView = new OneView(mContext);
            birthView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            final ThinView thinView = new ThinView(mContext);
            thinView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            thinView.setValue(130, 1000);
            birthView.setValue(4, 1000);
            birthView.setScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(BaseSlideView sliderView) {
                }

                @Override
                public void onScrollingFinished(BaseSlideView slider) {

                    // The coarse slider counts half units, so a value of 3 is saved as 1.5 units
                    // for whichever unit flag is set.
                    float value = slider.getValue() / 2F;
                    mLastValue = value;
                    if (onepress) {
                        oneLastValue = value;
                    } else if (twopress) {
                        twoLastValue = value;
                    } else if (threepress) {
                        threeLastValue = value;
                    }
                    birthEnergy = RoundUpUtil.getRoundUpFloat(StringUtils.valueOf(mList.get(zeropressNumber).getEnergy()));
                    // Marks the coarse slider as the one last used.
                    thickB = true;
                    thinB = false;
                }

                @Override
                public void onChanged(BaseSlideView slider, float oldvalue, float newvalue) {

                    // Every slider move recomputes the labels and the exercise minutes straight
                    // away.
                    updateViewByBirth((int) newvalue);

                }
            });
            thinView.setScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(BaseSlideView sliderView) {
            }

                @Override
                public void onScrollingFinished(BaseSlideView sliderView) {
                    // The fine slider's final value is kept in baseLastValue and restored when a
                    // base unit (unitId 0) is clicked again.
                    mLastThinValue = sliderView.getValue();
                    baseLastValue = (float) mLastThinValue;
                    thickB = false;
                    thinB = true;
                }

                @Override
                public void onChanged(BaseSlideView sliderView, float oldvalue, float newvalue) {
                    timeValue = (int) newvalue;
                    // On the fine slider the raw value is used directly as grams, millilitres or
                    // calories.
                    updateViewByEnergy(newvalue);

                }
            });
            // The fine slider is shown first; a restored or clicked coarse unit replaces it below.
            llcontainer.addView(thinView);


            //  unitview

            if (mList != null) {



                container = (LinearLayout) view.findViewById(R.id.unitcontainer);


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWindowHeight() / 10);

                container.setLayoutParams(layoutParams);
                container.setGravity(Gravity.CENTER_VERTICAL);
                // A weightSum equal to the unit count, with weight 1 per cell, gives every cell
                // the same width.
                container.setWeightSum(mList.size());

                List<ImageView> ivs = new ArrayList<ImageView>();
                List<TextView> tvs = new ArrayList<TextView>();
                llList = new ArrayList<>();
                for (int j = 0; j < mList.size(); j++) {

                    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    cellParams.weight = 1;
                    CustomLinearLayout ll = new CustomLinearLayout(mContext);

                    ll.setLayoutParams(cellParams);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llp.gravity = Gravity.CENTER_HORIZONTAL;
                    llp.width = (int) mContext.getResources().getDimension(R.dimen.unitsize);
                    llp.height = (int) mContext.getResources().getDimension(R.dimen.unitsize);
                    unitImageView = new ImageView(mContext);

                    unitImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    unitImageView.setLayoutParams(llp);
                    ImageUtils.setImageResource(unitImageView, mList.get(j).getIcon());
                    ivs.add(unitImageView);
                    ll.addView(unitImageView, llp);

                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.unit_tv_distance);
                    textParams.gravity = Gravity.CENTER_HORIZONTAL;
                    TextView textView = new TextView(mContext);

                    textView.setText(mList.get(j).getName());
                    textView.setTextSize(mContext.getResources().getDimension(R.dimen.popupTextSize));
                    textView.setTextColor(Color.parseColor("#867598"));


                    tvs.add(textView);
                    ll.addView(textView, textParams);
                    ll.setClickable(true);
                    llList.add(ll);
                    container.addView(ll);
                }

                // Restores the unit and amount saved by a previous confirm for this food name,
                // defaulting to an empty name and an amount of 1.
                String unit = SPUtil.getInstance().getString(mName.toString(), "");
                Float amount = SPUtil.getInstance().getFloat(mName + "AMOUNT", 1F);
                int restoredUnit = -1;
                // With no saved unit the first cell is highlighted (alpha 255, darker text) and
                // all others are dimmed (alpha 70).
                if (unit == null || unit.length() == 0) {
                    ivs.get(0).setAlpha(255);
                    tvs.get(0).setTextColor(Color.parseColor("#70000000"));
                    thinB = true;
                    thickB = !(thinB);
                    for (int i = 0; i < ivs.size(); i++) {
                        if (i != 0) {
                            ivs.get(i).setAlpha(70);
                            tvs.get(i).setTextColor(Color.parseColor("#20000000"));
                        }
                    }
                } else {
                    thinB = false;
                    thickB = !(thinB);
                    birthEnergy = RoundUpUtil.getRoundUpFloat(StringUtils.valueOf(mList.get(zeropressNumber).getEnergy()));
                    // Only the unit whose name matches the saved one is restored and highlighted;
                    // every other cell is dimmed.
                    for (int i = 0; i < ivs.size(); i++) {
                        FoodUnitItem bean = mList.get(i);
                        if (unit.equals(bean.getName())) {
                            restoredUnit = i;
                            mUnit = bean.getName();
                            mAmount = bean.getAmount();
                            llcontainer.removeAllViews();
                            // unitId 0 marks the base unit, shown on the fine slider; any other
                            // unit uses the coarse slider.
                            if (bean.getUnitId() == 0) {
                                baseLastValue = amount;
                                zeropressNumber = 0;
                                updateViewByEnergy(baseLastValue);
                                thinView.setValue((int) baseLastValue, 1000);
                                llcontainer.addView(thinView);

                            } else {


                                oneLastValue = amount;
                                confirmamount = amount;
                                zeropressNumber = i;
                                confirmunitname = bean.getName();
                                unitIcon = bean.getIcon();
                                // This label always ends in the ml unit string, even for gram
                                // foods, unlike updateViewByBirth, which picks it by mUnitType.
                                foodperunit.setText(StringUtils.valueOf(oneLastValue) + confirmunitname + "/" + StringUtils.valueOf(confirmamount * bean.getAmount()) + mContext.getString(R.string.unit_ml));
                                bottomunit.setText(RoundUpUtil.getRoundUpFloat(StringUtils.valueOf((bean.getEnergy()) * confirmamount)));
                                birthEnergy = RoundUpUtil.getRoundUpFloat(StringUtils.valueOf(bean.getEnergy()));
                                onepress = i == 1 ? true : false;
                                twopress = i == 2 ? true : false;
                                threepress = i == 3 ? true : false;


                                // The cast applies before the doubling, so a saved 1.5 becomes 1
                                // and the slider is set to 2.
                                birthView.setValue((int) confirmamount * 2, 1000);
                                llcontainer.addView(birthView);
                            }
                            llcontainer.invalidate();
                            ivs.get(i).setAlpha(255);
                            tvs.get(i).setTextColor(Color.parseColor("#70000000"));
                        } else {
                            ivs.get(i).setAlpha(70);
                            tvs.get(i).setTextColor(Color.parseColor("#20000000"));
                        }
                        // Runs once per unit in the loop, refreshing the exercise minutes after
                        // each one.
                        assignData();

                    }
                }

                for (int i = 0; i < llList.size(); i++) {
                    final int unitIndex = i;
                    llList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unitBean = mList.get(unitIndex);
                            // Picks the slider flags from the clicked unit: unitId 0 means the
                            // fine slider, anything else the coarse one.
                            if (unitBean.getUnitId() != 0) {
                                thickB = true;
                                thinB = !(thickB);
                            } else {
                                thinB = true;
                                thickB = !(thinB);
                            }
                            if (mList != null && mList.size() > unitIndex) {
                                zeropressNumber = unitIndex;
                                confirmunitname = unitBean.getName();
                                unitIcon = unitBean.getIcon();
                                mUnit = unitBean.getName();
                                mAmount = unitBean.getAmount();
                                View selected;
                                if (unitBean.getUnitId() == 0) {

                                    // Returning to the base unit resumes the last fine-slider
                                    // value, which starts at 100.
                                    confirmamount = baseLastValue;
                                    thinView.setValue((int) confirmamount, 1000);
                                    selected = thinView;
                                    updateViewByEnergy(confirmamount);


                                } else {
                                    birthEnergy = RoundUpUtil.getRoundUpFloat(StringUtils.valueOf(unitBean.getEnergy()));
                                    // Every coarse unit resumes from oneLastValue, whichever unit
                                    // was clicked.
                                    confirmamount = oneLastValue;
                                    birthView.setValue((int) confirmamount * 2, 1000);
                                    selected = birthView;
                                    // Reads back the slider value just set, so the labels match
                                    // the restored count.
                                    updateViewByBirth((int) birthView.getValue());
                                }

                                // Index 0 or any index above 3 clears all three flags, so
                                // onScrollingFinished then updates only mLastValue.
                                onepress = unitIndex == 1 ? true : false;
                                twopress = unitIndex == 2 ? true : false;
                                threepress = unitIndex == 3 ? true : false;


                                // Swaps the visible slider for the one that fits the clicked unit.
                                llcontainer.removeAllViews();
                                llcontainer.addView(selected);
                                llcontainer.invalidate();
                                for (int i = 0; i < ivs.size(); i++) {
                                    if (i != unitIndex) {
                                        ivs.get(i).setAlpha(70);
                                        tvs.get(i).setTextColor(Color.parseColor("#20000000"));
                                    } else {
                                        ivs.get(i).setAlpha(255);
                                        tvs.get(i).setTextColor(Color.parseColor("#70000000"));
                                    }
                                }
                            }
                        }
                    });
                }
                // callOnClick exists only from API 15; below that no default click runs and
                // unitBean stays null.
                if (Build.VERSION.SDK_INT >= 15) {
                    int defaultUnitIndex = 0;
                    if (llList.size() > 1) {
                        defaultUnitIndex = 1;
                    }
                    // Selects the restored unit, whose click keeps the restored amount, or else
                    // the second unit when there is one.
                    if (restoredUnit >= 0) {
                        defaultUnitIndex = restoredUnit;
                    }
                    // Running the click handler sets unitBean, the slider, the labels and the
                    // highlight, just as a user tap would.
                    llList.get(defaultUnitIndex).callOnClick();
                }

            } else if (mList == null) {
                // With no unit list only the gram/ml/calorie slider exists.
                thinB = true;
                // Any mUnitType other than 0 or 1 gets the calorie icon.
                int unitIconRes;
                if (mUnitType == 0) {
                    unitIconRes = R.mipmap.g;
                } else if (mUnitType == 1) {
                    unitIconRes = R.mipmap.ml;
                } else {
                    unitIconRes = R.mipmap.daka;
                }


                container = (LinearLayout) view.findViewById(R.id.unitcontainer);


                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getWindowHeight() / 10);

                container.setLayoutParams(layoutParams);
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setWeightSum(1);

                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                cellParams.gravity = Gravity.CENTER;
                cellParams.weight = 1;
                LinearLayout ll = new LinearLayout(mContext);

                ll.setLayoutParams(cellParams);
                ll.setOrientation(LinearLayout.VERTICAL);

                // The icon is one twenty-fourth of the window height tall.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getWindowHeight() / 12 / 2);
                llp.gravity = Gravity.CENTER;


                ImageButton imageButton = new ImageButton(mContext);
                imageButton.setBackgroundColor(Color.TRANSPARENT);
                imageButton.setImageResource(unitIconRes);

                ll.addView(imageButton, llp);

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.topMargin = 10;
                textParams.gravity = Gravity.CENTER;
                TextView textView = new TextView(mContext);
                textView.setText(mUnit);
                textView.setTextSize(13);
                textView.setTextColor(Color.parseColor("#867598"));


                ll.addView(textView, textParams);
                container.addView(ll);

            }
            // The cancel view is optional in the layout; when present, its click sets the
            // cancel-by-button label before dismissing so the dismiss listener reports it.
            View cancel = view.findViewById(R.id.popup_cancel);
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissResult = CCAnalytics.kAnalyticsEventLabelInputPanelActionResultCancelByButton;
                        popupWindow.dismiss();
                    }
                });
            }



            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DailyFoodItem food = null;
                    SQLiteModificationWrapper<DailyFoodItem> wrapper = null;
                    // The update path casts mBean to DailyFoodItem, so setFoodBean must have been
                    // given one whenever setUpdate(true) is used.
                    if (isUpdate) {
                        food = (DailyFoodItem) mBean;
                        wrapper = new SQLiteModificationWrapper<DailyFoodItem>(food);
                    } else {
                        // A new record copies the food, stamps the add time and eat time in epoch
                        // seconds, sets source 0, and takes the meal type from ShowPopupUtil.
                        food = new DailyFoodItem();
                        food.updateFromFoodItem(mBean);
                        food.setAddTime(System.currentTimeMillis() / 1000);
                        food.setEatTime(food.getAddTime());
                        food.setSource(0);
                        food.setMealType(ShowPopupUtil.currentMealType);
                    }
                    // unitBean is set only by a unit click, so foods without units save just the
                    // unit name.
                    if (unitBean != null) {
                        food.setUnitItem(unitBean);
                    } else {
                        food.setUnitName(confirmunitname);
                    }
                    // The record keeps its own energy per unit unless that is zero or negative, in
                    // which case the panel's value is used.
                    float item = food.getEnergyPerUnit();
                    if (item <= 0.0) {
                        food.setEnergyPerUnit(energyPerUnit);
                    }
                    food.setQuantity(confirmamount);
                    food.setBrandItem(brandItem);

                    if (isUpdate) {
                        CCFoodManager.defaultManager().updateDailyFood(wrapper);
                    } else {
                        CCFoodManager.defaultManager().addDailyFood(food);
                    }

                    // Saves the unit name and amount under the food name, for the restore step in
                    // the next build.
                    SPUtil.getInstance().saveString(mName.toString(), confirmunitname);
                    SPUtil.getInstance().saveFloat(mName + "AMOUNT", confirmamount);
                    dismissResult = CCAnalytics.kAnalyticsEventLabelInputPanelActionResultConfirm;
                    popupWindow.dismiss();
                    // The activity is told about the new record after the panel has been
                    // dismissed.
                    if (activity instanceof OnAddRecordListener) {
                        ((OnAddRecordListener) activity).onRecordAdded();
                    }

                }

            });

            // Created after the handlers that call popupWindow.dismiss(); they read the field only
            // when clicked, by which time it is set.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Recomputes the labels for whichever slider ended up active after the restore or the
            // default click.
            if (thinB) {
                updateViewByEnergy(confirmamount);
            } else {
                updateViewByBirth((int) birthView.getValue());
            }

        }

        // Focusable, outside-touchable and a background drawable together let a touch outside
        // close the panel, which leaves dismissResult at its cancel-by-shadow default.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        // Dims the activity window from full alpha to 0.2 over 300 ms while the panel opens.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.2f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                params.alpha = alpha;
                activity.getWindow().setAttributes(params);
            }
        });
        animator.setDuration(300);
        animator.start();


        // On dismiss, reports the result, clears popupWindow so the next show rebuilds the panel,
        // and fades the window back to full alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity instanceof OnAddRecordListener) {
                    ((OnAddRecordListener) activity).onPopupDismiss(CCAnalytics.kAnalyticsEventLabelFood, dismissResult);
                }
                popupWindow = null;
                final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                ValueAnimator animator = ValueAnimator.ofFloat(0.2f, 1.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        attributes.alpha = alpha;
                        activity.getWindow().setAttributes(attributes);
                    }
                });
                animator.setDuration(300).start();


            }
        });

        // The custom enter and exit animation is applied only on API 23 and below.
        if (Build.VERSION.SDK_INT <= 23) {
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        int windowHeight = getWindowHeight();


        // Anchored at the top with a y offset of the full window height, which places the panel at
        // the bottom of the screen.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, windowHeight);
    }


}
