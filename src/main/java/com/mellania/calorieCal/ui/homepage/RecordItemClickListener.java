/*
 * Opens an edit dialog for one row of the home's combined record list and saves the typed value
 * when it is confirmed. Positions count food records first, then sport records, so with 3 foods
 * and 2 sports, position 4 maps to sportRecords index 4 - 3 = 1. The same split is applied again
 * when saving. Since parent and view are never read, RecordMenuItemClickListener can call
 * onItemClick with nulls to reuse this dialog for its edit button.
 */
package com.mellania.calorieCal.ui.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mellania.calorieCal.domain.FoodRecord;
import com.mellania.calorieCal.domain.SportRecord;
import com.mellania.calorieCal.util.NumberUtils;

/**
 * Tapping a record row edits it: a dialog asks for the new amount of the food (in its unit) or
 * the new minutes of the sport, stores it through the DataManager and shows the day again.
 */
class RecordItemClickListener implements AdapterView.OnItemClickListener {
    private final MainActivity activity;

    RecordItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // foodCount is captured once, when the row is tapped, and the positive button's handler
        // uses the same value to choose between the food and sport lists.
        final int foodCount = activity.foodRecords.size();
        final EditText input = new EditText(activity);
        // The decimal flag lets the keyboard take a decimal point, and without the signed flag no
        // minus sign can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        String title;
        if (position < foodCount) {
            FoodRecord food = activity.foodRecords.get(position);
            title = food.name + "（" + food.unit + "）";
            input.setText(NumberUtils.format(food.amount));
        } else {
            SportRecord sport = activity.sportRecords.get(position - foodCount);
            title = sport.name + "（分钟）";
            input.setText(NumberUtils.format(sport.minutes));
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double amount;
                        try {
                            // An empty or unparsable entry throws NumberFormatException, so the
                            // handler returns without storing or refreshing anything.
                            amount = Double.parseDouble(input.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (position < foodCount) {
                            activity.recordStore.updateFoodAmount(activity.foodRecords.get(position).id, amount);
                        } else {
                            activity.recordStore.updateSportMinutes(activity.sportRecords.get(position - foodCount).id, amount);
                        }
                        // The shown day is reloaded so the list and totals pick up the stored
                        // change.
                        activity.refreshAll();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
