package com.mellania.calorieCal.ui.homepage;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The buttons behind a record row: edit asks for a new amount, delete removes the record; the
 * home then shows the day again. Rows are the food records first, then the sport records.
 */
class RecordMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    private final MainActivity activity;

    RecordMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (index == 0) {
            new RecordItemClickListener(activity).onItemClick(null, null, position, 0);
            return true;
        } else if (index == 1) {
            int foodCount = activity.foodRecords.size();
            if (position < foodCount) {
                activity.recordStore.deleteFoodRecord(activity.foodRecords.get(position).id);
            } else {
                activity.recordStore.deleteSportRecord(activity.sportRecords.get(position - foodCount).id);
            }
            activity.refreshAll();
            return true;
        }
        return false;
    }
}
