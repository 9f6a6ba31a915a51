package com.mellania.calorieCal.ui.base;

import android.support.v4.app.Fragment;

/**
 * A page of the older add-food screen's category pager (one per category).
 */
public abstract class CategoryPage extends Fragment {
}
