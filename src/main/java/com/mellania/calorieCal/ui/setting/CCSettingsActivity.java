/*
 * Settings screen that shows the same CCSettingsAdapter rows as the personal tab, plus a button to
 * the user information screen. Row clicks switch on the adapter's item ids. Navigation rows start
 * an activity, feedback initialises the chat SDK and opens the chat from its success callback, and
 * logout asks for confirmation. A confirmed logout shows a full-screen HUD, registers receiver for
 * the sync-finished action and starts SyncHelper.sync(). The receiver then hides the HUD and calls
 * logout. loggingOut records the registration so that onDestroy unregisters the receiver only when
 * it was registered.
 */
package com.mellania.calorieCal.ui.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.ui.goal.CCGoalActivity;
import com.mellania.calorieCal.ui.setting.adapter.CCSettingsAdapter;
import com.mellania.calorieCal.util.FullScreenHud;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.uilimageloader.UILImageLoader;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class CCSettingsActivity extends BasePushActivity {

    private ListView listview;
    private ImageButton entersetting;
    /**
     * Set when the receiver is registered. onDestroy unregisters only when this is true, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private boolean loggingOut;

    /**
     * This receiver is registered from the start of a logout until onDestroy, so a sync that
     * finishes while the screen is paused still triggers the logout, and no other sync does.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncFinished();
        }
    };

    /**
     * The HUD, flag and receiver come before sync(), so the receiver is already listening when the
     * finish broadcast is sent.
     */
    private void onStartLogout() {
        FullScreenHud.showHud(this, R.string.logout_progress);
        loggingOut = true;
        IntentFilter filter = new IntentFilter();
        // Must equal the action the sync broadcasts when it finishes. Otherwise onSyncFinished
        // never runs, and the HUD stays up with no logout.
        filter.addAction("com.mellania.calorieCal.service.sync.action.sync_finished");
        registerReceiver(receiver, filter);
        SyncHelper.sync();
    }

    /**
     * Called only from receiver, so it runs after a matching broadcast and never directly from a
     * click.
     */
    private void onSyncFinished() {
        FullScreenHud.hidden();
        CCUserManager.defaultManager().logout(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TextView txtTitle = (TextView) findViewById(R.id.header_title);
        txtTitle.setText("设置");

        View btnBack = findViewById(R.id.header_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCSettingsActivity.this.finish();
            }
        });

        // Opens UserInfomationActivity, the same screen the personal tab's settings_person view
        // opens.
        entersetting =(ImageButton) findViewById(R.id.entersetting);
        entersetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CCSettingsActivity.this,UserInfomationActivity.class);
                startActivity(intent);
            }
        });


        listview = (ListView) findViewById(R.id.listviewsetting);
        final CCSettingsAdapter adapter = new CCSettingsAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Read on each click, so a profile that has gone since the screen opened is
                // noticed here.
                final CCUserProfileItem userProfileItem = CCUserManager.defaultManager().userProfile();

                int itemId;

                itemId = (int)adapter.getItemId(position);
                // For any row other than logout, a missing profile forces a logout and the row
                // does nothing more, so the feedback callback below always has a profile.
                if(itemId != R.string.logout)
                    if (userProfileItem==null) {
                        CCUserManager.defaultManager().logout(0);
                        return;
                    }
                // The cases need not follow the adapter's row order, because they match item ids,
                // not positions.
                switch (itemId) {
                    case R.string.feedback:
                        // For this row, intent stays null; the chat screen is started from
                        // onSuccess instead.
                        MQConfig.init(
                                CCSettingsActivity.this,
                                "YOUR_MEIQIA_APP_KEY",
                                new UILImageLoader(),
                                new OnInitCallback() {
                                    @Override
                                    public void onFailure(int code, String message) {
                                        Toast.makeText(CCSettingsActivity.this, "初始化美恰失败", Toast.LENGTH_SHORT).show();
                                        Log.e("美恰", message);
                                    }

                                    @Override
                                    public void onSuccess(String clientId) {
                                        CCWeightHistoryItem latestWeightItem = CCUserManager.defaultManager().latestWeight();
                                        HashMap<String, String> clientInfo = new HashMap<>();
                                        // Gender 1 picks one label, and any other value picks the
                                        // other. Birth year and height become decimal strings, so
                                        // a height of 170 becomes "170".
                                        clientInfo.put("gender", userProfileItem.getGender() == 1 ? "男" : "女");
                                        clientInfo.put("birth", String.valueOf(userProfileItem.getBirthYear()));
                                        clientInfo.put("height", String.valueOf(userProfileItem.getHeight()));
                                        // The weight key is left out when there is no weight
                                        // history entry.
                                        if (latestWeightItem != null) {
                                            clientInfo.put("weight", String.valueOf(latestWeightItem.getWeight()));
                                        }
                                        Intent intent = new MQIntentBuilder(CCSettingsActivity.this).setClientInfo(clientInfo)
                                                .setCustomizedId(userProfileItem.getUserId()).setClientId(clientId).build();
                                        startActivity(intent);
                                    }
                                }
                        );
                        break;
                    case R.string.personal_my_target: {
                        intent = new Intent(CCSettingsActivity.this, CCGoalActivity.class);

                    }
                    break;
                    case R.string.aboutUs: {
                        intent = new Intent(CCSettingsActivity.this, AboutUsActivity.class);
                    }
                    break;
                    case R.string.personal_data_setting: {
                        intent = new Intent(CCSettingsActivity.this, UserModifyActivity.class);
                    }
                    break;
                    case R.string.logout: {

                        new AlertDialog.Builder(CCSettingsActivity.this)
                                .setTitle(R.string.logout_hint)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The sync-then-logout sequence starts only on
                                        // confirmation; the negative button just closes the
                                        // dialog.
                                        onStartLogout();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked Cancel */
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    break;
                    default:
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the HUD even when no logout was started, so the overlay does not stay up once this
        // screen is gone.
        FullScreenHud.hidden();
        if (loggingOut) {
            this.unregisterReceiver(receiver);
        }
    }
}
