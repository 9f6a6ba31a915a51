/*
 * Base of the screens pushed on top of another one (settings, goal, login by phone, brand lists
 * ...). Each subclass sets its own content view. The screen slides in from the right when it opens
 * and slides back out to the right when it closes (the push_* animations UserModifyActivity uses).
 */
package com.mellania.calorieCal.ui.base;

import android.os.Bundle;

import com.mellania.calorieCal.R;

public class BasePushActivity extends CCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
