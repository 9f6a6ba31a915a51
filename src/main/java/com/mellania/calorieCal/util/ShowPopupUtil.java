/*
 * Builds and shows the sport and food popups for an activity or food entry, and returns the popup
 * object to the caller. Each show method creates a fresh popup helper, passes it the update flag,
 * the item and the optional brand, then shows it. The sport popup gets a default duration from the
 * activity unit after showing, while the food popup gets a unit list assembled before showing. The
 * showHomePop overloads reopen logged daily entries in update mode without a brand.
 */
package com.mellania.calorieCal.util;

import android.content.Context;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityUnitItem;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.models.logic.foodActivity.FoodUnitItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;

import java.util.ArrayList;

/**
 * 用于弹出窗口
 */
public class ShowPopupUtil {

    /**
     * Static, so one value is shared by all callers; it starts at 0.
     */
    public static int currentMealType;//添加食物到哪一餐食物的时候用到。defalut为0

    //点击运动条目时弹出窗口
    public static PopupSportUtil showActivityPop(Context context, View view, ActivityItem activityItem, boolean isUpdate, BrandItem brandItem) {

        PopupSportUtil popupSportUtil = new PopupSportUtil(context);
        popupSportUtil.setUpdate(isUpdate);//添加动作为false，修改为true
        popupSportUtil.setPopupBean(activityItem);

        //向PopupSportUtil 传入品牌信息
        popupSportUtil.setBrandItem(brandItem);

        popupSportUtil.showPopupwindow(view);

        //如果是品牌活动，设置默认时长
        if (brandItem != null) {
            // Only brand activities look up a unit; its duration is divided by 60 and truncated,
            // so 150 becomes 2 and 59 becomes 0.
            ActivityUnitItem unitItem = CCActivityManager.defaultManager().findActivityUnit(activityItem.getActivityId());
            if (unitItem != null) {
                int duration = (int)(unitItem.getDuration() / 60d);
                popupSportUtil.setDefaultDuration(duration);
            }
        }

        return popupSportUtil;
    }


    public static PopupFoodUtil showFoodPop(Context context, View view, FoodItem foodItem, boolean isUpdate, BrandItem brandItem) {
        int defaultUnitType;
        ArrayList<FoodUnitItem> foodUnits = new ArrayList<>();
        FoodUnitItem defaultFoodUnit = new FoodUnitItem();
        // The first unit offered is a built one: grams or millilitres when the food has energy
        // data, calories otherwise, and its type code is passed to the popup.
        if (foodItem.hasEnergy()) {
            if (foodItem.isLiquid()) {
                defaultFoodUnit.setIcon("ml");
                defaultFoodUnit.setName(context.getString(R.string.unit_ml));
                defaultUnitType = 1;
            } else {
                defaultFoodUnit.setIcon("g");
                defaultFoodUnit.setName(context.getString(R.string.unit_g));
                defaultUnitType = 0;
            }
        } else {
            defaultFoodUnit.setIcon("daka");
            defaultFoodUnit.setName(context.getString(R.string.unit_calorie));
            defaultUnitType = 2;
        }

        foodUnits.add(defaultFoodUnit);

        foodUnits.addAll(CCFoodManager.defaultManager().findFoodUnit(foodItem.getFoodId()));

        if (isUpdate) {
            // Update mode needs a DailyFoodItem, otherwise the cast throws; only the first unit
            // whose id equals the saved unit id is kept, and the list is empty if none matches.
            DailyFoodItem food = (DailyFoodItem) foodItem;
            ArrayList<FoodUnitItem> savedUnits = new ArrayList<>();
            for (FoodUnitItem unit : foodUnits) {
                if (unit.getUnitId() == food.getUnitId()) {
                    savedUnits.add(unit);
                    break;
                }
            }

            foodUnits = savedUnits;
        }

        PopupFoodUtil popupFoodUtil = new PopupFoodUtil(context);
        popupFoodUtil.setUpdate(isUpdate);
        popupFoodUtil.setDefaultUnitType(defaultUnitType);//默认单位类型：0 克，1 毫升，2 卡路里
        popupFoodUtil.setFoodUnit(foodUnits);
        popupFoodUtil.setFoodBean(foodItem);

        //向PopupFoodUtil 中传入品牌信息
        popupFoodUtil.setBrandItem(brandItem);

        popupFoodUtil.showPopupWindow(view);

        return popupFoodUtil;
    }

    public static void showHomePop(Context context, View view, DailyActivityItem activityItem) {
        // Home entries always open for editing, with no brand.
        ShowPopupUtil.showActivityPop(context, view, activityItem, true, null);
    }

    public static void showHomePop(Context context, View view, DailyFoodItem dailyFoodItem) {
        ShowPopupUtil.showFoodPop(context, view, dailyFoodItem, true, null);
    }
}
