/*
 * Holds the fixed text values and ASCII key names used to build analytics events. Category strings
 * group events, action strings describe them, and the rest serve as labels or as keys that labels
 * are built from. Each numbered category comment is followed by its category constant and the
 * actions logged under it. All members are public static fields that are not final, so whatever
 * value is assigned at run time is what later events read. In the shown code, CCAnalyticsService
 * passes the user category and the profile-update action into a CCAnalyticsEvent.
 */
package com.mellania.calorieCal.service.analytics;

/**
 * Categories
 * 事件类别, 用来对各种用户事件分组 (必填项)
 * Actions
 * 事件动作, 用以描述事件(必填项)
 * Labels
 * 事件标签 (选填)
 * Values
 * 事件数值, 对Events的具象描述 ( 选填)
 */

public class CCAnalytics {

//Category 1 Add Records
    public static String kAnalyticsEventCategoryRecord = "记录";
    /**
     * Actions under the record category; each string is sent verbatim as the event action, so
     * editing its text reports as a new action rather than renaming the old one.
     */
    public static String kAnalyticsEventActionCardAddRecord = "卡片添加记录";
    public static String kAnalyticsEventActionAddRecord = "添加记录";
    public static String kAnalyticsEventActionRecordInputPanel = "面板操作";
    public static String kAnalyticsEventActionCloseAddRecordView = "关闭添加页面";
    public static String kAnalyticsEventActionVisitBrandRecordView = "浏览品牌页面";
    public static String kAnalyticsEventActionBrandedRecordOutsideAccess = "品牌跳转";
    public static String kAnalyticsEventActionVisitSearchView = "点击搜索框";
    public static String kAnalyticsEventActionClickSearchItem = "点击搜索项目";
    public static String kAnalyticsEventActionCreateCustomRecord = "添加自定义项目";

//Category 2 Health Plan
    public static String kAnalyticsEventCategoryHealthPlan = "健康目标";
    /**
     * Actions for kAnalyticsEventCategoryHealthPlan; the text of
     * kAnalyticsEventActionSetNewHealthPlan is identical to
     * kAnalyticsEventLabelHealthPlanCompleteConfirm further down, so equals() cannot tell that
     * action value from that label.
     */
    public static String kAnalyticsEventActionChangeMainViewHealthChart = "切换首页健康图表";
    public static String kAnalyticsEventActionHealthPlanComplete = "目标达成下一步操作";
    public static String kAnalyticsEventActionSetNewHealthPlan = "设置新目标";

//Category 3 Calendar
    public static String kAnalyticsEventCategoryCalendar = "日历";
    public static String kAnalyticsEventActionShowCalendar = "日历展示";
    public static String kAnalyticsEventActionTurnCalendarPage = "日历翻页";
    public static String kAnalyticsEventActionSelectCalendarDatePage = "日历日期选择";

//Category 4 User Account
    public static String kAnalyticsEventCategoryUser = "用户信息";
    /**
     * kAnalyticsEventActionUpdateUserProfile is the action that
     * CCAnalyticsService.updateUserWithProfile sends with kAnalyticsEventCategoryUser, along with
     * a BMI metric and gender and birth dimensions.
     */
    public static String kAnalyticsEventActionUserLogin = "用户登录";
    public static String kAnalyticsEventActionUpdateWeight = "修改体重";
    public static String kAnalyticsEventActionUpdateAvatar = "修改头像";
    public static String kAnalyticsEventActionUpdateNickname = "修改昵称";
    public static String kAnalyticsEventActionUpdateUserProfile = "修改用户其他属性";

//Category 5 Social Network Sharing
    public static String kAnalyticsEventCategorySocialNetworkSharing = "社交分享";
    public static String kAnalyticsEventActionSharingWeibo = "微博分享";
    public static String kAnalyticsEventActionSharingWechat = "微信分享";
    public static String kAnalyticsEventActionSharingWechatTimeline = "朋友圈分享";

//Category 6 Feedback
    public static String kAnalyticsEventCategoryFeedback = "反馈";
    public static String kAnalyticsEventActionAppStoreRating = "苹果商店评价";
    public static String kAnalyticsEventActionSuggestion = "意见/建议";

//Category 7 UI
    public static String kAnalyticsEventCategoryUI = "界面交互";
    /**
     * The UI category has a single action here.
     */
    public static String kAnalyticsEventActionChangeActivityConsumptionReference = "切换摄入转换的运动类型";

//Category 8 Recipe
    public static String kAnalyticsEventCategoryRecipe = "食谱";
    public static String kAnalyticsEventActionRecipeRecordInputPanel = "食谱面板操作";
    public static String kAnalyticsEventActionRecipeListSort = "食谱列表排序";
    public static String kAnalyticsEventActionRecipeListFilterPage = "食谱列表筛选页操作";
    public static String kAnalyticsEventActionRecipeListTagSelect = "食谱列表标签筛选";
    public static String kAnalyticsEventActionRecipeListLoad = "食谱列表页加载";
    public static String kAnalyticsEventActionRecipeCollect = "食谱收藏";
    public static String kAnalyticsEventActionRecipeCancelCollect = "取消食谱收藏";
    public static String kAnalyticsEventActionEnterRecipeDetailPage = "进入食谱详情页";
    public static String kAnalyticsEventActionUpdateServingSize = "修改食材份数";
    public static String kAnalyticsEventActionMainPageRecipeSuggestion = "首页食谱推荐";

//Category 9 DailySummary
    public static String kAnalyticsEventCategoryDailySummary = "今日总结";
    public static String kAnalyticsEventActionEnterDailySummaryPage = "进入今日总结页";
    public static String kAnalyticsEventActionTouchDailySummaryIntakeSuggestion = "点击摄入不足建议";
// collaborated dimension key
    public static String kAnalyticsEventLabelRecordSecondTypeKey = "analyticsEventLabelRecordSecondType";

