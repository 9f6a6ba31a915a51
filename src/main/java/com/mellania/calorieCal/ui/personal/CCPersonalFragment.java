/*
 * Builds the personal tab lazily: the view is set up in onCreateViewLazy rather than onCreateView.
 * The name and avatar are read once from CCUserManager's current profile when the view is built. A
 * CCSettingsAdapter supplies the rows, and the click handler switches on their item ids.
 * Navigation rows build an Intent that is started at the end of the handler. The feedback row
 * starts its chat screen from a callback, and the logout row acts only after a confirm dialog.
 */
package com.mellania.calorieCal.ui.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.base.CCLazyFragment;
import com.mellania.calorieCal.ui.goal.CCGoalActivity;
import com.mellania.calorieCal.ui.setting.AboutUsActivity;
import com.mellania.calorieCal.ui.setting.UserInfomationActivity;
import com.mellania.calorieCal.ui.setting.UserModifyActivity;
import com.mellania.calorieCal.ui.setting.adapter.CCSettingsAdapter;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Personal tab, showing the user's name and avatar and a settings list that opens the goal,
 * profile, about and feedback screens, or asks to log out.
 */
public class CCPersonalFragment extends CCLazyFragment{
    private ListView listView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_personal);

        View btnBack = findViewById(R.id.header_btn_back);

        // This tab hides the header's back button, while AboutUsActivity and CCSettingsActivity
        // wire the same id to finish().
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
        // A null profile shows an empty name instead of the layout's default text.
        if (userProfileItem != null) {
            userTextView.setText(userProfileItem.getUserName());
        } else {
            userTextView.setText("");
        }

        CircleImageView headImage = (CircleImageView) findViewById(R.id.settings_image);
        // The image load starts only when the profile has a non-empty avatar URL. Otherwise the
        // view keeps whatever the layout gives it.
        if (userProfileItem != null && !TextUtils.isEmpty(userProfileItem.getAvatarURL())) {
            ImageLoader.getInstance().displayImage(userProfileItem.getAvatarURL(), headImage);
        }

        listView = (ListView) findViewById(R.id.settings_list_view);
        // Declared final so the click listener can read item ids from it.
        final CCSettingsAdapter adapter = new CCSettingsAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays null for the feedback, logout and unknown rows, so the startActivity at
                // the end runs only for the three navigation rows.
                Intent intent = null;
                // Captured as final so the dialog and SDK callbacks, which run later, can use it.
                final Context ctx = getActivity();
                // The switch matches item ids against R.string constants, so the adapter must
                // report those resource ids. Casting the long to int keeps them intact.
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
                    // As in the settings screen: the chat screen opens from the SDK's init callback.
                    case R.string.feedback:
                    {
                        // Captured when the row is tapped, before the SDK reports back, and reused
                        // inside onSuccess.
                        final CCUserProfileItem profileItem = CCUserManager.defaultManager().userProfile();
                        MQConfig.init(ctx, "YOUR_MEIQIA_APP_KEY", new UILImageLoader(), new OnInitCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                Toast.makeText(ctx, "初始化美恰失败", Toast.LENGTH_SHORT).show();
                                Log.e("美恰", message);
                            }

                            @Override
                            public void onSuccess(String clientId) {
                                // The latest weight is read only after init succeeds. If there is
                                // none, the weight key is left out of the map.
                                CCWeightHistoryItem latestWeightItem = CCUserManager.defaultManager().latestWeight();
                                HashMap<String, String> clientInfo = new HashMap<>();
                                // Gender 1 maps to one label, and every other value, including 0,
                                // maps to the other.
                                clientInfo.put("gender", profileItem.getGender() == 1 ? "男" : "女");
                                // Birth year and height are sent as decimal strings; a height of
                                // 170 becomes "170".
                                clientInfo.put("birth", String.valueOf(profileItem.getBirthYear()));
                                clientInfo.put("height", String.valueOf(profileItem.getHeight()));
                                if (latestWeightItem != null) {
                                    clientInfo.put("weight", String.valueOf(latestWeightItem.getWeight()));
                                }
                                // The chat intent carries both this user's id, as the customized
                                // id, and the id the SDK returned to onSuccess.
                                startActivity(new MQIntentBuilder(ctx).setClientInfo(clientInfo)
                                        .setCustomizedId(profileItem.getUserId()).setClientId(clientId).build());
                            }
                        });
                    }break;
                    case R.string.logout:
                    {
                        new AlertDialog.Builder(ctx)
                                .setTitle(R.string.logout_hint)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        // Here logout happens immediately, with no sync first; the
                                        // settings screen syncs before logging out. logout opens
                                        // the login screen itself, in place of this app's screens.
                                        CCUserManager.defaultManager().logout(0);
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
                    // Item ids that match no case do nothing.
                    default:break;
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
