package com.mellania.calorieCal.analytics.core.store;

import com.mellania.calorieCal.service.analytics.context.CCAddRecordAnalyticsEventContext;

/**
 * The older version's name for the add-record analytics context: flush() starts it afresh and
 * put(value, key) sets one of its properties.
 */
public class SessionStore {
    private static final SessionStore instance = new SessionStore();

    public static SessionStore getInstance() {
        return instance;
    }

    public void flush() {
        CCAddRecordAnalyticsEventContext.currentContext().restore();
    }

    public void put(String value, String key) {
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(value, key);
    }
}
