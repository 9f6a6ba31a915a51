package com.mellania.calorieCal.util;

import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;

import java.util.Date;

/**
 * Planned daily intake of a health plan, in kilojoules like every stored energy.
 */
public class CCHealthPlanHelper {
    /**
     * Energy of one kilogram of body weight: 7700 kcal, in kilojoules.
     */
    private static final double KILOJOULES_PER_KILOGRAM = 7700 * 4.184d;

    /**
     * The BMR on the date, less the plan's daily deficit when it loses weight (plan type 2), plus
     * the daily surplus when it gains (type 1), unchanged when it keeps weight (type 0) or when
     * there is no plan. For example, a BMR of 1300 kcal and a loss of 0.5 kg a week give
     * 1300 - 0.5 * 7700 / 7 = 750 kcal, returned as 3138 kJ.
     */
    public static int planIntakeOfHealthPlan(CCHealthPlanItem healthPlan, Date date) {
        double bmr = bmrOnDate(healthPlan, date);
        if (healthPlan == null) {
            return (int) Math.round(bmr);
        }
        switch (healthPlan.getPlanType()) {
            case 2:
                return (int) Math.round(bmr - dailyEnergyChange(healthPlan));
            case 1:
                return (int) Math.round(bmr + dailyEnergyChange(healthPlan));
            default:
                return (int) Math.round(bmr);
        }
    }

    /**
     * Energy a day that the plan's weekly rate (kg per week) stands for; 0 for a keep plan.
     */
    static double dailyEnergyChange(CCHealthPlanItem healthPlan) {
        if (healthPlan.getPlanType() == 0) {
            return 0;
        }
        return Math.abs(healthPlan.getRate()) * KILOJOULES_PER_KILOGRAM / 7;
    }

    /**
     * BMR from the user's profile (the default profile when logged out) and the weight on the
     * date: the latest recorded weight up to that day, else the plan's beginning weight (the goal
     * wizard edits a plan before any weight is saved), else 50 kg as CCUserManager assumes.
     */
    private static double bmrOnDate(CCHealthPlanItem healthPlan, Date date) {
        CCUserManager userManager = CCUserManager.defaultManager();
        CCUserProfileItem profile = userManager.userProfile();
        if (profile == null) {
            profile = CCUserProfileItem.newDefaultUserProfile();
        }
        double weight = 50;
        CCWeightHistoryItem weightItem = userManager.weightOnDate(date);
        if (weightItem != null) {
            weight = weightItem.getWeight();
        } else if (healthPlan != null) {
            weight = healthPlan.getBeginningWeight();
        }
        return profile.getBMR(weight);
    }
}
