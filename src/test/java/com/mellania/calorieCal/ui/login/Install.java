package com.mellania.calorieCal.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.util.CCPasswordHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the account tests: one install of the app on this device, driven through
 * AppHost as a person drives it, and the API server stand-in as other devices reach it.
 */
public class Install {
    public final AppHost host = new AppHost();

    public Install() {
        freshProcess();
        host.print = false;
    }

    public static ApiServer server() {
        AppHost.startServer();
        try {
            return ApiServer.start(ApiServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The login screen, started as the splash starts it. */
    public Activity openLogin() {
        return host.start(new Intent(RuntimeEnvironment.getApplication(), CCSelectLoginActivity.class));
    }

    /** A finger puts the cursor into the field, then the keyboard types the text. */
    public void type(String id, String text) {
        EditText field = (EditText) host.find(id);
        field.requestFocus();
        shadowOf(host.top()).setCurrentFocus(field);
        field.setText(text);
    }

    public void until(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("waited in vain for " + what + ", on " + host.top());
            host.settle(200);
        }
    }

    public void untilOn(Class<? extends Activity> screen) {
        until(() -> screen.isInstance(host.top()), screen.getSimpleName());
    }

    /** From the login screen: 手机号 → mobile and password → 登录. */
    public void phoneLogin(String mobile, String password) {
        host.act("tap:手机号注册/登录");
        type("phone_register_phone", mobile);
        type("phone_register_password", password);
        host.act("tap:phone_register_button");
    }

    /** A call to the API server from another device (udid), as that device's app makes it. */
    public static JsonObject call(String api, String udid, String... keyValues) throws Exception {
        server();
        StringBuilder body = new StringBuilder("udid=" + udid);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ApiServer.DEFAULT_PORT + "/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A phone account made earlier on another device; returns its userId. */
    public static String registered(String mobile, String password) throws Exception {
        String pwd = CCPasswordHelper.encryptPassword(password);
        call("user/send-sms", "other-device", "mobile", mobile, "password", pwd);
        JsonObject reply = call("user/register", "other-device", "registerType", "1", "mobile", mobile,
                "password", pwd, "identifyCode", server().smsCodeFor(mobile));
        return reply.getAsJsonObject("data").getAsJsonObject("user").get("userId").getAsString();
    }

    /** The app removed and installed again: its databases, files and preferences are gone. */
    public static void wipe() {
        Application app = RuntimeEnvironment.getApplication();
        freshProcess();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        for (File dir : new File[]{app.getDatabasePath("x").getParentFile(), app.getFilesDir(), prefs}) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (dir == prefs) {
                    app.getSharedPreferences(f.getName().replaceFirst("\\.xml$", ""), 0).edit().clear().commit();
                }
                f.delete();
            }
        }
        for (String name : new String[]{"config", "weibo_sdk_standin", "wechat_sdk_standin"}) {
            app.getSharedPreferences(name, 0).edit().clear().commit();
        }
    }

    /** A new process of the app: nothing kept in static fields from an earlier one. */
    public static void freshProcess() {
        try {
            Field manager = CCUserManager.class.getDeclaredField("mInstance");
            manager.setAccessible(true);
            CCUserManager old = (CCUserManager) manager.get(null);
            if (old != null) {
                Field db = CCUserManager.class.getDeclaredField("dbContext");
                db.setAccessible(true);
                if (db.get(old) != null) old.getDbContext().close();
            }
            manager.set(null, null);
            clear("com.mellania.calorieCal.util.SPUtil", "_util");
            clear("com.mellania.calorieCal.util.SPUtil", "_utilUser");
            clear("com.mellania.calorieCal.util.ToastUtils", "toast");
            clear("com.mellania.calorieCal.util.FullScreenHud", "hud");
            Field cache = Class.forName("com.mellania.calorieCal.util.CacheHelper").getDeclaredField("cache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void clear(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
