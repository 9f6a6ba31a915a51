package com.mellania.calorieCal.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.fragment.SelectFragment;

public class SelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before the fragment is added, because the fragment goes into
        // the fl_container view from that layout. A recreated screen gets its fragment back from
        // the saved state in super.onCreate.
        setContentView(R.layout.activity_select);
        if (savedInstanceState == null) commitFragment();
        super.onCreate(savedInstanceState);
    }

    private void commitFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.fl_container, new SelectFragment());
        // The transaction is run at once, so the fragment is attached before super.onCreate runs.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }


}
