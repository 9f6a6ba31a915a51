/*
 * Shows the account-information page with its header retitled and the header's add button hidden.
 * The back button closes the page. The avatar and nickname rows only write a debug log entry when
 * tapped.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.BasePushActivity;

public class UserInfomationActivity extends BasePushActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfolder);
        TextView username = (TextView)findViewById(R.id.titlesetting);
        username.setText("账号信息");
        ImageButton backButton = (ImageButton)findViewById(R.id.returnhome);
        // The header layout has the add button used by the custom food and sport screens, so it is
        // hidden here.
        ImageButton addButton = (ImageButton)findViewById(R.id.addcustomfood);
        addButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Neither row's click does more than log, so tapping them changes nothing on screen.
        RelativeLayout headprotrait = (RelativeLayout)findViewById(R.id.headprotrait);
        RelativeLayout nickname = (RelativeLayout)findViewById(R.id.nickname);
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("johndoe","我能打出来换昵称");
            }
        });
        headprotrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("johndoe","我能打出来换头像");
            }
        });
    }
}
