package com.mellania.calorieCal.ui.home;

import android.app.Activity;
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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app for the home, food and sport tests as a phone would, through the start command's
 * host (AppHost): a user logged in by phone with a plan; taps and drags are finger touches at the view.
 */
public class Driver {
    public final AppHost host = new AppHost();

    /** Registers a phone user through CCUserManager and stores a plan losing 0.5 kg a week, 70 to 65 kg. */
    public Driver login(String phone) throws Exception {
        host.print = false;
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
        while (reply[0] == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        reply[0] = null;
        m.registerByMobile(phone, "secret1", AppHost.server().smsCodeFor(phone), l);
        while (reply[0] == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        CCHealthPlanItem plan = new CCHealthPlanItem();
        plan.setBeginningWeight(70);
        plan.setTargetWeight(65);
        plan.setRate(0.5f);
        plan.setStartDate(System.currentTimeMillis() / 1000.0);
        m.updateHealthPlan(plan);
        return this;
    }

    public Activity open(Class<? extends Activity> cls) {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity top() {
        return host.top();
    }

    public void settle(long millis) {
        host.settle(millis);
    }

    /** The change sets handed to the sync service so far. */
    public List<SyncLog> syncLogs() {
        List<SyncLog> logs = new ArrayList<>();
        for (Intent service : host.startedServices) {
            if (service.hasExtra(SyncService.BUNDLE_DATA_KEY)) logs.add((SyncLog) service.getParcelableExtra(SyncService.BUNDLE_DATA_KEY));
        }
        return logs;
    }

    public void back() {
        top().onBackPressed();
        settle(1000);
    }

    public List<String> texts() {
        return AppHost.texts(top());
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
        return host.find(text);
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
