/*
 * Callbacks BaseBrandActivity receives from the add-record flow: one when a record is added, and
 * one when the input popup closes, carrying the food-or-sport label and the action.
 */
package com.mellania.calorieCal.ui.base;

public interface OnAddRecordListener {
    void onRecordAdded();

    void onPopupDismiss(String foodOrSport, String recordAction);
}
