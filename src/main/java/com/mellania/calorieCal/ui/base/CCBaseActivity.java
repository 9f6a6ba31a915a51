/*
 * Common base of the main version's activities. A support FragmentActivity, so that the tab shell,
 * the food and sport pagers and the Caldroid calendar get a support FragmentManager.
 */
package com.mellania.calorieCal.ui.base;

import android.support.v4.app.FragmentActivity;

public class CCBaseActivity extends FragmentActivity {
}
