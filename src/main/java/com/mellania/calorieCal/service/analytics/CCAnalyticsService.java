/*
 * Sends screen views and events to Google Analytics through one lazily created Tracker. Callers
 * get the shared instance, then call sendScreenName or sendEvent; both copy any custom dimensions
 * and metrics onto a hit builder before sending. updateUserWithProfile builds a profile event with
 * BMI, gender and birth data and routes it through sendEvent.
 */
package com.mellania.calorieCal.service.analytics;

import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class CCAnalyticsService {

    private Tracker mTracker;
    private static CCAnalyticsService instance = null;
    /**
     * Public, so calling it directly gives a separate service with its own tracker.
     */
    public CCAnalyticsService() {
        getDefaultTracker();
    }

    /**
     * Creates the single instance on first call; synchronized so two racing threads do not both
     * construct one.
     */
    public static synchronized CCAnalyticsService getInstance() {
        if(instance == null) {
            instance = new CCAnalyticsService();
        }
        return instance;
    }

    /**
     * Built once per service from the application context, so MainApplication.getContext() must be
     * usable before the first getInstance call.
     */
    private synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(MainApplication.getContext()).newTracker("AndroidCal");
        }
        return mTracker;
    }

    public void sendScreenName(String screenName) {
        sendScreenName(screenName, null, null);
    }

    public void sendScreenName(String screenName, List<CCAnalyticsDimension> listDimension, List<CCAnalyticsMetric> listMetric) {
        // The screen name is stored on the tracker, so it also applies to later hits, events
        // included, until another name is set.
        mTracker.setScreenName(screenName);

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        // Null or empty lists add nothing, which is how the one-argument overload sends a plain
        // screen view.
        if(listDimension != null && listDimension.size() > 0) {
            for (CCAnalyticsDimension dimension : listDimension) {
                screenViewBuilder.setCustomDimension(dimension.index, dimension.value);
            }
        }

        if(listMetric != null && listMetric.size() > 0) {
            for (CCAnalyticsMetric metric : listMetric) {
                screenViewBuilder.setCustomMetric(metric.index, metric.value);
            }
        }
        mTracker.send(screenViewBuilder.build());
    }

    public void sendEvent(CCAnalyticsEvent event) {
        // event.value is unboxed into setValue's long parameter, so it must not be null.
        HitBuilders.EventBuilder eventBuilder =
                new HitBuilders.EventBuilder()
                .setCategory(event.category)
                .setAction(event.action)
                .setLabel(event.label)
                .setValue(event.value);
        if(event.listDimension != null && event.listDimension.size() > 0) {
            for(CCAnalyticsDimension dimension : event.listDimension) {
                eventBuilder.setCustomDimension(dimension.index, dimension.value);
            }
        }

        if(event.listMetric != null && event.listMetric.size() > 0) {
            for(CCAnalyticsMetric metric : event.listMetric) {
                eventBuilder.setCustomMetric(metric.index, metric.value);
            }
        }
        mTracker.send(eventBuilder.build());
    }

    public void   updateUserWithProfile(CCUserProfileItem userProfile, float height) {
        CCAnalyticsEvent event = new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryUser, CCAnalytics.kAnalyticsEventActionUpdateUserProfile, "");
        __buildUserDimensionWithEvent(event, userProfile, height);
        sendEvent(event);
    }

    private void __buildUserDimensionWithEvent(CCAnalyticsEvent event, CCUserProfileItem userProfile, float height) {
        // Adds one BMI metric from the given height, then gender and birth dimensions; for
        // example, a gender code of 0 or 3 falls through to the unknown text.
        CCAnalyticsMetric metric = new CCAnalyticsMetric(CCAnalyticsMetric.CCAnalyticsMetricIndexBMI, userProfile.getBMI(height));
        event.listMetric.add(metric);

        String gender = CCAnalyticsDimension.kAnalyticsDimensionGenderUnknown;
        // gender codes: 1 = male, 2 = female
        switch(userProfile.getGender()) {
            case 1:
                gender = CCAnalyticsDimension.kAnalyticsDimensionGenderMale;
                break;
            case 2:
                gender = CCAnalyticsDimension.kAnalyticsDimensionGenderFemale;
                break;
            default:
                break;
        }
        CCAnalyticsDimension genderDimension = new CCAnalyticsDimension(CCAnalyticsDimension.CCAnalyticsDimensionIndexGender, gender);
        CCAnalyticsDimension birthdayDimension = new CCAnalyticsDimension(CCAnalyticsDimension.CCAnalyticsDimensionIndexYearOfBirth, String.valueOf(userProfile.getBirthday()));

        event.listDimension.add(genderDimension);
        event.listDimension.add(birthdayDimension);
    }
}
