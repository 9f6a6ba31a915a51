/*
 * Abstract fragment base whose subclasses refresh their views through onUpdateView.
 */
package com.mellania.calorieCal.ui.fragment;

import android.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** Update view.*/
    public abstract void onUpdateView();

}
