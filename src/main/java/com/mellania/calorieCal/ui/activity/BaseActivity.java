package com.mellania.calorieCal.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.mellania.calorieCal.coms.ComUtils;

/**
 * Base of the watch screens: a plain Activity, because their pages are platform fragments.
 * Binds the screen's @BindView/@OnClick members as soon as its content view is set, and readies
 * ComUtils for the request to the phone.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComUtils.init(getApplicationContext());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
