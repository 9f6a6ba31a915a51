package com.mellania.calorieCal.analytics.core.store;

import com.mellania.calorieCal.service.analytics.context.CCCloseAddRecordViewAnalyticsEventContext;

/**
 * The older version's name for the analytics context of closing the add-record screen:
 * put(value, key) sets one of its properties.
 */
public class LocalStore {
    private static final LocalStore instance = new LocalStore();

    public static LocalStore getInstance() {
        return instance;
    }

    public void put(String value, String key) {
        CCCloseAddRecordViewAnalyticsEventContext.currentContext().setPropertObject(value, key);
    }
}
