package com.mellania.calorieCal.ui.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.base.CCLazyFragment;
import com.mellania.calorieCal.ui.goal.CCGoalActivity;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.mellania.calorieCal.ui.setting.AboutUsActivity;
import com.mellania.calorieCal.ui.setting.UserInfomationActivity;
import com.mellania.calorieCal.ui.setting.UserModifyActivity;
import com.mellania.calorieCal.ui.setting.adapter.CCSettingsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Personal tab, showing the user's name and avatar and a settings list that opens the goal,
 * profile and about screens, or asks to log out.
 */
public class CCPersonalFragment extends CCLazyFragment{
    private ListView listView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_personal);

        View btnBack = findViewById(R.id.header_btn_back);

        btnBack.setVisibility(View.GONE);

        TextView txtTitle = (TextView) findViewById(R.id.header_title);
        txtTitle.setText(R.string.personal_header);

        View btnSetting = findViewById(R.id.settings_person);

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserInfomationActivity.class));
            }
        });

        TextView userTextView = (TextView) findViewById(R.id.settings_name);
        CCUserProfileItem userProfileItem = CCUserManager.defaultManager().userProfile();
        // If there is no profile, the name is cleared instead of keeping the layout's placeholder
        // text.
        if (userProfileItem != null) {
            userTextView.setText(userProfileItem.getUserName());
        } else {
            userTextView.setText("");
        }

        CircleImageView headImage = (CircleImageView) findViewById(R.id.settings_image);
        // The avatar is loaded only when there is a non-empty URL; otherwise the layout's default
        // image stays.
        if (userProfileItem != null && !TextUtils.isEmpty(userProfileItem.getAvatarURL())) {
            ImageLoader.getInstance().displayImage(userProfileItem.getAvatarURL(), headImage);
        }

        listView = (ListView) findViewById(R.id.settings_list_view);
        final CCSettingsAdapter adapter = new CCSettingsAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                final Context ctx = getActivity();
                // The adapter's item id is a string resource id, so the switch below dispatches on
                // the same ids the rows use as labels.
                int itemId = (int)adapter.getItemId(position);
                switch (itemId) {
                    case R.string.personal_my_target:
                    {
                        intent = new Intent(ctx, CCGoalActivity.class);
                    }break;
                    case R.string.personal_data_setting:
                    {
                        intent = new Intent(ctx, UserModifyActivity.class);
                    }break;
                    case R.string.aboutUs:
                    {
                        intent = new Intent(ctx, AboutUsActivity.class);
                    }break;
                    // Logout opens a confirmation dialog instead of setting an intent, so the
                    // shared startActivity below is skipped.
                    case R.string.logout:
                    {
                        new AlertDialog.Builder(ctx)
                                .setTitle(R.string.logout_hint)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        // Here logout happens immediately, with no sync first; the
                                        // settings screen syncs before logging out.
                                        CCUserManager.defaultManager().logout(0);
                                        Intent intent = new Intent(ctx, CCSelectLoginActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                            /* User clicked Cancel */
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }break;
                    default:break;
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
