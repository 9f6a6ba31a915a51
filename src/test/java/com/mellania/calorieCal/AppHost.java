package com.mellania.calorieCal;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host here, Robolectric. It starts the API server stand-in,
 * launches the manifest's launcher activity (or -Dactivity=CLASS), lets the app run its own
 * navigation, prints each screen that opens with its visible texts and saves its screenshot
 * under target/screens/ (the one the script leaves as last-NAME). -Dscript="tap:ID_OR_TEXT[#CHILD];type:ID=TEXT;code:ID=MOBILE;drag:ID=DX[,DY];start:CLASS;back;wait:MS"
 * drives the screens as a user would (code: types the SMS code the server logged for MOBILE; start: opens
 * another declared activity, e.g. the watch's, while the app and its services keep running). It does the host's part only: starting activities and services that the app
 * asks for, handing results back, and the passing of time.
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=…] [-Dscript=…]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, Activity> parents = new HashMap<>();
    /** Screens that closed, whose results wait for the screen that started them to come back. */
    private final List<Activity> finished = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Each intent the app started a service with, in order. */
    public final List<Intent> startedServices = new ArrayList<>();
    private int screens;
    private boolean closed;
    public boolean print = true;

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            if (name.startsWith(".")) name = "com.mellania.calorieCal" + name;
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        start(intent);
        for (String step : System.getProperty("script", "").split(";")) {
            if (!step.trim().isEmpty()) act(step.trim());
        }
        settle(3000);
        System.out.println("== screens shown: " + screens + ", top: " + top().getClass().getName());
        // the screen as the script leaves it (an open swipe menu, say)
        if (!closed) System.out.println("   shot: " + shot(top(), "last-" + top().getClass().getSimpleName()));
    }

    public static ApiServer server() {
        try {
            return ApiServer.start(ApiServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void startServer() {
        server();
    }

    /** Starts the server and an activity, then lets the app run for a while. */
    public Activity start(Intent intent) {
        // The framework's clock (DateUtils.isToday, for one) reads the wall clock time, as a phone's does.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        startServer();
        open(intent, null, -1);
        settle(3000);
        return top();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** One user step: tap:ID_OR_TEXT, type:ID=TEXT, back, wait:MS. */
    public void act(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (print) System.out.println(">> " + step);
        switch (verb) {
            case "tap":
                // ID#N taps the N-th child of the view ID (tabs, banners and rows that have no id of their own)
                View v = arg.contains("#") ? ((ViewGroup) find(arg.substring(0, arg.indexOf('#'))))
                        .getChildAt(Integer.parseInt(arg.substring(arg.indexOf('#') + 1))) : find(arg);
                if (v == null) throw new AssertionError("no view " + arg + " on " + top().getClass().getSimpleName());
                tap(v);
                break;
            case "type":
                String id = arg.substring(0, arg.indexOf('='));
                type((EditText) find(id), arg.substring(arg.indexOf('=') + 1));
                break;
            case "code":
                String field = arg.substring(0, arg.indexOf('='));
                String code = server().smsCodeFor(arg.substring(arg.indexOf('=') + 1));
                if (print) System.out.println("   (the SMS code in the server's log: " + code + ")");
                type((EditText) find(field), code);
                break;
            case "start":
                open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        arg.startsWith(".") ? "com.mellania.calorieCal" + arg : arg), null, -1);
                break;
            case "drag":
                // drag:ID=DX[,DY] moves a finger across the view by DX (and DY) pixels
                drag(find(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1).split(","));
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                return;
            default:
                throw new IllegalArgumentException(step);
        }
        settle(1500);
    }

    /** A finger put down in the middle of the view (scrolled into sight), moved in ten steps by DX (and DY), then lifted. */
    public void drag(View v, String[] by) {
        float dx = Float.parseFloat(by[0]), dy = by.length > 1 ? Float.parseFloat(by[1]) : 0;
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // the touch enters the window, as a finger's does, so lists and parents see it first
        View root = v.getRootView();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Types into a field as a finger and keyboard do: the field takes the focus first. */
    public void type(EditText field, String text) {
        field.requestFocus();
        shadowOf(top()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps a view: its own click handler, else the nearest clickable parent's, else its list row's. */
    public void tap(View v) {
        if (!v.performClick()) {
            View p = v;
            while (p.getParent() instanceof View && !(p.getParent() instanceof android.widget.AdapterView)) {
                p = (View) p.getParent();
                if (p.isClickable() && p.performClick()) return;
            }
            if (p.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
            }
        }
    }

    /** A view on the open popup or the top screen by resource id name, or else by its visible text. */
    public View find(String idOrText) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View found = find(popup.getContentView(), idOrText);
            if (found != null) return found;
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), idOrText);
            if (found != null) return found;
        }
        return find(top().getWindow().getDecorView(), idOrText);
    }

    private View find(View root, String idOrText) {
        int id = top().getResources().getIdentifier(idOrText, "id", top().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return byText(root, idOrText);
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets time pass: the main looper runs, the network answers, started screens open. At least millis of
     *  app time pass, however slowly the machine draws the frames. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis, appEnd = android.os.SystemClock.uptimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (!closed) frame(top());
            boolean changed = follow();
            if (!changed) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (System.currentTimeMillis() < end || android.os.SystemClock.uptimeMillis() < appEnd);
    }

    private boolean follow() {
        if (closed) return false;
        boolean changed = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            // a covered screen that finishes is gone at once, as on a phone (it is already paused and stopped)
            if (stack.get(i).get().isFinishing()) {
                finished.add(stack.remove(i).destroy().get());
                changed = true;
            }
        }
        Activity top = top();
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        Intent plain = shadowOf(app).getNextStartedActivity();
        if (next != null || plain != null) {
            open(next != null ? next.intent : plain, top, next != null ? next.requestCode : -1);
            return true;
        }
        if (top.isFinishing()) {
            close();
            changed = true;
        }
        return changed;
    }

    private void startService(Intent intent) {
        startedServices.add(intent);
        Class<? extends Service> cls = componentClass(intent, true);
        if (cls == null) return;
        ServiceController<? extends Service> c = services.get(cls);
        if (c == null) {
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    @SuppressWarnings("unchecked")
    private <T> Class<? extends T> componentClass(Intent intent, boolean service) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            ResolveInfo ri = service ? pm.resolveService(intent, 0) : pm.resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("-- nothing handles " + intent);
                return null;
            }
            cn = service ? new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)
                    : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            return (Class<? extends T>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void open(Intent intent, Activity parent, int requestCode) {
        Class<? extends Activity> cls = componentClass(intent, false);
        if (cls == null) return;
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // a cleared task: the screens below finish, and go at the next step
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) for (ActivityController<?> s : stack) s.get().finish();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (parent != null) {
            parents.put(c.get(), parent);
            requestCodes.put(c.get(), requestCode);
        }
        shown(c.get());
    }

    private void close() {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        Activity done = c.get();
        c.pause().stop().destroy();
        finished.add(done);
        if (stack.isEmpty()) {
            System.out.println("== the app closed its last screen");
            stack.add(c);
            closed = true;
            return;
        }
        // The screen below comes back as on a phone: restarted, handed the results of the screens it started, resumed.
        stack.get(stack.size() - 1).restart();
        for (Activity d : new ArrayList<>(finished)) {
            Integer code = requestCodes.get(d);
            if (parents.get(d) != top()) continue;
            finished.remove(d);
            if (code >= 0) shadowOf(top()).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        }
        stack.get(stack.size() - 1).resume();
        shown(top());
    }

    private void shown(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!print) return;
        screens++;
        System.out.println("== screen " + screens + ": " + a.getClass().getName());
        System.out.println("   texts: " + texts(a));
        System.out.println("   shot: " + shot(a, screens + "-" + a.getClass().getSimpleName()));
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts shown under the view (a popup's, say), in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) t = ((EditText) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws one frame of the screen, as the display would: views that animate in onDraw move on. */
    public static Bitmap frame(Activity a) {
        View v = a.getWindow().getDecorView();
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 480, 800);
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    public static String shot(Activity a, String name) {
        Bitmap b = frame(a);
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            return "failed: " + e;
        }
        return f.getPath();
    }
}
