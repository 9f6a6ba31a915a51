package com.mellania.calorieCal.analytics.core;

import com.mellania.calorieCal.service.analytics.CCAnalytics;

/**
 * The older version's names for the analytics values the main version keeps in CCAnalytics: the
 * home's "add record" event (category 记录, action 卡片添加记录, label "文字按钮+食物|运动") and the keys of
 * the add-record context it fills.
 */
public class Constants {
    public static final String FOOD_TAG = CCAnalytics.kAnalyticsEventLabelRecordTypeFood;
    public static final String SPORT_TAG = CCAnalytics.kAnalyticsEventLabelRecordTypeSport;
    public static final String APP_KEY = CCAnalytics.kAnalyticsEventCategoryRecord;
    public static final String APP_SECRET = CCAnalytics.kAnalyticsEventActionCardAddRecord;
    public static final String ADD_ACTION = CCAnalytics.kAnalyticsEventLabelCardAddTextButton;
    public static final String SESSION_KEY = CCAnalytics.kAnalyticsEventLabelAddRecordFirstSourceKey;
    public static final String SYNC_KEY = CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey;
}
