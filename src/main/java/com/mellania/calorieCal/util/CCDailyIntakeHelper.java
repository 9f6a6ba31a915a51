package com.mellania.calorieCal.util;

import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.RecordTypeDescription;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;

import java.util.List;

/**
 * Suggested energy for one group of the home screen's day (a meal, or activity), in kilojoules.
 */
public class CCDailyIntakeHelper {

    /**
     * Meals (type 1) share out the day's allowance, which is the current plan's intake on the
     * shown day plus the energy burned by the given activities, by the meal's proportion (25, 40,
     * 30 and 5 percent). Activity (type 2, proportion 100) is suggested the energy a day that the
     * plan's weekly rate stands for, 0 with no plan or a keep plan.
     */
    public static double dailySuggestionEnergyWithRecordTypeDescriptor(RecordTypeDescription recordType, List<DailyActivityItem> dailyActivities) {
        CCHealthPlanItem healthPlan = CCUserManager.defaultManager().currentHealthPlan();
        double energy;
        if (recordType.type == 2) {
            energy = healthPlan != null ? CCHealthPlanHelper.dailyEnergyChange(healthPlan) : 0;
        } else {
            energy = CCHealthPlanHelper.planIntakeOfHealthPlan(healthPlan, GetFotmatDataUtils.currentDate)
                    + CCActivityManager.defaultManager().energyOfDailyActivities(dailyActivities);
        }
        return energy * recordType.getProportion() / 100;
    }
}