    /**
     * Record-type values listed after the second-type key; kAnalyticsEventLabelRecordTypeFood and
     * kAnalyticsEventLabelRecordTypeSport hold the same text as kAnalyticsEventLabelFood and
     * kAnalyticsEventLabelActivity below, so those pairs compare equal.
     */
    public static String kAnalyticsEventLabelRecordTypeBreakfast = "早餐";
    public static String kAnalyticsEventLabelRecordTypeLunch = "午餐";
    public static String kAnalyticsEventLabelRecordTypeDinner = "晚餐";
    public static String kAnalyticsEventLabelRecordTypeSnack = "零食";
    public static String kAnalyticsEventLabelRecordTypeSport = "运动";
    public static String kAnalyticsEventLabelRecordTypeFood = "食物";
// label = key + value
    public static String kAnalyticsEventLabelAddRecordFirstSourceKey = "analyticsEventLabelAddRecordFirstSource";

    /**
     * Values for the first-source key: the card's image button or text button.
     */
    public static String kAnalyticsEventLabelCardAddImageButton = "加号按钮";
    public static String kAnalyticsEventLabelCardAddTextButton = "文字按钮";

    /**
     * The tab bar's shared add button is a third first-source value, kept apart from the two card
     * buttons.
     */
    public static String kAnalyticsEventLabelTabbarAddButton = "统一添加按钮";

    /**
     * First-type key; its values run down to the comment marking where FirstType ends.
     */
    public static String kAnalyticsEventLabelRecordFirstTypeKey = "analyticsEventLabelRecordFirstType";

    /**
     * Library and custom variants for food and activity, plus the recipe library.
     */
    public static String kAnalyticsEventLabelLibraryFood = "食物库";
    public static String kAnalyticsEventLabelLibraryActivity = "运动库";
    public static String kAnalyticsEventLabelCustomFood = "自定义食物";
    public static String kAnalyticsEventLabelCustomActivity = "自定义运动";
    public static String kAnalyticsEventLabelLibraryRecipe = "食谱库";

