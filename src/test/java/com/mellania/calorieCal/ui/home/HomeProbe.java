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
    @Test
    public void probe() throws Exception {
        AppHost host = new AppHost();
        HomeLogin.login(host, "13800000005");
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
                host.tap(v);
                host.settle(1000);
            } else if (step.equals("pshow")) {
                PopupWindow p = popup();
                System.out.println("   popup showing=" + (p != null && p.isShowing()) + " texts: " + texts(p.getContentView()));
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

    static PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
