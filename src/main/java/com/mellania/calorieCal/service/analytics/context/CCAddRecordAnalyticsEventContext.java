/*
 * Builds the analytics event sent when a record is added, under the record category and the
 * add-record action. A caller gets the registered instance from currentContext(), sets the two
 * record-type properties and the two source properties, then calls complete(). complete() runs
 * assembleEvent() and hands the result to CCAnalyticsService.
 */
package com.mellania.calorieCal.service.analytics.context;

import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;

public class CCAddRecordAnalyticsEventContext extends CCAnalyticsEventContext {

    protected CCAddRecordAnalyticsEventContext() {
        super();
    }

    protected static CCAnalyticsEventContext getInstance() {
        return new CCAddRecordAnalyticsEventContext();
    }

    /**
     * Hides the base currentContext() so that the static getKey() and getInstance() calls bind to
     * this class. One instance is registered under this class's own name, apart from the base
     * entry.
     */
    public static CCAnalyticsEventContext currentContext() {
        String key = getKey();
        if (!contextManager().containsKey(key)) {
            contextManager().put(key, getInstance());
        }
        return contextManager().get(key);
    }

    protected static String getKey() {
        return CCAddRecordAnalyticsEventContext.class.getName();
    }

    @Override
    protected CCAnalyticsEvent assembleEvent() {
        // A property missing from the map formats as "null"; for example, only the first type set
        // to "food" gives "food+null+null+null".
        String label = String.format("%s+%s+%s+%s",
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelRecordFirstTypeKey),
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey),
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelAddRecordFirstSourceKey),
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelAddRecordSecondSourceKey));
        return new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionAddRecord, label);
    }
}