    public static String kAnalyticsEventLabelFood = "食物";
    public static String kAnalyticsEventLabelActivity = "运动";

    public static String kAnalyticsEventLabelRecipe = "食谱";
    // FirstType ends

    public static String kAnalyticsEventLabelAddRecordSecondSourceKey = "analyticsEventLabelAddRecordSecondSource";
    // SecondSource
    public static String kAnalyticsEventLabelRecordSourceCommon = "常用";
    /**
     * Second-source values continue with the normal and brand categories, search history, search
     * results and the recipe detail page, all listed under
     * kAnalyticsEventLabelAddRecordSecondSourceKey.
     */
    public static String kAnalyticsEventLabelRecordSourceNormal = "普通分类";
    public static String kAnalyticsEventLabelRecordSourceBrand = "品牌分类";
    public static String kAnalyticsEventLabelRecordSourceSearchHistory = "搜索历史";
    public static String kAnalyticsEventLabelRecordSourceSearchResult = "搜索结果";
    public static String kAnalyticsEventLabelRecordSourceRecipeDetailPage = "食谱详情页";
    // SecondSource ends

    // additional Info
    public static String kAnalyticsEventLabelRecordAdd = "添加";
    public static String kAnalyticsEventLabelRecordUpdate = "修改";

    //ACTION RESULT
    public static String kAnalyticsEventLabelInputPanelActionResultConfirm = "确定";
    /**
     * Cancel is split by how the panel was dismissed, by the bottom-left button or by tapping the
     * shaded region, so the two counts stay separate; the confirm text above equals
     * kAnalyticsEventLabelConfirm.
     */
    public static String kAnalyticsEventLabelInputPanelActionResultCancelByButton = "取消（左下按钮）";
    public static String kAnalyticsEventLabelInputPanelActionResultCancelByShadowRegion = "取消（空白处）";

    /**
     * Key for how the add-record view was closed; its values are the back-button and number-button
     * constants that follow.
     */
    public static String kAnalyticsEventLabelCloseAddRecordViewSourceKey = "analyticsEventLabelCloseAddRecordViewSource";
// source
    public static String kAnalyticsEventLabelCloseAddRecordBackButton = "返回按钮";
    public static String kAnalyticsEventLabelCloseAddRecordNumberButton = "数字按钮";

    /**
     * Key for where a custom record was created; the search-view and setting-view values follow.
     */
    public static String kAnalyticsEventLabelCreateCustomRecordSourceKey = "analyticsEventLabelCreateCustomRecordSource";
//source
    public static String kAnalyticsEventLabelCreateCustomRecordSourceSearchView = "搜索界面";
    public static String kAnalyticsEventLabelCreateCustomRecordSourceSettingView = "设置界面";

    /**
     * Label values named after the energy and weight charts, alongside
     * kAnalyticsEventActionChangeMainViewHealthChart.
     */
    public static String kAnalyticsEventLabelEnergyChat = "能量表";
    public static String kAnalyticsEventLabelWeightChat = "体重表";

    /**
     * Choices after a health plan completes: set a new plan or keep the current one.
     */
    public static String kAnalyticsEventLabelHealthPlanCompleteConfirm = "设置新目标";
    public static String kAnalyticsEventLabelHealthPlanCompleteCancel = "保持当前目标";

    /**
     * Timing labels: ahead of time, on time, or delayed.
     */
    public static String kAnalyticsEventLabelAheadOfTime = "提前";
    public static String kAnalyticsEventLabelOnTime = "按时";
    public static String kAnalyticsEventLabelDelay = "延迟";

