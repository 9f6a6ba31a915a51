/*
 * Date picker dialog of the home screen (Caldroid). Besides the library's calendar it tells the
 * host activity when the dialog goes away, if the host listens for that (ui.home.MainActivity undoes
 * the window dimming it started when it opened the calendar).
 */
package com.mellania.calorieCal.ui.home;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.roomorama.caldroid.CaldroidFragment;

public class CCCalendarFragment extends CaldroidFragment {

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
