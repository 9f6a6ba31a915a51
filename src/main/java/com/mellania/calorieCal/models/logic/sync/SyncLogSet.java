/*
 * Ordered group of sync change records; the list starts empty and can be changed.
 */
package com.mellania.calorieCal.models.logic.sync;

import java.util.ArrayList;
import java.util.List;

public class SyncLogSet {
    public List<SyncLog> logs = new ArrayList<>();
}
