/*
 * API response whose data payload carries a revision number, a user id and change sets. The
 * payload is a non-static inner class, so each instance belongs to an outer SyncResponse.
 */
package com.mellania.calorieCal.models.logic.sync;

import com.mellania.calorieCal.service.api.base.CCAPIResponse;

import java.util.List;

public class SyncResponse extends CCAPIResponse {
    public SyncResponseData data;

    public class SyncResponseData {
        public Integer maxRevision;
        public String userId;
        public List<SyncLogSet> changeSets;
    }
}
