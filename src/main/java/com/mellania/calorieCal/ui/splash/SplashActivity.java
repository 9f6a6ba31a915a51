/*
 * Shows the launch screen and, two seconds after initView, opens one of three screens chosen from
 * stored user state. With no user profile it opens login. It opens goal setting when the settings
 * flag asks for it or no health plan exists, and otherwise the main screen. The choice is posted
 * as a delayed message, and the handler maps the message code to the target activity. Goal setting
 * is started for a result and the splash stays open; when that request returns, the flag is
 * cleared and the main screen starts and the splash finishes. onCreate registers push and
 * configures Umeng analytics, and onDestroy drops any message still pending.
 */
package com.mellania.calorieCal.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.common.CCUserSettings;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.pushNotification.CCPushService;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before routing: 2 * 1000 = 2000.
     */
    private static final int MSG_DELAY_TIME = 2 * 1000;
    private static final int MSG_MAIN = 0;
    private static final int MSG_GUIDE = 1;
    private static final int MSG_LOGIN = 2;

    /**
     * The no-argument Handler binds to the looper of the thread running the field initialiser.
     * That is the thread constructing the activity, so handleMessage runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MAIN) {
                startOtherActivity(MainActivity.class);
            } else if (msg.what == MSG_GUIDE) {
                startOtherActivity(CCGoalSettingActivity.class);
            } else if (msg.what == MSG_LOGIN) {
                startOtherActivity(CCSelectLoginActivity.class);
            } else {
                // Codes other than the three routing codes are passed on unchanged.
                super.handleMessage(msg);
            }
        }
    };

    private void sendMsg2StartActivity() {
        // The profile check comes first, so a missing profile always leads to login whatever the
        // health plan state is.
        if (CCUserManager.defaultManager().userProfile() != null) {
            // Either condition alone sends the user to goal setting. For example, a false flag
            // with no current plan still opens goal setting.
            if (CCUserSettings.currentSettings().getShouldShowHealthPlanSettings() || CCUserManager.defaultManager().currentHealthPlan() == null) {
                sendMsg2StartGuideActivity();
            } else {
                sendMsg2StartMainActivity();
            }
        } else {
            sendMsg2StartLoginActivity();
        }
    }

    private void sendMsg2StartGuideActivity() {
        handler.sendEmptyMessageDelayed(MSG_GUIDE, MSG_DELAY_TIME);
    }

    private void sendMsg2StartLoginActivity() {
        handler.sendEmptyMessageDelayed(MSG_LOGIN, MSG_DELAY_TIME);
    }

    private void sendMsg2StartMainActivity() {
        handler.sendEmptyMessageDelayed(MSG_MAIN, MSG_DELAY_TIME);
    }

    private void startOtherActivity(Class activity) {
        Intent intent = new Intent(this, activity);
        // Goal setting is started for a result, and the splash is not finished, so that
        // onActivityResult here can continue to the main screen. The extra user_data is set to
        // true.
        if(activity==CCGoalSettingActivity.class) {    //跳转至填写数据界面
            intent.putExtra("user_data", true);
            this.startActivityForResult(intent, CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL);
        }else{
            // Other targets finish the splash so that Back does not return to it.
            startActivity(intent);
            finish();
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

        // The route is decided from user state read at this moment, not when the delayed message
        // fires.
        sendMsg2StartActivity();
    }

    @Override
    public void onClick(View v, int id) {
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked, so a cancelled goal screen also clears the flag and opens
            // the main screen.
            case CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL:       //填写完成并跳入首页
                // The flag is cleared before leaving, so the next launch goes to goal setting only
                // if no health plan exists.
                CCUserSettings.currentSettings().setShouldShowHealthPlanSettings(false);
                startOtherActivity(MainActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit); //添加切换动画
        //友盟开启统计
        CCPushService.registerApp(getApplicationContext());
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Turns off Umeng's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onDestroy() {
        // A splash left during the delay starts no screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
