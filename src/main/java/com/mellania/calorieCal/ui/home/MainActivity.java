/*
 * Shows one day's calorie diary on the home screen: five expandable cards (four meals and one
 * activity card) list that day's records, and a header shows intake, burned energy and what is
 * left against the user's health plan. The chosen day is kept in the shared static
 * GetFotmatDataUtils.currentDate, and every loader here reads it. setDate and the sync receiver
 * lead to refreshView, which reloads both record lists, recomputes the totals and animates the
 * circular progress bar, in that order. Swipe menus on record rows edit or delete entries, and the
 * add rows and add buttons open the food or sport screens.
 */
package com.mellania.calorieCal.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.RecordTypeDescription;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;
import com.mellania.calorieCal.service.analytics.context.CCAddRecordAnalyticsEventContext;
import com.mellania.calorieCal.service.analytics.context.CCCloseAddRecordViewAnalyticsEventContext;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.service.wear.WearCommsService;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.food.FoodActivity;
import com.mellania.calorieCal.ui.home.view.HoloCircularProgressBar;
import com.mellania.calorieCal.ui.home.view.HomeScrollview;
import com.mellania.calorieCal.ui.setting.CCSettingsActivity;
import com.mellania.calorieCal.ui.sport.SportActivity;
import com.mellania.calorieCal.util.CCDailyIntakeHelper;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.CCHealthPlanHelper;
import com.mellania.calorieCal.util.DensityUtil;
import com.mellania.calorieCal.util.GetFotmatDataUtils;
import com.mellania.calorieCal.util.ShowPopupUtil;
import com.mellania.calorieCal.util.StringUtils;
import com.mellania.calorieCal.util.ToastUtils;
import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnDismissListener so the window can fade back in when a dialog reports its dismissal
 * to this activity.
 */
