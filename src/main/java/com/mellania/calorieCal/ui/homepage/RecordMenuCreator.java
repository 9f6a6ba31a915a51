/*
 * Builds the two buttons that the swipe-menu library shows behind each row of the home's record
 * list. Their order is part of the contract: RecordMenuItemClickListener treats index 0 as edit
 * and index 1 as delete.
 */
package com.mellania.calorieCal.ui.homepage;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.util.DensityUtil;

/**
 * Menu behind each record row: edit (index 0), then delete (index 1).
 */
class RecordMenuCreator implements SwipeMenuCreator {
    private final MainActivity activity;

    RecordMenuCreator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem editItem = new SwipeMenuItem(activity);
        editItem.setBackground(R.color.bg_item_edit);
        // 50 dp is converted to pixels for the screen's density, so both buttons keep the same
        // physical width on any screen.
        editItem.setWidth(DensityUtil.dip2px(activity, 50));
        editItem.setIcon(R.mipmap.ic_edit);
        menu.addMenuItem(editItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(R.color.bg_item_delete);
        deleteItem.setWidth(DensityUtil.dip2px(activity, 50));
        deleteItem.setIcon(R.mipmap.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
