package com.mellania.calorieCal.ui.home;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.models.logic.sync.SyncLog;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncService;
import com.mellania.calorieCal.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app for the home, food and sport tests as a phone would: a user logged in by phone with
 * a plan; activities stopped when covered and restarted when uncovered; started services run (the
 * sync logs they are given are kept in syncLogs); taps and drags are finger touches at the view.
 */
public class Driver {
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<SyncLog> syncLogs = new ArrayList<>();
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> services = new java.util.HashMap<>();

    /** Registers a phone user through CCUserManager and stores a plan losing 0.5 kg a week, 70 to 65 kg. */
    public Driver login(String phone) throws Exception {
        // The framework's clock (DateUtils.isToday, for one) starts at the host's wall clock time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A fresh install: no preferences kept from an earlier test's application.
        ReflectionHelpers.setStaticField(SPUtil.class, "_util", null);
        ReflectionHelpers.setStaticField(SPUtil.class, "_utilUser", null);
        AppHost.startServer();
        final Object[] reply = new Object[1];
        CCAPIListener l = new CCAPIListener<Object>() {
            public void onResponse(Object r) { reply[0] = r; }
            public void onErrorResponse(Exception e) { reply[0] = e; }
        };
        CCUserManager m = CCUserManager.defaultManager();
        m.fetchSMSForRegisterByMobile(phone, "secret1", l);
        while (reply[0] == null) settle(50);
        reply[0] = null;
        m.registerByMobile(phone, "secret1", ApiServer.start(ApiServer.DEFAULT_PORT).smsCodeFor(phone), l);
        while (reply[0] == null) settle(50);
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        plan.setStartDate(System.currentTimeMillis() / 1000.0);
        m.updateHealthPlan(plan);
        return this;
    }

    public Activity open(Class<? extends Activity> cls) {
        open(new Intent(RuntimeEnvironment.getApplication(), cls));
        settle(2000);
        return top();
    }

    private void open(Intent intent) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        try {
            stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets time pass while the network answers, started screens open and finished ones close. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service.hasExtra(SyncService.BUNDLE_DATA_KEY)) syncLogs.add((SyncLog) service.getParcelableExtra(SyncService.BUNDLE_DATA_KEY));
                runService(service);
            }
            if (!stack.isEmpty()) follow();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private void runService(Intent intent) {
        android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (ri == null) return;
        try {
            if (!services.containsKey(ri.serviceInfo.name)) {
                services.put(ri.serviceInfo.name, Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(Service.class), intent).create());
            }
            services.get(ri.serviceInfo.name).withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void follow() {
        Activity top = top();
        ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
        Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent next = forResult != null ? forResult.intent : plain;
        if (next != null) {
            open(next);
        } else if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            done.pause().stop().destroy();
            Activity under = top();
            shadowOf(under).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    public void back() {
        top().onBackPressed();
        settle(1000);
    }

    public List<String> texts() {
        return AppHost.texts(top());
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible views showing the text, in layout order, under the root. */
    public static List<View> all(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), text, out);
        }
        return out;
    }

    public View find(String text) {
        return all(top().getWindow().getDecorView(), text, new ArrayList<View>()).get(0);
    }

    /** A finger tap in the middle of the view (scrolled into sight first). */
    public void tap(View v) {
        drag(v, 0.5f, 0.5f, 0);
    }

    public void tap(String text) {
        tap(find(text));
    }

    /** A finger moving sideways across the view from one fraction of its width to another. */
    public void drag(View v, float from, float to, int moves) {
        drag(v, from, 0.5f, to, 0.5f, moves);
    }

    /** A finger moving across the view between two points given as fractions of its size. */
    public void drag(View v, float fromX, float fromY, float toX, float toY, int moves) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        for (int i = 0; i <= moves + 1; i++) {
            float f = moves == 0 ? 1 : Math.min(i, moves) / (float) moves;
            float x = at[0] + v.getWidth() * (fromX + (toX - fromX) * f), y = at[1] + v.getHeight() * (fromY + (toY - fromY) * f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, action, x, y, 0));
        }
        settle(1000);
    }
}