public class MainActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    private SwipeMenuExpandableListView listView;
    private MainAdapter adapter;
    /**
     * Records for currentDate, reloaded in updateProgressBar. They stay null until the first load,
     * so readers check for null.
     */
    private List<DailyFoodItem> listDailyFood;
    private List<DailyActivityItem> listDailyActivity;

    /**
     * Fixed group order built in onCreate: meal subtypes 1 to 4 under type 1, then the activity
     * group (type 2). Group positions index into this list.
     */
    private List<RecordTypeDescription> listRecordType;
    private ImageButton btnSetting;
    private View btnCalendar;
    private ImageButton btnToday;
    private TextView maintime;
    private TextView consumeTotal;
    private TextView intakeTotal;
    private TextView intakeValue;

    private TextView intakeHeader;
    private TextView intakeFooter;

    /**
     * Totals in the current energy unit, written by updateAddNow and read by animateProgress.
     * updateAddNow must therefore run first.
     */
    private int foodEnergyTotalNow;
    private int activityEnergyTotalNow;

    private HoloCircularProgressBar mHoloCircularProgressBar;
    /**
     * Where the next bar animation starts. onAnimationEnd sets it to the last target, so each
     * animation continues from the value the previous one reached.
     */
    private float startProgress = 0;
    private ObjectAnimator mProgressBarAnimator;
    /**
     * Secondary mark on the bar, set in animateProgress before each animation.
     */
    private float standardProgress;
    private TextView hometext;
    private HomeScrollview scrollview;

    @Override
    public int getLayoutResID() {
        // onCreate looks up views right after super.onCreate, so this layout must already be in
        // place by then.
        return R.layout.activity_main;
    }

    /**
     * Left empty; all view lookup and listener wiring is done in onCreate.
     */
    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }


    /**
     * Animates the bar's "progress" property from startProgress to progress over the given
     * duration in milliseconds. The marker is placed at the target straight away, and any extra
     * listener is attached beside the internal one.
     */
    private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
                         final float progress, int duration, float startProgress) {
        // The property name must match a setProgress(float) setter on HoloCircularProgressBar,
        // because ObjectAnimator finds the setter through this name.
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", startProgress,
                progress);
        mProgressBarAnimator.setDuration(duration);
        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Remembers the reached value so the next call to animateProgress starts from it.
                MainActivity.this.startProgress = progress;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                progressBar.setProgress(progress);
                progressBar.setStandardProgress(standardProgress);
            }
        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        mProgressBarAnimator.reverse();
        // Pushes each frame's value into the bar, so it redraws during the animation.
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        progressBar.setMarkerProgress(progress);
        mProgressBarAnimator.start();
    }

    /**
     * Bar value is food energy divided by burned energy, and the standard mark is 1200 divided by
     * burned energy. For example, 1500 eaten and 2000 burned give a target of 0.75 and a mark of
     * 0.6. Nothing happens until onResume has found the bar.
     */
    private void animateProgress() {

        if (mHoloCircularProgressBar != null) {
            float foodEnergy = foodEnergyTotalNow;
            float activityEnergy = activityEnergyTotalNow;

            // The division is done in float because both totals are copied into floats above.
            standardProgress = 1200f / activityEnergy;
            animate(mHoloCircularProgressBar, null, foodEnergy / activityEnergy, 1500, startProgress);
        }
    }

    /**
     * Record type 1 opens FoodActivity with the meal subtype as the "mealType" extra. Type 2 opens
     * SportActivity. Any other type starts nothing and sends no analytics.
     */
    private void openActivity(RecordTypeDescription recordType, String sourcePoint) {
        Intent intent = null;
        String typeStr = "";
        if (recordType.type == 1) {
            typeStr = CCAnalytics.kAnalyticsEventLabelRecordTypeFood;
            intent = new Intent(MainActivity.this, FoodActivity.class);
            intent.putExtra("mealType", recordType.subtype);
        } else if (recordType.type == 2) {
            intent = new Intent(MainActivity.this, SportActivity.class);
            typeStr = CCAnalytics.kAnalyticsEventLabelRecordTypeSport;
        }

        if (intent != null) {
            startOtherActivity(intent);
            // The event label joins the source and the type with "+". For example, a card button
            // on a food group yields the card-add-text-button label, then "+", then the food
            // label.
            String label = String.format("%s+%s", sourcePoint, typeStr);
            CCAnalyticsEvent event = new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionCardAddRecord, label);
            CCAnalyticsService.getInstance().sendEvent(event);

            // restore() is called on the add-record context before its source and type properties
            // are set. The close-add-record context gets only the type.
            CCAddRecordAnalyticsEventContext.currentContext().restore();
            CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(sourcePoint, CCAnalytics.kAnalyticsEventLabelAddRecordFirstSourceKey);
            CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(typeStr, CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey);

            CCCloseAddRecordViewAnalyticsEventContext.currentContext().setPropertObject(typeStr, CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey);
        }
    }

    /**
     * Order matters: updateProgressBar loads the lists, updateAddNow derives the totals from them,
     * and animateProgress uses those totals.
     */
    private void refreshView() {
        updateProgressBar();
        updateAddNow();
        animateProgress();
    }

    /**
     * Adapts listRecordType as groups. A group's children are its records followed by one trailing
     * "add record" row.
     */
    class MainAdapter extends BaseSwipeMenuExpandableListAdapter {
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getGroupCount() {
            return listRecordType.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listRecordType.get(groupPosition);
        }

        /**
         * Returns the record type, so all four meal groups share id 1.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return ((RecordTypeDescription) getGroup(groupPosition)).type;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Food groups count only the records whose meal type equals the group's subtype. The
            // activity group counts every activity record.
            int num = 0;
            RecordTypeDescription recordType = (RecordTypeDescription) getGroup(groupPosition);
            if (recordType.type == 1) {
                num = getFoodByMealType(recordType.subtype).size();
            }
            if (recordType.type == 2) {
                num = listDailyActivity != null ? listDailyActivity.size() : 0;
            }
            // one extra row for the "add record" entry
            return num > 0 ? num + 1 : num;
        }

        /**
         * Builds a new filtered list on every call. Group and child methods call this repeatedly,
         * and the positions they use rely on listDailyFood keeping its order between calls.
         */
        private ArrayList<DailyFoodItem> getFoodByMealType(int mealType) {
            ArrayList<DailyFoodItem> listFoodOfMealType = new ArrayList<DailyFoodItem>();
            if (listDailyFood != null && listDailyFood.size() > 0) {

                for (DailyFoodItem dailyFoodItem : listDailyFood) {
                    if (dailyFoodItem.getMealType() == mealType) {
                        listFoodOfMealType.add(dailyFoodItem);
                    }
                }
            }
            return listFoodOfMealType;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Same last-row rule as getChildrenCount. The last index is the add row, so it returns
            // a String label instead of a record.
            boolean isLastRow = (childPosition == getChildrenCount(groupPosition) - 1);
            RecordTypeDescription recordType = (RecordTypeDescription) getGroup(groupPosition);
            if (recordType.type == 1) {
                if (isLastRow) {
                    int typeResId = 0;
                    // Picks the meal name that is appended to the add-record text, for example the
                    // add text followed by the lunch name for subtype 2.
                    switch (recordType.subtype) {
                        case 1:
                            typeResId = R.string.food_breakfast;
                            break;
                        case 2:
                            typeResId = R.string.food_lunch;
                            break;
                        case 3:
                            typeResId = R.string.food_dinner;
                            break;
                        case 4:
                            typeResId = R.string.food_snake;
                            break;
                        default:
                            break;
                    }
                    return getString(R.string.add_record) + getString(typeResId);
                } else {
                    // childPosition indexes the filtered meal list, so it stays below that list's
                    // size whenever it is not the add row.
                    return getFoodByMealType(recordType.subtype).get(childPosition);
                }

            }
            if (recordType.type == 2) {
                if (isLastRow) {
                    return getString(R.string.add_record) + getString(R.string.activity);
                } else {
                    return listDailyActivity.get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView,
                                                          ViewGroup parent) {
            // isReConvert tells the swipe list whether convertView was reused (true) or newly
            // inflated (false).
            boolean isReConvert = true;
            GroupViewHolder holder = null;
            if (convertView == null) {
                isReConvert = false;
                convertView = View.inflate(MainActivity.this, R.layout.home_item_group, null);
                holder = new GroupViewHolder();
                holder.tvEnergy = (TextView) convertView.findViewById(R.id.item_group_extra);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_group_name);
                holder.tvSuggestion = (TextView) convertView.findViewById(R.id.item_group_suggestion);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_group_image);
                holder.btnAdd = (ImageButton) convertView.findViewById(R.id.item_group_add);
                holder.btnAddEvent = (Button) convertView.findViewById(R.id.item_group_add_event);
                holder.viewExtraContainer = convertView.findViewById(R.id.item_group_extra_container);
                holder.tvUnit = (TextView) convertView.findViewById(R.id.item_group_extra_unit);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            CCEnergyUnitHelper unitHelper = CCEnergyUnitHelper.getInstance();
            final RecordTypeDescription recordType = (RecordTypeDescription) getGroup(groupPosition);
            // The suggested range is ±15% of the suggestion. For example, 600 gives "510~690" in
            // the current unit.
            double suggestion = CCDailyIntakeHelper.dailySuggestionEnergyWithRecordTypeDescriptor(recordType, listDailyActivity);
            double minSug = suggestion * 0.85;
            double maxSug = suggestion * 1.15;
            String strSugLead = getString(R.string.common_suggest);
            double energy = 0;
            switch (recordType.type) {
                case 1: {
                    // Snacks (subtype 4) show only an upper bound "<" instead of a range. The
                    // activity group shows a lower bound ">".
                    if (recordType.subtype == 4) {
                        String suggestionFormatString = "%s<%s";
                        holder.tvSuggestion.setText(String.format(suggestionFormatString, strSugLead, unitHelper.stringFromCurrentUnitAndValue(suggestion, true, true)));
                    } else {
                        String suggestionFormatString = "%s%s~%s";
                        holder.tvSuggestion.setText(String.format(suggestionFormatString, strSugLead, unitHelper.stringFromCurrentUnitAndValue(minSug, true, false), unitHelper.stringFromCurrentUnitAndValue(maxSug, true, true)));
                    }
                    switch (recordType.subtype) {
                        case 1:
                            holder.imageView.setImageResource(R.mipmap.icon_daily_breakfast);
                            holder.tvName.setText(R.string.food_breakfast);
                            break;
                        case 2:
                            holder.imageView.setImageResource(R.mipmap.icon_daily_lunch);
                            holder.tvName.setText(R.string.food_lunch);
                            break;
                        case 3:
                            holder.imageView.setImageResource(R.mipmap.icon_daily_dinner);
                            holder.tvName.setText(R.string.food_dinner);
                            break;
                        case 4:
                            holder.imageView.setImageResource(R.mipmap.icon_daily_snack);
                            holder.tvName.setText(R.string.food_snake);
                            break;
                        default:
                            break;
                    }

                    // Sums food energy for this meal subtype only. updateAddNow passes 0 to the
                    // same call for its overall total.
                    energy = CCFoodManager.defaultManager().energyOfDailyFoods(listDailyFood, recordType.subtype);
                    break;
                }
                case 2: {
                    String suggestionFormatString = "%s>%s";
                    holder.imageView.setImageResource(R.mipmap.icon_daily_activity);
                    holder.tvName.setText(R.string.activity);
                    holder.tvSuggestion.setText(String.format(suggestionFormatString, strSugLead, unitHelper.stringFromCurrentUnitAndValue(suggestion, true, true)));
                    energy = CCActivityManager.defaultManager().energyOfDailyActivities(listDailyActivity);
                    break;
                }
                default:
                    break;
            }

            // Energy values come from the managers and are formatted through CCEnergyUnitHelper
            // into the current unit, with the unit name shown beside them.
            holder.tvEnergy.setText(unitHelper.stringFromCurrentUnitAndValue(energy, true));
            holder.tvUnit.setText(unitHelper.stringCurrentUnit());

            // With records, the group shows its energy total; without records, it shows the add
            // buttons instead. btnAddEvent copies btnAdd's visibility, so both toggle together.
            holder.viewExtraContainer.setVisibility((getChildrenCount(groupPosition) > 0) ? View.VISIBLE : View.GONE);
            holder.btnAdd.setVisibility((getChildrenCount(groupPosition) > 0) ? View.GONE : View.VISIBLE);
            holder.btnAddEvent.setVisibility(holder.btnAdd.getVisibility());

            // A new listener is set on each bind, so a reused header always opens the record type
            // of its current group.
            holder.btnAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(recordType, CCAnalytics.kAnalyticsEventLabelCardAddTextButton);
                }
            });
            return new ContentViewWrapper(convertView, isReConvert);
        }

        class GroupViewHolder {
            private ImageView imageView;
            private TextView tvName, tvSuggestion, tvEnergy;
            private ImageButton btnAdd;
            private Button btnAddEvent;
            private TextView tvUnit;
            private View viewExtraContainer;
        }

        class ChildFoodViewHolder {
            private TextView tvName, tvEnergy, tvAmount;
        }

        class ChildActivityViewHolder {
            private TextView tvName, tvEnergy, tvAmount;
        }

        /**
         * The add row is always inflated fresh and reported as not reused. Record rows use the
         * food or activity layout depending on the group's type.
         */
        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            boolean isReConvert = false;
            boolean isLastRow = (childPosition == getChildrenCount(groupPosition) - 1);
            if (isLastRow) {

                convertView = View.inflate(MainActivity.this, R.layout.home_item_add_record, null);
                ((TextView) convertView.findViewById(R.id.item_add_record_title)).setText((String) getChild(
                        groupPosition, childPosition));
                final RecordTypeDescription recordTypeDescription = (RecordTypeDescription) getGroup(groupPosition);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(recordTypeDescription, CCAnalytics.kAnalyticsEventLabelCardAddTextButton);
                    }
                });

            } else {
                RecordTypeDescription recordType = (RecordTypeDescription) getGroup(groupPosition);
                Object child = getChild(groupPosition, childPosition);

                if (recordType.type == 1) {
                    ChildFoodViewHolder holder = null;
                    // If this reuse check fails, the row layout is inflated again and a new holder
                    // is tagged onto it.
                    if (convertView != null && convertView.getTag() != null && (convertView.getTag().getClass().isInstance(ChildFoodViewHolder.class))) {
                        holder = (ChildFoodViewHolder) convertView.getTag();
                        isReConvert = true;
                    } else {
                        convertView = View.inflate(MainActivity.this, R.layout.home_item_food2, null);
                        holder = new ChildFoodViewHolder();
                        holder.tvName = (TextView) convertView.findViewById(R.id.item_food_name);
                        holder.tvAmount = (TextView) convertView.findViewById(R.id.item_food_amount);
                        holder.tvEnergy = (TextView) convertView.findViewById(R.id.item_food_energy);
                        convertView.setTag(holder);
                    }
                    DailyFoodItem daily_food = (DailyFoodItem) child;
                    holder.tvName.setText(daily_food.getName());
                    String unitNameOfEatAmount = daily_food.getDefaultUnitName();
                    String unitName;
                    // The record's own unit name is used only when its unit id is positive and the
                    // name is non-empty; otherwise the default unit name is used. For example,
                    // quantity 2 with unit "cup" and a brand gives "2cup / Brand".
                    if (daily_food.getUnitId() > 0 && daily_food.getUnitName() != null && daily_food.getUnitName().length() > 0) {
                        unitName = daily_food.getUnitName();
                    } else {
                        unitName = unitNameOfEatAmount;
                    }
                    String eatAmountWithUnit = StringUtils.valueOf(daily_food.getQuantity()) + unitName;
                    if (daily_food.getBrandName() != null && daily_food.getBrandName().length() > 0) {
                        eatAmountWithUnit += " / " + daily_food.getBrandName();
                    }
                    holder.tvAmount.setText(eatAmountWithUnit);
                    String energyString = CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(daily_food.getEnergy(), true, true);
                    holder.tvEnergy.setText(energyString);
                } else {
                    ChildActivityViewHolder holder = null;
                    if (convertView != null && convertView.getTag() != null && (convertView.getTag().getClass().isInstance(ChildActivityViewHolder.class))) {
                        holder = (ChildActivityViewHolder) convertView.getTag();
                        isReConvert = true;
                    } else {
                        convertView = View.inflate(MainActivity.this, R.layout.home_item_activity, null);
                        holder = new ChildActivityViewHolder();
                        holder.tvName = (TextView) convertView.findViewById(R.id.item_activity_name);
                        holder.tvAmount = (TextView) convertView.findViewById(R.id.item_activity_amount);
                        holder.tvEnergy = (TextView) convertView.findViewById(R.id.item_activity_energy);
                        convertView.setTag(holder);
                    }
                    DailyActivityItem daily_activity = (DailyActivityItem) child;
                    holder.tvName.setText(daily_activity.getName());
                    // Duration is divided by 60 and rounded half up before the minute string is
                    // added, so 5430 shows as 91.
                    holder.tvAmount.setText(Math.round(daily_activity.getDuration() / 60.0) + getString(R.string.unit_minute));
                    String energyString = CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(daily_activity.getEnergy(), true, true);
                    holder.tvEnergy.setText(energyString);
                }
            }
            return new ContentViewWrapper(convertView, isReConvert);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable. Interaction happens through the swipe menu and the add
            // row's own click listener.
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            // Every row except the trailing add row can be swiped, so menu callbacks always
            // receive a real record from getChild.
            return childPosition < getChildrenCount(groupPosition) - 1;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }
    }

    /**
     * Computes what is left to eat as exercise energy plus plan intake minus food eaten, with all
     * values in the current unit. For example, 300 + 1800 − 1500 = 600.
     */
    private void updateAddNow() {
        String intakeUnitString = "";
        String intakeEnergyString = "";
        final double burnedEnergy = CCActivityManager.defaultManager().energyOfDailyActivities(listDailyActivity);
        final int exerciseEnergy = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(burnedEnergy);
        // Subtype 0 sums food across all meals for the day's total intake.
        foodEnergyTotalNow = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(CCFoodManager.defaultManager().energyOfDailyFoods(listDailyFood, 0));

        double bmr = CCUserManager.defaultManager().BMROnDate(GetFotmatDataUtils.currentDate);
        // Total burned is the basal rate for currentDate plus exercise, and the same total divides
        // the progress bar.
        activityEnergyTotalNow = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(bmr) + exerciseEnergy;

        final CCHealthPlanItem currentHealthPlanItem = CCUserManager.defaultManager().currentHealthPlan();
        final double planIntake = CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(CCHealthPlanHelper.planIntakeOfHealthPlan(currentHealthPlanItem, GetFotmatDataUtils.currentDate));
        double addNow = exerciseEnergy + planIntake - foodEnergyTotalNow;
        // The cast drops the fraction, so a remainder of 0.9 becomes 0 and still counts as within
        // the plan.
        int intValue = (int) addNow;
        // A non-negative remainder picks wording by plan type: 1 takes the "more" path, 0 takes
        // "less" with keep, and any other type takes "less" with fat loss. A null plan always uses
        // the over-intake wording.
        if (intValue >= 0 && currentHealthPlanItem != null) {
            if (currentHealthPlanItem.getPlanType() == 1) {
                intakeUnitString = getString(R.string.intake_more);
                intakeEnergyString = getString(R.string.intake_muscle_build);
            } else {
                intakeUnitString = getString(R.string.intake_less);
                if (currentHealthPlanItem.getPlanType() == 0) {
                    intakeEnergyString = getString(R.string.intake_keep);
                } else {
                    intakeEnergyString = getString(R.string.intake_fat_loss);
                }
            }

        } else {
            intakeUnitString = getString(R.string.intake_too_much);

            // The over-intake footer shows the excess divided by 7 as whole minutes. For example,
            // a remainder of −140 shows 20 minutes.
            intakeEnergyString = "≈力量训练 " + (Math.abs(intValue) / 7) + getString(R.string.unit_minute);
        }
        intakeFooter.setText(intakeEnergyString);
        intakeHeader.setText(intakeUnitString + "/" + getString(R.string.energy_unit_kilocalorie));
        // Only the size of the remainder is shown; its sign appears only as the header's wording.
        intakeValue.setText(Math.abs(intValue) + "");
        consumeTotal.setText(activityEnergyTotalNow + "");
        intakeTotal.setText(foodEnergyTotalNow + "");
    }

    /**
     * Reloads both record lists for currentDate and rebuilds the list view. refreshView calls it
     * first because the later steps read these lists.
     */
    private void updateProgressBar() {
        listDailyFood = CCFoodManager.defaultManager().dailyFoodsOnDate(GetFotmatDataUtils.currentDate);
        listDailyActivity = CCActivityManager.defaultManager().dailyActivitiesOnDate(GetFotmatDataUtils.currentDate);
        updateView();
    }

    /**
     * Null means today. The date is stored in the shared static field before anything reloads, so
     * every loader sees the new day.
     */
    private void setDate(Date date) {

        if (date == null) {
            date = new Date();
        }
        GetFotmatDataUtils.currentDate = date;
        String formatDate = GetFotmatDataUtils.getFormatTime();
        maintime.setText(formatDate);
        // The today button is hidden for today. For another day it is shown with the "pre" icon
        // for a future day and the plain return icon for a past day.
        if (DateUtils.isToday(date.getTime())) {
            btnToday.setVisibility(View.GONE);
        }
        if (!DateUtils.isToday(date.getTime())) {
            btnToday.setVisibility(View.VISIBLE);
            if (date.getTime() > new Date().getTime()) {
                btnToday.setImageResource(R.mipmap.btn_calendar_return_pre);
            } else {
                btnToday.setImageResource(R.mipmap.btn_calendar_return);
            }

        } else {
            btnToday.setVisibility(View.GONE);
        }
        // Reloads and redraws everything for the new date.
        refreshView();
    }

    /**
     * Opens the themed calendar dialog with the current date selected. Picking a date applies it
     * and closes the dialog.
     */
    private void showCalendar() {
        final CCCalendarFragment caldroidFragment = new CCCalendarFragment();

        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // setDate runs before dismiss, so the day is already switched when the dialog
                // closes.
                setDate(date);
                caldroidFragment.dismiss();
            }

        };

        caldroidFragment.setCaldroidListener(listener);
        caldroidFragment.setSelectedDate(GetFotmatDataUtils.currentDate);
        final Bundle state = new Bundle();
        // The theme is passed through the fragment's arguments under the key "themeResource".
        state.putInt("themeResource", R.style.CCCaldroid);
        caldroidFragment.setArguments(state);
        caldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");

    }


    /**
     * The Intent overload ignores null. The Class overload builds an intent for that screen and
     * passes it to the Intent overload.
     */
    private void startOtherActivity(Intent intent) {
        if (null == intent) {
            return;
        }
        startActivity(intent);
    }

    private void startOtherActivity(Class activityClass) {
        if (null == activityClass) {
            return;
        }
        Intent intent = new Intent(this, activityClass);
        startOtherActivity(intent);
    }

    /**
     * Dispatches by view identity. The date title and the calendar button both dim the window from
     * 1.0 to 0.2 alpha over one second while the calendar opens.
     */
    @Override
    public void onClick(View v, int viewId) {
        if (v.equals(maintime)||v.equals(btnCalendar)) {
            final Window window = getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.2f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.alpha = (Float) animation.getAnimatedValue();
                    window.setAttributes(params);
                }
            });
            animator.setDuration(1000);
            animator.start();
            showCalendar();
        } else if (v.equals(btnSetting)) {
            startOtherActivity(CCSettingsActivity.class);
        } else if (v.equals(btnToday)) {
            // Jumps back to today through setDate, which also hides this button.
            setDate(new Date());
        }
    }

    /**
     * Runs on the sync-finished broadcast and reloads the screen for the current date. It is
     * active only between onResume and onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
            updateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);

        consumeTotal = (TextView) findViewById(R.id.main_consume_total_value);
        intakeTotal = (TextView) findViewById(R.id.main_intake_total_value);
        intakeValue = (TextView) findViewById(R.id.main_intake_value);

        intakeHeader = (TextView) findViewById(R.id.main_intake_header);
        intakeFooter = (TextView) findViewById(R.id.main_intake_footer);
        // The order here sets the group order on screen: breakfast, lunch, dinner and snack (type
        // 1, subtypes 1 to 4), then activity (type 2).
        listRecordType = new ArrayList<RecordTypeDescription>();
        listRecordType.add(new RecordTypeDescription(1, 1));
        listRecordType.add(new RecordTypeDescription(1, 2));
        listRecordType.add(new RecordTypeDescription(1, 3));
        listRecordType.add(new RecordTypeDescription(1, 4));
        listRecordType.add(new RecordTypeDescription(2, 0));

        maintime = (TextView) findViewById(R.id.titlesetting);
        maintime.setOnClickListener(this);

        btnCalendar = findViewById(R.id.btn_calendar);
        btnCalendar.setVisibility(View.VISIBLE);
        btnCalendar.setOnClickListener(this);

        btnToday = (ImageButton) findViewById(R.id.btn_return_today);
        btnToday.setOnClickListener(this);
        btnSetting = (ImageButton) findViewById(R.id.addcustomfood);
        findViewById(R.id.returnhome).setVisibility(View.GONE);
        btnSetting.setImageResource(R.mipmap.mainsetting);
        scrollview = (HomeScrollview) findViewById(R.id.home_scrollview);
        scrollview.smoothScrollTo(0, 0);
        btnSetting.setOnClickListener(this);

        adapter = new MainAdapter();
        listView = (SwipeMenuExpandableListView) findViewById(R.id.main_list_view);
        listView.setAdapter(adapter);

        // Child rows get two 50dp items. Edit is added first (index 0) and delete second (index
        // 1), and onMenuItemClick relies on these indexes.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
            @Override
            public void createGroup(SwipeMenu menu) {
            }

            @Override
            public void createChild(SwipeMenu menu) {
                // edit btn
                SwipeMenuItem
                        editItem = new SwipeMenuItem(MainActivity.this);
                editItem.setBackground(R.color.bg_item_edit);
                editItem.setWidth(DensityUtil.dip2px(MainActivity.this, 50));
                editItem.setIcon(R.mipmap.ic_edit);
                menu.addMenuItem(editItem);
                // delete btn
                SwipeMenuItem deleteItem = new SwipeMenuItem(MainActivity.this);
                deleteItem.setBackground(R.color.bg_item_delete);
                deleteItem.setWidth(DensityUtil.dip2px(MainActivity.this, 50));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);


        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                // Both actions cast the child by the group's type, so a food group always yields a
                // DailyFoodItem and the activity group a DailyActivityItem.
                RecordTypeDescription recordType = (RecordTypeDescription) adapter.getGroup(groupPosition);
                if (index == 1) {
                    Object child = adapter.getChild(groupPosition, childPosition);
                    switch (recordType.type) {
                        case 1:
                            DailyFoodItem dailyFoodItem = (DailyFoodItem) child;
                            // The record is removed through its manager, and then the list and
                            // header are rebuilt from freshly loaded data.
                            CCFoodManager.defaultManager().removeDailyFood(dailyFoodItem);
                            break;
                        case 2:
                            DailyActivityItem dailyActivityitem = (DailyActivityItem) child;
                            CCActivityManager.defaultManager().removeDailyActivity(dailyActivityitem);
                            break;
                    }
                    updateView();
                    refreshView();
                    return true;
                } else if (index == 0) {
                    Object child = adapter.getChild(groupPosition, childPosition);
                    switch (recordType.type) {
                        case 1:
                            DailyFoodItem dailyFoodItem = (DailyFoodItem) child;
                            // Food with a non-zero source cannot be edited and shows a toast; only
                            // source 0 opens the edit popup.
                            if (dailyFoodItem.getSource() != 0) {
                                ToastUtils.showToast("无法修改自定义食物或食谱");
                            } else {
                                ShowPopupUtil.showHomePop(MainActivity.this,
                                        listView, dailyFoodItem);
                            }
                            break;
                        case 2:
                            DailyActivityItem dailyActivityitem = (DailyActivityItem) child;
                            // Activities with source 1 show a toast instead of the popup; any
                            // other source can be edited.
                            if (dailyActivityitem.getSource() == 1) {
                                ToastUtils.showToast("无法修改来自健康的运动");
                            } else {
                                ShowPopupUtil.showHomePop(MainActivity.this,
                                        listView, dailyActivityitem);
                            }
                            break;
                    }
                    return true;
                }
                // Menu indexes other than 0 and 1 are left unhandled.
                return false;
            }
        });


        //下面是手表同步
        startService(new Intent(this, WearCommsService.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Notifies the adapter and re-expands every group so the rows show after each data change.
     */
    private void updateView() {
        adapter.notifyDataSetChanged();
        // Each group shows its records and its add row, so every group is kept open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Reverses the dim from onClick, fading the window from 0.2 back to 1.0 alpha over one second.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(0.2f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                params.alpha = (Float) animation.getAnimatedValue();
                window.setAttributes(params);
            }
        });
        animator.setDuration(1000);
        animator.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar is first found here, so on first launch the animateProgress call made from
        // onStart (through setDate) does nothing, and this call plays the first animation.
        mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
        if (mProgressBarAnimator != null) {
            // Stops any running bar animation before a new one starts from startProgress.
            mProgressBarAnimator.cancel();
        }
        animateProgress();

        CCUserManager.defaultManager().tryRefreshTokenForce(false, null);

        // 广播注册
        IntentFilter filter = new IntentFilter();
        // Only this sync-finished action triggers the receiver's reload.
        filter.addAction("com.mellania.calorieCal.service.sync.action.sync_finished");
        MainActivity.this.registerReceiver(receiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads for the date already stored in the shared field, so returning from another
        // screen keeps the chosen day; a null value falls back to today.
        setDate(GetFotmatDataUtils.currentDate);
    }
}
