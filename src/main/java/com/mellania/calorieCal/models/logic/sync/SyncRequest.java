/*
 * Sync request body holding a revision number and the change sets to send.
 */
package com.mellania.calorieCal.models.logic.sync;

import java.util.List;

public class SyncRequest {
    public Integer maxRevision;
    public List<SyncLogSet> changeSets;
}