    /**
     * Key for the health plan process; the values below are completion, change and first setting.
     */
    public static String kAnalyticsEventLabelHealthPlanProcessKey = "analyticsEventLabelHealthPlanProcess";
// value
    public static String kAnalyticsEventLabelHealthPlanComplete = "完成目标";
    public static String kAnalyticsEventLabelHealthPlanChange = "修改目标";
    public static String kAnalyticsEventLabelHealthPlanFirstSetting = "首次设置目标";

    /**
     * Separate keys for the old and new plan, so one change can report both sides.
     */
    public static String kAnalyticsEventOldHealthPlanKey = "analyticsEventOldHealthPlan";
    public static String kAnalyticsEventNewHealthPlanKey = "analyticsEventNewHealthPlan";

    /**
     * Keys for the furthest forward and backward calendar page-turn intervals in months; the
     * current-month key follows.
     */
    public static String kAnalyticsEventMaxForwardPageTurningMonthIntervalKey = "analyticsEventMaxForwardPageTurningMonth";
    public static String kAnalyticsEventMaxBackPageTurningMonthIntervalKey = "analyticsEventMaxBackPageTurningMonth";

    public static String kAnalyticsEventCurrentMonthKey = "analyticsEventLabelCurrentMonth";

    public static String kAnalyticsEventTurningPageFormart = "前翻%ld页, 后翻%ld页";
    // label
    public static String kAnalyticsEventLabelStatisticsOverviewPage = "统计页-概览";
    /**
     * One label per statistics page.
     */
    public static String kAnalyticsEventLabelStatisticsWeightPage = "统计页-体重";
    public static String kAnalyticsEventLabelStatisticsIntakePage = "统计页-摄入";
    public static String kAnalyticsEventLabelStatisticsBurnedPage = "统计页-消耗";
    public static String kAnalyticsEventLabelStatisticsEnergyGapPage = "统计页-热量差";
    public static String kAnalyticsEventLabelStatisticsDailyEnergyGapPage = "统计页-当日热量差";

    /**
     * kAnalyticsEventLabelDailySummaryPage has the same text as
     * kAnalyticsEventCategoryDailySummary.
     */
    public static String kAnalyticsEventLabelDailySummaryPage = "今日总结";
    public static String kAnalyticsEventLabelRecipeDetailPage = "食谱详情";
    public static String kAnalyticsEventLabelRecipeCollectionPage = "食谱合集";

    /**
     * Recipe list sort labels; kAnalyticsEventLabelRecipeListSortFavorites holds the popularity
     * text, and the energy ones cover ascending and descending.
     */
    public static String kAnalyticsEventLabelRecipeListSortLatest = "最新";
    public static String kAnalyticsEventLabelRecipeListSortFavorites = "人气";
    public static String kAnalyticsEventLabelRecipeListSortEnergyAsc = "热量升序";
    public static String kAnalyticsEventLabelRecipeListSortEnergyDesc = "热量降序";

    /**
     * Generic confirm and cancel labels; the confirm text matches
     * kAnalyticsEventLabelInputPanelActionResultConfirm.
     */
    public static String kAnalyticsEventLabelConfirm = "确定";
    public static String kAnalyticsEventLabelCancel = "取消";

    /**
     * Origin labels named From...; kAnalyticsEventLabelFromRecipeBanner is the only one whose text
     * is not Chinese.
     */
    public static String kAnalyticsEventLabelFromListPage = "列表页";
    public static String kAnalyticsEventLabelFromCollection = "专题页";
    public static String kAnalyticsEventLabelFromDailySummaryPage = "当日总结页";
    public static String kAnalyticsEventLabelFromGuessLike = "猜你喜欢";
    public static String kAnalyticsEventLabelFromRecipeFavorites = "收藏页";
    public static String kAnalyticsEventLabelFromRecipeBanner = "Banner";

    /**
     * A two-value label for whether a record exists.
     */
    public static String kAnalyticsEventLabelWithRecord = "有记录";
    public static String kAnalyticsEventLabelWithoutRecord = "无记录";
}
