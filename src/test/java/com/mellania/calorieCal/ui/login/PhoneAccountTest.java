/*
 * Drives phone-number login, registration and password reset through the app's own screens on an
 * Install. Install.registered makes accounts beforehand from another device id, and
 * Install.server().smsCodeFor reads back the SMS code the local API server issued. A flow counts
 * as done once CCGoalSettingActivity is on top; the user id in CCSettings, or the profile's
 * mobile, then shows which account logged in.
 */
package com.mellania.calorieCal.ui.login;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3 of the accounts: phone login, register and reset with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {
    /**
     * JUnit builds a new test instance for every test, so the Install constructor's freshProcess
     * runs before each one and drops static singletons left by the previous test.
     */
    private final Install device = new Install();

    @After
    public void leave() {
        // Runs after each test, so a login and database saved here are gone when the next test
        // starts.
        Install.wipe();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        // Registered from another device id, so this install still starts logged out; userId is
        // kept to check that the later login reaches the same account.
        String userId = Install.registered("13900000001", "secret1");
        device.openLogin();
        device.phoneLogin("13900000001", "wrong12");
        device.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), "the error toast");
        // A failed login must leave the phone form on top, ready for a retry.
        assertTrue(device.host.top() instanceof PhoneRegisterActivity);

        // Only the password is retyped; the phone field keeps the number phoneLogin typed.
        device.type("phone_register_password", "secret1");
        device.host.act("tap:phone_register_button");
        device.untilOn(CCGoalSettingActivity.class);
        assertEquals(userId, CCSettings.defaultSettings().getUserId());
    }

    @Test
    public void registerWithTheCodeFromTheSmsLogsIn() {
        device.openLogin();
        device.host.act("tap:手机号注册/登录");
        // Switches the form to registration, so the same button then asks for an SMS code instead
        // of logging in.
        device.host.act("tap:注册新账号");
        device.type("phone_register_phone", "13900000002");
        device.type("phone_register_password", "secret2");
        device.host.act("tap:phone_register_button");
        // The code field shows only after the send step succeeds; typing into it before then would
        // hit a hidden view.
        device.until(() -> device.host.find("phone_register_sms").isShown(), "the code form");

        device.type("phone_register_sms", Install.server().smsCodeFor("13900000002"));
        device.host.act("tap:phone_register_sms_button");
        device.untilOn(CCGoalSettingActivity.class);
        assertEquals("13900000002", CCUserManager.defaultManager().userProfile().getMobile());
    }

    @Test
    public void aTapWhileNoViewHoldsTheFocusLogsIn() throws Exception {
        Install.registered("13900000005", "secret5");
        device.openLogin();
        device.host.act("tap:手机号注册/登录");
        device.type("phone_register_phone", "13900000005");
        device.type("phone_register_password", "secret5");
        // type() leaves the password field focused; this makes the activity report no focused view
        // when the button is tapped.
        shadowOf(device.host.top()).setCurrentFocus(null); // the focus has left the form
        device.host.act("tap:phone_register_button");
        device.untilOn(CCGoalSettingActivity.class);
    }

    @Test
    public void resetSetsTheNewPasswordAndLogsIn() throws Exception {
        String userId = Install.registered("13900000003", "oldpass");
        device.openLogin();
        device.host.act("tap:手机号注册/登录");
        // Switches the form to reset: the password typed next becomes the account's new one once
        // the code is confirmed.
        device.host.act("tap:忘记密码");
        device.type("phone_register_phone", "13900000003");
        device.type("phone_register_password", "newpass");
        device.host.act("tap:phone_register_button");
        device.until(() -> device.host.find("phone_register_sms").isShown(), "the code form");

        device.type("phone_register_sms", Install.server().smsCodeFor("13900000003"));
        device.host.act("tap:phone_register_sms_button");
        device.untilOn(CCGoalSettingActivity.class);
        assertEquals(userId, CCSettings.defaultSettings().getUserId());
        // Checked from another device: the old password must now get ret 1009 and the new one ret
        // 1.
        assertEquals(1009, login("13900000003", "oldpass"));
        assertEquals(1, login("13900000003", "newpass"));
    }

    /**
     * Logs in as "other-device", hashing the password with encryptPassword as the app does, and
     * returns the reply's ret field.
     */
    private static int login(String mobile, String password) throws Exception {
        return Install.call("user/login", "other-device", "mobile", mobile,
                "password", com.mellania.calorieCal.util.CCPasswordHelper.encryptPassword(password)).get("ret").getAsInt();
    }
}
