/*
 * Shows the advice layout, whose returnhome button finishes the activity and returns to the screen
 * that started it. Unlike the other setting screens here, it wires neither header_btn_back nor
 * header_title.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.BasePushActivity;

public class AdviceActivity extends BasePushActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        ImageButton returnHome = (ImageButton) findViewById(R.id.returnhome);
        returnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdviceActivity.this.finish();
            }
        });
    }


}
