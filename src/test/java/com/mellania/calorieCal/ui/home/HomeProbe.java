package com.mellania.calorieCal.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.calorieCal.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeProbe {
    static int pops;
    @Test
    public void probe() throws Exception {
        AppHost host = new AppHost();
        new Driver().login("13800000005");
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (String step : System.getProperty("script", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("ptap:")) {
                View root = popup().getContentView();
                String a = step.substring(5);
                int id = root.getResources().getIdentifier(a, "id", root.getContext().getPackageName());
                View v = id != 0 ? root.findViewById(id) : null;
                if (v == null) v = byText(root, a);
                System.out.println(">> " + step + " -> " + v);
                finger(v);
                host.settle(1000);
            } else if (step.startsWith("ftap:")) {
                String a = step.substring(5);
                int n = 0;
                if (a.matches(".*#\\d+")) { n = Integer.parseInt(a.substring(a.lastIndexOf('#') + 1)); a = a.substring(0, a.lastIndexOf('#')); }
                List<View> all = new ArrayList<>();
                all(host.top().getWindow().getDecorView(), a, all);
                View v = all.isEmpty() ? host.find(a) : all.get(n);
                System.out.println(">> " + step + " -> " + v);
                finger(v);
                host.settle(1500);
            } else if (step.startsWith("search:")) {
                android.widget.SearchView sv = (android.widget.SearchView) host.find("search_view");
                System.out.println(">> " + step);
                sv.setIconified(false);
                sv.setQuery(step.substring(7), false);
                host.settle(1500);
                System.out.println("   texts: " + AppHost.texts(host.top()));
                AppHost.shot(host.top(), "search");
            } else if (step.startsWith("swipe:")) {
                View v = host.find(step.substring(6));
                System.out.println(">> " + step + " -> " + v);
                swiped = v;
                while (!(swiped instanceof com.baoyz.swipemenulistview.SwipeMenuLayout)) swiped = (View) swiped.getParent();
                drag(swiped, 0.9f, 0.1f);
                host.settle(1000);
                AppHost.shot(host.top(), "swiped");
            } else if (step.startsWith("menu:")) {
                View b = ((ViewGroup) ((ViewGroup) swiped).getChildAt(1)).getChildAt(Integer.parseInt(step.substring(5)));
                System.out.println(">> " + step + " -> " + b);
                finger(b);
                host.settle(1500);
            } else if (step.equals("restart")) {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(host.top(), "onStart");
                host.settle(500);
                System.out.println("   texts: " + AppHost.texts(host.top()));
            } else if (step.startsWith("pdrag:")) {
                String[] a = step.split(":");
                View ruler = ((ViewGroup) popup().getContentView().findViewById(com.mellania.calorieCal.R.id.birthView)).getChildAt(0);
                System.out.println(">> " + step + " -> " + ruler);
                drag(ruler, Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                host.settle(1000);
            } else if (step.startsWith("dtap:") || step.equals("dshow")) {
                android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
                View root = f.getDialog().getWindow().getDecorView();
                System.out.println("   dialog texts: " + texts(root));
                if (step.startsWith("dtap:")) {
                    List<View> all = new ArrayList<>();
                    all(root, step.substring(5), all);
                    View hit = null;
                    for (View c : all) {
                        int[] at = new int[2];
                        c.getLocationInWindow(at);
                        System.out.println("   candidate at " + at[0] + "," + at[1]);
                        if (at[0] >= 0 && at[0] < root.getWidth() && hit == null) hit = c;
                    }
                    finger(hit);
                    host.settle(1500);
                } else {
                    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                    root.draw(new android.graphics.Canvas(b));
                    try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/dialog.png")) {
                        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
                    }
                }
            } else if (step.equals("hdr")) {
                Object lv = host.find("explistview");
                View hv = org.robolectric.util.ReflectionHelpers.getField(lv, "headerView");
                System.out.println("   headerVisible=" + org.robolectric.util.ReflectionHelpers.getField(lv, "headerVisible") + " hv=" + hv + " " + hv.getWidth() + "x" + hv.getHeight() + " texts " + texts(hv));
                View ll = hv.findViewById(com.mellania.calorieCal.R.id.linearLayout_container);
                System.out.println("   ll=" + ll + " title=" + hv.findViewById(com.mellania.calorieCal.R.id.top_title));
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(hv.getWidth(), hv.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                b.eraseColor(0xff000000);
                TextView tt = hv.findViewById(com.mellania.calorieCal.R.id.top_title);
                System.out.println("   tt lw=" + tt.getLayout().getWidth() + " ell=" + tt.getLayout().getEllipsisCount(0) + " mw=" + tt.getMeasuredWidth() + " h=" + tt.getHeight() + " lh=" + tt.getLayout().getHeight() + " scroll=" + tt.getScrollX() + "," + tt.getScrollY() + " pad=" + tt.getPaddingTop() + " tt layout=" + tt.getLayout() + " color=" + Integer.toHexString(tt.getCurrentTextColor()) + " alpha=" + tt.getAlpha() + " llalpha=" + ll.getAlpha() + " hvalpha=" + hv.getAlpha() + " skip=" + tt.willNotDraw());
                TextView fresh = new TextView(host.top());
                fresh.setText("Keep");
                fresh.setTextColor(0xffffffff);
                fresh.setTextSize(18);
                fresh.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
                fresh.layout(0, 0, 320, 48);
                tt.draw(new android.graphics.Canvas(b));
                try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/hdr.png")) {
                    b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
                }
                View lvv = (View) lv;
                android.graphics.Bitmap b2 = android.graphics.Bitmap.createBitmap(lvv.getWidth(), lvv.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                lvv.draw(new android.graphics.Canvas(b2));
                try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/hdrlist.png")) {
                    b2.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
                }
            } else if (step.equals("pshow")) {
                PopupWindow p = popup();
                System.out.println("   popup showing=" + (p != null && p.isShowing()) + " texts: " + texts(p.getContentView()));
                View v = p.getContentView().getRootView();
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
                v.draw(new android.graphics.Canvas(b));
                try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/popup" + (++pops) + ".png")) {
                    b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
                }
                System.out.println("   popup shot: target/screens/popup" + pops + ".png " + v.getWidth() + "x" + v.getHeight());
            } else {
                host.act(step);
            }
        }
        System.out.println("   foods: " + new com.google.gson.Gson().toJson(com.mellania.calorieCal.service.data.CCFoodManager.defaultManager().dailyFoodsOnDate(new java.util.Date())));
        System.out.println("   acts: " + new com.google.gson.Gson().toJson(com.mellania.calorieCal.service.data.CCActivityManager.defaultManager().dailyActivitiesOnDate(new java.util.Date())));
        if (host.top() instanceof MainActivity) {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(host.top(), "onStart");
            host.settle(500);
        }
        System.out.println("   final texts: " + AppHost.texts(host.top()));
        AppHost.shot(host.top(), "final");
    }

    /** A finger tap at the middle of the view, given to its window. */
    static void finger(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View swiped;

    /** A finger drag across the view from one fraction of its width to another. */
    static void drag(View v, float from, float to) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = at[0] + v.getWidth() * (from + (to - from) * i / 10);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, at[0] + v.getWidth() * to, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void all(View v, String t, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), t, out);
    }

    static View byText(View v, String t) {
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byText(((ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
