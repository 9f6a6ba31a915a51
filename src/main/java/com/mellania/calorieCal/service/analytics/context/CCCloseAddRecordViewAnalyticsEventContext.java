/*
 * Builds the analytics event for closing the add-record view, under the record category, with a
 * label joining the second record type and the close source. It follows the same fetch, fill and
 * complete() sequence as the other contexts and is registered under its own class name.
 */
package com.mellania.calorieCal.service.analytics.context;

import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;

public class CCCloseAddRecordViewAnalyticsEventContext extends CCAnalyticsEventContext {

    protected CCCloseAddRecordViewAnalyticsEventContext() {
        super();
    }

    protected static CCAnalyticsEventContext getInstance() {
        return new CCCloseAddRecordViewAnalyticsEventContext();
    }

    /**
     * Redeclared so the static getKey() and getInstance() calls bind to this class rather than the
     * base.
     */
    public static CCAnalyticsEventContext currentContext() {
        String key = getKey();
        if (!contextManager().containsKey(key)) {
            contextManager().put(key, getInstance());
        }
        return contextManager().get(key);
    }

    protected static String getKey() {
        return CCCloseAddRecordViewAnalyticsEventContext.class.getName();
    }

    @Override
    protected CCAnalyticsEvent assembleEvent() {
        // Missing properties print as "null"; for example, only the source set to "back" gives
        // "null+back".
        String label = String.format("%s+%s",
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelRecordSecondTypeKey),
                this.propertyForKey(CCAnalytics.kAnalyticsEventLabelCloseAddRecordViewSourceKey));
        return new CCAnalyticsEvent(CCAnalytics.kAnalyticsEventCategoryRecord, CCAnalytics.kAnalyticsEventActionCloseAddRecordView, label);
    }
}
