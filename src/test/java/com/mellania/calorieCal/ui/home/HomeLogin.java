package com.mellania.calorieCal.ui.home;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;

import android.os.Looper;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Logs a phone user in through the app's own CCUserManager against the server stand-in and stores a plan. */
public class HomeLogin {
    public static void login(AppHost host, String phone) throws Exception {
        AppHost.startServer();
        final Object[] reply = new Object[1];
        CCAPIListener<Object> l = new CCAPIListener<Object>() {
            public void onResponse(Object r) { reply[0] = r; }
            public void onErrorResponse(Exception e) { reply[0] = e; }
        };
        CCUserManager m = CCUserManager.defaultManager();
        m.fetchSMSForRegisterByMobile(phone, "secret1", (CCAPIListener) l);
        wait(host, reply);
        reply[0] = null;
        m.registerByMobile(phone, "secret1", ApiServer.start(ApiServer.DEFAULT_PORT).smsCodeFor(phone), (CCAPIListener) l);
        wait(host, reply);
        if (!Boolean.TRUE.equals(reply[0])) throw new AssertionError("register: " + reply[0]);
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        plan.setStartDate(System.currentTimeMillis() / 1000.0);
        m.updateHealthPlan(plan);
    }

    private static void wait(AppHost host, Object[] reply) throws InterruptedException {
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
