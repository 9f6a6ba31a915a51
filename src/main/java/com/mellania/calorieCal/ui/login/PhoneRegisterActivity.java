/*
 * Drives one screen for phone login, account creation and password reset, switching between a
 * phone-and-password form and an SMS-code form according to an integer status. Taps reach onClick,
 * which checks the visible form and then, by status, logs in, requests an SMS code, or submits the
 * code through the user manager. Server replies come back through listeners that change the
 * status, start a 60-second resend countdown, or call onLoginSuccess, which imports old data and
 * starts a sync. The sync-finished broadcast is received only between onResume and onPause and
 * leads to onSyncFinished, which opens goal setting or the main screen.
 */
package com.mellania.calorieCal.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.util.OldDbImportHelper;
import com.mellania.calorieCal.util.FullScreenHud;
import com.mellania.calorieCal.util.StringUtils;
import com.mellania.calorieCal.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneRegisterActivity extends BasePushActivity implements View.OnClickListener {
    /**
     * Passed as the result code to setResult, together with a "success" extra, when the screen
     * closes after opening the main screen.
     */
    public static int PhoneRegisterRequestCode = 99;

    private View btnBack;
    private View btnFinish;
    private View btnSms;

    private EditText tvPassword;
    private TextView tvButton;
    private View tvCreateAccount;
    private View tvForgetPassword;
    private TextView tvMessage;

    private EditText tvPhone;
    private EditText tvSms;
    private TextView tvSmsText;
    private TextView tvTitle;
    /**
     * Seconds left in the resend countdown: set to 60, lowered on the timer thread each tick and
     * read on the UI thread.
     */
    private int seconds;

    /**
     * Only one countdown runs at a time: startSmsTimer cancels any earlier one, and it is set back
     * to null when the count reaches zero.
     */
    private Timer timer;

    private View viewBottomContainer;
    private View viewPhoneContainer;
    private View viewSmsContainer;

    private TextView tvResend;

    /**
     * Holds one of the PhoneRegisterStatus values. Change it through setStatus so the title,
     * labels and visible containers stay in step with it.
     */
    private int status;

    /**
     * Any broadcast with the sync_finished action leads to onSyncFinished. Because it is
     * registered only while resumed, a sync that ends while the screen is paused is not seen here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncFinished();
        }
    };

    private void onLoginFailed(String error) {
        // Enabling the buttons also refreshes their labels through setStatus, replacing the
        // in-progress text.
        setButtonEnabled(true);
        FullScreenHud.hidden();
        ToastUtils.showToast(error);
    }

    private void onLoginStarting() {
        FullScreenHud.showHud(this, R.string.login_progress);
    }

    /**
     * Leaves the progress overlay up; onSyncFinished hides it once the sync broadcast arrives.
     */
    private void onLoginSuccess() {
        setButtonEnabled(true);
        // APP: 登陆成功后，导入旧版数据并自动触发同步过程
        OldDbImportHelper.importOldUserDb(getApplicationContext(), CCUserManager.defaultManager().getDbContext());
        SyncHelper.sync();
    }

    /**
     * Also called from onActivityResult after goal setting returns, so the plan is checked again;
     * if there is still none, goal setting opens again.
     */
    private void onSyncFinished() {
        setButtonEnabled(true);
        FullScreenHud.hidden();
        // 获取当前方案，没有方案时先进入目标设置
        if (CCUserManager.defaultManager().currentHealthPlan() == null) {
            Intent intent = new Intent(this, CCGoalSettingActivity.class);
            intent.putExtra("user_data", true);
            startActivityForResult(intent, CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            setResult(PhoneRegisterRequestCode, new Intent().putExtra("success", true));
            finish();
        }
    }

    /**
     * Picks the SMS endpoint by status: Register and ConfirmRegister use the register request,
     * ResetPassword and ConfirmReset use the reset request. In Login status no request is made.
     */
    private void sendSms(final String phone, final String pwd){
        switch (status) {
            case PhoneRegisterStatus.Register:
            case PhoneRegisterStatus.ConfirmRegister: {
                CCUserManager.defaultManager().fetchSMSForRegisterByMobile(phone, pwd, new CCAPIListener<Integer>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Re-enabling here undoes the disable done in onClick, so a failed request
                        // does not lock the buttons.
                        setButtonEnabled(true);
                    }

                    @Override
                    public void onResponse(Integer response) {
                        // Cleared first so the visibility check below reflects only text set for
                        // this response.
                        tvMessage.setText("");

                        // Example: response 2 moves to ConfirmReset, shows the reset message with
                        // the phone, and starts the countdown. Response 3 calls onLoginSuccess
                        // with no countdown. Any value other than 1, 2 or 3 keeps the status but
                        // still starts the countdown.
                        switch (response) {
                            case 1:
                                setStatus(PhoneRegisterStatus.ConfirmRegister);
                                break;

                            case 2:
                                setStatus(PhoneRegisterStatus.ConfirmReset);
                                tvMessage.setText(String.format(getString(R.string.MessageResetPassword), phone));
                                break;

                            case 3:
                                onLoginSuccess();
                                break;
                        }

                        if (response != 3) {
                            startSmsTimer();
                        }

                        // INVISIBLE rather than GONE keeps the message's space in the layout.
                        tvMessage.setVisibility((tvMessage.getText().toString().length() > 0)? View.VISIBLE : View.INVISIBLE);
                        setButtonEnabled(true);
                    }
                });
                break;
            }
            case PhoneRegisterStatus.ResetPassword:
            case PhoneRegisterStatus.ConfirmReset: {
                CCUserManager.defaultManager().fetchSMSForResetPasswordByMobile(phone, pwd, new CCAPIListener<Integer>() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        setButtonEnabled(true);
                    }

                    @Override
                    public void onResponse(Integer response) {
                        tvMessage.setText("");

                        // In the reset path, response 1 moves to ConfirmRegister and shows the
                        // register message, while any value other than 1 or 2 keeps the current
                        // status. The countdown starts for every response.
                        switch (response) {
                            case 1:
                                setStatus(PhoneRegisterStatus.ConfirmRegister);
                                tvMessage.setText(String.format(getString(R.string.MessageRegister), phone));
                                break;

                            case 2:
                                setStatus(PhoneRegisterStatus.ConfirmReset);
                                break;
                        }

                        startSmsTimer();
                        tvMessage.setVisibility((tvMessage.getText().toString().length() > 0)? View.VISIBLE : View.INVISIBLE);
                        setButtonEnabled(true);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * setStatus reads btnFinish's enabled state to choose between action text and in-progress
     * text, so calling it with the unchanged status refreshes the labels.
     */
    private void setButtonEnabled(boolean value) {
        btnFinish.setEnabled(value);
        btnSms.setEnabled(value);
        setStatus(status);
    }

    /**
     * Example: with delay 0 and period 1000, the first tick runs at once, taking seconds from 60
     * to 59 and showing "重发(59s)". After 60 ticks seconds is 0, resend is enabled, the label
     * resets and the timer stops.
     */
    private void startSmsTimer() {
        seconds = 60;

        // The toast shows on every call, including resends.
        ToastUtils.showToast(getString(R.string.CodeSended));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so view changes are posted to the UI
                // thread below.
                seconds = seconds - 1;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvResend.setEnabled(seconds <= 0);
                        if (tvResend.isEnabled()) {
                            timer.cancel();
                            timer = null;

                            tvResend.setText("发送验证码");
                            tvResend.setAlpha(1.0f);
                        } else {
                            tvResend.setText(String.format("重发(%ds)", seconds));
                            tvResend.setAlpha(0.5f);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Which form is checked depends on the phone container's visibility, which setStatus ties to
     * the status. Example: a valid phone with password "12345" fails with ViolationPasswordLength
     * (5 is under 6). On the SMS form the trimmed code must be exactly 6 characters, with no check
     * that they are digits.
     */
    private boolean validateForm()
    {
        boolean result = false;

        if (viewPhoneContainer.getVisibility() == View.VISIBLE) {
            if (StringUtils.isPhone(tvPhone.getText().toString().trim())) {
                result = tvPassword.getText().toString().length() >= 6;
                if (!result) {
                    ToastUtils.showToast(getString(R.string.ViolationPasswordLength));
                }
            } else {
                ToastUtils.showToast(getString(R.string.ViolationPhone));
            }
        } else {
            result = tvSms.getText().toString().trim().length() == 6;
            if (!result) {
                ToastUtils.showToast(getString(R.string.ViolationSmsCode));
            }
        }

        return result;
    }

    /**
     * A new listener per call, shared by login, register and reset. Only a true response counts as
     * success.
     */
    protected CCAPIListener<Boolean> getAPIListener() {
        return new CCAPIListener<Boolean>() {

            @Override
            public void onErrorResponse(Exception error) {
                onLoginFailed(error.getLocalizedMessage());
            }

            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    onLoginSuccess();
                } else {
                    onLoginFailed("登录失败：服务器报错");
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any result code from goal setting.
        if (requestCode == CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL) {
            onSyncFinished();
        }
    }

    @Override
    public void onClick(View view) {
        // The navigation views are checked first so they skip validation. Every other registered
        // view (btnFinish, btnSms) goes through validateForm.
        if (view.equals(tvForgetPassword)) {
            setStatus(PhoneRegisterStatus.ResetPassword);
        } else if (view.equals(tvCreateAccount)) {
            setStatus(PhoneRegisterStatus.Register);
        } else if (view.equals(btnBack)) {
            // Outside Login, back returns to the login form instead of closing the screen.
            if (status == PhoneRegisterStatus.Login) {
                finish();
            } else {
                setStatus(PhoneRegisterStatus.Login);
            }
        } else if (validateForm()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The tapped view's window token, since getCurrentFocus() is null while no view holds
            // focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            String phone = tvPhone.getText().toString().trim();
            String pwd = tvPassword.getText().toString();
            String sms = tvSms.getText().toString().trim();

            // Disabling before the request blocks repeat taps; each listener path enables the
            // buttons again.
            setButtonEnabled(false);

            switch (status) {
                case PhoneRegisterStatus.Login: {
                    onLoginStarting();
                    CCUserManager.defaultManager().loginByMobile(phone, pwd, getAPIListener());
                    break;
                }

                // These statuses only request a code, so no progress overlay is shown.
                case PhoneRegisterStatus.Register:
                case PhoneRegisterStatus.ResetPassword: {
                    sendSms(phone, pwd);
                    break;
                }

                // Sends the phone and password still held in the hidden phone form, together with
                // the code.
                case PhoneRegisterStatus.ConfirmRegister: {
                    onLoginStarting();
                    CCUserManager.defaultManager().registerByMobile(phone, pwd, sms, getAPIListener());
                    break;
                }

                case PhoneRegisterStatus.ConfirmReset: {
                    onLoginStarting();
                    CCUserManager.defaultManager().resetPasswordByMobile(phone, pwd, sms, getAPIListener());
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);

        btnFinish = findViewById(R.id.phone_register_button);
        btnFinish.setOnClickListener(this);

        btnBack = findViewById(R.id.header_btn_back);
        btnBack.setOnClickListener(this);

        tvTitle = (TextView)findViewById(R.id.header_title);

        tvButton = (TextView)findViewById(R.id.phone_register_button_text);
        viewBottomContainer = findViewById(R.id.phone_register_bottom_container);
        tvCreateAccount = findViewById(R.id.phone_register_create_account);
        tvForgetPassword = findViewById(R.id.phone_register_forget_password);
        tvForgetPassword.setOnClickListener(this);
        tvCreateAccount.setOnClickListener(this);

        viewPhoneContainer = findViewById(R.id.phone_register_phone_container);
        viewSmsContainer = findViewById(R.id.phone_register_sms_container);
        tvSmsText = (TextView)findViewById(R.id.phone_register_sms_text);
        tvSms = (EditText)findViewById(R.id.phone_register_sms);
        tvMessage = (TextView)findViewById(R.id.phone_register_sms_message);
        tvResend = (TextView)findViewById(R.id.resend_sms_code);
        btnSms = findViewById(R.id.phone_register_sms_button);
        btnSms.setOnClickListener(this);

        tvPhone = (EditText)findViewById(R.id.phone_register_phone);
        tvPassword = (EditText)findViewById(R.id.phone_register_password);
        // Called only after every view it touches has been found.
        setStatus(PhoneRegisterStatus.Login);

        // Focus the phone field and show the keyboard after a short delay
        tvPhone.postDelayed(new Runnable() {
            public void run() {
                tvPhone.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tvPhone, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        // Resend stays disabled until a countdown started by a code request runs out.
        seconds = 60;
        tvResend.setEnabled(false);

        // The resend path skips validateForm and leaves the buttons enabled; sendSms still picks
        // the endpoint from the current status.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tvPhone.getText().toString().trim();
                String pwd = tvPassword.getText().toString();

                sendSms(phone, pwd);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The overlay is shown through a static helper, so it is hidden here to avoid outliving
        // this screen; a running countdown stops with it.
        FullScreenHud.hidden();
        if (timer != null) {
            // Cancelling stops further ticks, so none post view updates after the screen is gone.
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mellania.calorieCal.service.sync.action.sync_finished");
        registerReceiver(receiver, filter);
    }

    /**
     * The confirm statuses change only the SMS button text, so the title stays as the status
     * before them left it.
     */
    public void setStatus(int value) {
        status = value;
        tvTitle.postInvalidate();

        if (tvTitle != null) {
            boolean buttonEnabled = btnFinish.isEnabled();

            switch (status) {
                case PhoneRegisterStatus.Login: {
                    tvTitle.setText(R.string.login);
                    tvButton.setText(buttonEnabled? R.string.login : R.string.Loginning);
                    break;
                }

                case PhoneRegisterStatus.Register: {
                    tvTitle.setText(R.string.create_account);
                    tvButton.setText(buttonEnabled? R.string.create_account : R.string.Creating);
                    break;
                }

                case PhoneRegisterStatus.ResetPassword: {
                    tvTitle.setText(R.string.reset_password);
                    tvButton.setText(buttonEnabled? R.string.reset_password : R.string.Resetting);
                    break;
                }

                case PhoneRegisterStatus.ConfirmRegister:
                case PhoneRegisterStatus.ConfirmReset: {
                    tvSmsText.setText(buttonEnabled? R.string.common_confirm : R.string.Loginning);
                    break;
                }

                default:
                    break;
            }
        }

        // The SMS statuses show the code form and remove the phone form (GONE). The bottom links
        // appear only in Login, and otherwise stay INVISIBLE so they keep their space.
        boolean sms = (PhoneRegisterStatus.ConfirmRegister == status || PhoneRegisterStatus.ConfirmReset == status);

        viewPhoneContainer.setVisibility(sms? View.GONE : View.VISIBLE);
        viewSmsContainer.setVisibility(sms ? View.VISIBLE : View.GONE);
        viewBottomContainer.setVisibility(PhoneRegisterStatus.Login == status ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Compile-time int constants, which the switch statements need for their case labels.
     */
    class PhoneRegisterStatus {
        public static final int Login = 1;
        public static final int Register = 2;
        public static final int ResetPassword = 3;
        public static final int ConfirmRegister = 4;
        public static final int ConfirmReset = 5;
    }
}
