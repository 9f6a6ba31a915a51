/*
 * Covers the login token. A home launch must refresh a token close to expiry. Two cases must force
 * a logout: the server expiring the token, and another device logging in to the same account.
 * Replies that are empty or not JSON must reach APIRequest's error path. Sessions are opened
 * quickly with the 微博登录 button. Server state is then changed through Install.server() or
 * Install.call, and SyncHelper.sync makes the app send a request that meets the change.
 */
package com.mellania.calorieCal.ui.login;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.volley.ParseError;
import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCTokenInfo;
import com.mellania.calorieCal.service.api.base.APIRequest;
import com.mellania.calorieCal.service.api.base.CCAPIDescriptor;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.util.CCPasswordHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 of the accounts: token refresh, and the forced logout on a token the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    /**
     * A new instance per test, so freshProcess clears static state before each test.
     */
    private final Install device = new Install();

    @After
    public void leave() {
        Install.wipe();
    }

    @Test
    public void homeRefreshesATokenNearItsEnd() {
        device.openLogin();
        device.host.act("tap:微博登录");
        device.untilOn(CCGoalSettingActivity.class);
        // The plan is saved as the goal wizard would save it, before home is started directly
        // below.
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        CCUserManager.defaultManager().updateHealthPlan(plan);
        CCTokenInfo token = CCSettings.defaultSettings().getTokenInfo();
        // Token times are in seconds since the epoch, so now + 600 leaves ten minutes. token keeps
        // the old token string for the comparison below.
        long now = System.currentTimeMillis() / 1000;
        token.setExpireTime(now + 600);
        CCSettings.defaultSettings().setTokenInfo(token);

        device.host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Polls until the stored token string differs from the one saved above.
        device.until(() -> !token.getToken().equals(CCSettings.defaultSettings().getTokenInfo().getToken()), "a new token");
        // The new expiry must lie more than 6 × 24 × 3600 = 518400 seconds past now, far beyond
        // the ten minutes set above.
        assertTrue(CCSettings.defaultSettings().getTokenInfo().getExpireTime() > now + 6 * 24 * 3600);
        // The new token must also be the one the server now holds for this user.
        assertEquals(Install.server().tokenOf(CCSettings.defaultSettings().getUserId()),
                CCSettings.defaultSettings().getTokenInfo().getToken());
    }

    @Test
    public void anExpiredTokenOrALoginOnAnotherDeviceLogsOut() throws Exception {
        device.openLogin();
        device.host.act("tap:微博登录");
        device.untilOn(CCGoalSettingActivity.class);
        // The server now refuses the current token; the sync makes a request with it, and that
        // refusal must end the session.
        Install.server().expireToken(CCSettings.defaultSettings().getTokenInfo().getToken());
        SyncHelper.sync();
        device.until(() -> !CCSettings.defaultSettings().hasLogin(), "the logout");
        assertTrue(device.host.top() instanceof CCSelectLoginActivity);

        // The second case reuses the login screen left on top by the logout.
        Install.registered("13900000004", "secret4");
        device.phoneLogin("13900000004", "secret4");
        device.untilOn(CCGoalSettingActivity.class);
        // Logs in to the same account from another device id; the next sync from this install must
        // end its session and show the dialog checked below.
        Install.call("user/login", "second-phone", "mobile", "13900000004",
                "password", CCPasswordHelper.encryptPassword("secret4"));
        SyncHelper.sync();
        device.until(() -> !CCSettings.defaultSettings().hasLogin(), "the logout");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备上登录", shadowOf(dialog).getTitle().toString());
        assertFalse(device.host.top() instanceof CCGoalSettingActivity);
    }

    @Test
    public void anEmptyOrNonJsonReplyReachesTheCallerAsAnError() {
        // One list takes both success and error deliveries, so the type of each entry shows which
        // path each reply took.
        final List<Object> got = new ArrayList<>();
        CCAPIDescriptor d = new CCAPIDescriptor();
        d.apiName = "data/sync";
        d.listener = got::add;
        d.errorListener = got::add;
        // An anonymous subclass with an instance initializer calls deliverResponse directly, with
        // no network. Both replies must reach errorListener as a ParseError.
        new APIRequest(RuntimeEnvironment.getApplication(), d) {{ deliverResponse(""); deliverResponse("<html>502</html>"); }};
        assertEquals(2, got.size());
        assertTrue(got.get(0) instanceof ParseError && got.get(1) instanceof ParseError);
    }
}
