/*
 * Home tab of CCMainTabActivity. It shows, for today, the figures of the home screen's header:
 * food intake, energy burned (basal metabolism plus recorded activities) and the intake goal of
 * the current health plan, in the user's energy unit. The figures are read again each time the
 * tab resumes.
 */
package com.mellania.calorieCal.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.CCHealthPlanHelper;

import java.util.Date;
import java.util.List;

public class CCMainFragment extends Fragment {
    private TextView intakeValue;
    private TextView burnedValue;
    private TextView goalValue;
    private TextView unitText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cc_main, container, false);
        intakeValue = (TextView) view.findViewById(R.id.cc_main_intake_value);
        burnedValue = (TextView) view.findViewById(R.id.cc_main_burned_value);
        goalValue = (TextView) view.findViewById(R.id.cc_main_goal_value);
        unitText = (TextView) view.findViewById(R.id.cc_main_unit);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Same figures as ui.home.MainActivity.updateAddNow, for today: values are converted from
     * kilojoules to the current unit and truncated to int.
     */
    private void refresh() {
        Date today = new Date();
        CCEnergyUnitHelper unitHelper = CCEnergyUnitHelper.getInstance();
        CCUserManager userManager = CCUserManager.defaultManager();

        List<DailyFoodItem> foods = CCFoodManager.defaultManager().dailyFoodsOnDate(today);
        List<DailyActivityItem> activities = CCActivityManager.defaultManager().dailyActivitiesOnDate(today);

        int intake = (int) unitHelper.convertValueFromKilojoulesToCurrentUnit(
                CCFoodManager.defaultManager().energyOfDailyFoods(foods, 0));
        int exercise = (int) unitHelper.convertValueFromKilojoulesToCurrentUnit(
                CCActivityManager.defaultManager().energyOfDailyActivities(activities));
        int burned = (int) unitHelper.convertValueFromKilojoulesToCurrentUnit(userManager.BMROnDate(today)) + exercise;
        int goal = (int) unitHelper.convertValueFromKilojoulesToCurrentUnit(
                CCHealthPlanHelper.planIntakeOfHealthPlan(userManager.currentHealthPlan(), today));

        intakeValue.setText(String.valueOf(intake));
        burnedValue.setText(String.valueOf(burned));
        goalValue.setText(String.valueOf(goal));
        unitText.setText(unitHelper.stringCurrentUnit());
    }
}
