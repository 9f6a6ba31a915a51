/*
 * Tests the watch screens against the phone side under Robolectric, with separate AppHost
 * instances acting as the phone and the watch. newUserWithBuns registers a fresh user on the local
 * API server and records buns for today. The tests compare the totals on the watch's
 * LoadingActivity, MainActivity and SelectActivity with the phone home screen. Before each test,
 * the Wearable DataApi registrations are cleared by reflection and the DataSource client is
 * disconnected, so listeners from earlier tests cannot answer. newUserWithBuns is public and
 * static, and the analytics test calls it too.
 */
package com.mellania.calorieCal.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.wearable.Wearable;
import com.mellania.calorieCal.AppHost;
import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.service.wear.WearCommsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /** Registers a new phone user through the app's account manager, then adds 馒头 (2 个 = 1866 kJ a portion) for today. */
    public static void newUserWithBuns(int buns) throws Exception {
        AppHost.startServer();
        // The eight digits are nanoTime modulo 10^8, zero-padded. For example, a remainder of
        // 12345678 gives 13912345678, so each call gets a new 11-digit number.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        // A one-slot array lets the anonymous listener return either the response or the
        // exception. await polls the slot until it is non-null.
        final Object[] reply = new Object[1];
        CCAPIListener<Object> listener = new CCAPIListener<Object>() {
            public void onResponse(Object response) { reply[0] = response; }
            public void onErrorResponse(Exception error) { reply[0] = error; }
        };
        CCUserManager.defaultManager().fetchSMSForRegisterByMobile(phone, "secret1", (CCAPIListener) listener);
        await(reply);
        // Resetting the slot makes the next await wait for the register reply instead of returning
        // at once on the SMS reply.
        reply[0] = null;
        // The SMS code is read back from the test API server for this phone number and then passed
        // to registerByMobile.
        String code = ApiServer.start(ApiServer.DEFAULT_PORT).smsCodeFor(phone);
        CCUserManager.defaultManager().registerByMobile(phone, "secret1", code, (CCAPIListener) listener);
        await(reply);
        assertEquals(true, reply[0]);
        DailyFoodItem food = new DailyFoodItem();
        // The record copies food 2 and uses its first unit, so quantity counts those units. Add
        // and eat times share the same second.
        food.updateFromFoodItem(CCFoodManager.defaultManager().findFoodById(2));
        food.setUnitItem(CCFoodManager.defaultManager().findFoodUnit(2).get(0));
        food.setQuantity(buns);
        food.setAddTime(System.currentTimeMillis() / 1000);
        food.setEatTime(food.getAddTime());
        assertTrue(CCFoodManager.defaultManager().addDailyFood(food));
    }

    /**
     * Polls up to 100 times, each idling the main looper 50 ms and sleeping 50 ms, so about 5 s at
     * most. On timeout or interrupt it returns quietly and leaves the caller's assert to fail.
     */
    private static void await(Object[] reply) {
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** Fresh watch and phone processes: no phone service or watch link of an earlier test in this JVM. */
    @Before
    public void freshProcesses() throws Exception {
        // The registrations list is private to the DataApi object, so it is reached through
        // reflection on that object's class.
        Field f = Wearable.DataApi.getClass().getDeclaredField("registrations");
        f.setAccessible(true);
        ((List<?>) f.get(Wearable.DataApi)).clear();
        DataSource.getInstance(RuntimeEnvironment.getApplication()).getmGoogleApiClient().disconnect();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * The suggestion is read as the last text on the watch's top screen.
     */
    private static String suggestion(AppHost watch) {
        List<String> texts = AppHost.texts(watch.top());
        return texts.get(texts.size() - 1);
    }

    @Test
    public void thePhoneServiceStopsListeningWhenDestroyed() throws Exception {
        ServiceController<WearCommsService> phone = Robolectric.buildService(WearCommsService.class).create();
        // Idling runs the service's posted registration before counting: one listener after
        // create, none after destroy.
        shadowOf(Looper.getMainLooper()).idle();
        Field f = Wearable.DataApi.getClass().getDeclaredField("registrations");
        f.setAccessible(true);
        assertEquals(1, ((List<?>) f.get(Wearable.DataApi)).size());
        phone.destroy();
        assertEquals(0, ((List<?>) f.get(Wearable.DataApi)).size());
    }

    @Test
    public void afterARecordOnThePhoneTheWatchShowsTodaysTotals() throws Exception {
        newUserWithBuns(2);
        AppHost phone = new AppHost();
        List<String> home = AppHost.texts(phone.start(intent(com.mellania.calorieCal.ui.home.MainActivity.class)));
        // On the phone each total is the text just before its label. The watch asserts below read
        // each value just after its label.
        String intake = home.get(home.indexOf("饮食摄入") - 1), burned = home.get(home.indexOf("消耗") - 1);
        assertEquals("445", intake);

        AppHost watch = new AppHost();
        watch.start(intent(LoadingActivity.class));
        assertTrue(watch.top() instanceof MainActivity);
        List<String> pages = AppHost.texts(watch.top());
        assertEquals(pages.get(pages.indexOf("摄入") + 1), intake);
        assertEquals(pages.get(pages.indexOf("消耗") + 1), burned);
        // The surplus page is expected to show burned minus intake, e.g. burned 600 and intake 445
        // give 155.
        int diff = Integer.parseInt(burned) - Integer.parseInt(intake);
        assertEquals(pages.get(pages.indexOf("多消耗了") + 1), String.valueOf(diff));
    }

    @Test
    public void watchBeforeThePhoneAppHintsThenRetryBringsThePagesAndTheSportChoiceChangesTheSuggestion() throws Exception {
        AppHost watch = new AppHost();
        LoadingActivity loading = (LoadingActivity) watch.start(intent(LoadingActivity.class));
        // Nothing on the phone side answers yet, so after 1.5 s the loading screen should show its
        // hint and the retry button.
        watch.settle(1500);
        assertEquals("请确保手机与手表已连接\n手机卡卡已启动", loading.tvHint.getText().toString());
        assertEquals(View.VISIBLE, loading.tvRetry.getVisibility());

        // With 12 buns the watch shows 多摄入了 and a suggestion starting with 走路/.
        newUserWithBuns(12);
        new AppHost().start(intent(com.mellania.calorieCal.ui.home.MainActivity.class));
        watch.act("tap:tv_retry");
        assertTrue(watch.top() instanceof MainActivity);
        assertTrue(AppHost.texts(watch.top()).contains("多摄入了"));
        assertTrue(suggestion(watch).startsWith("走路/"));

        DataSource.getInstance(RuntimeEnvironment.getApplication()).setFoodTotal(2000); // a later answer of the phone
        watch.act("tap:rl_container");
        assertTrue(watch.top() instanceof SelectActivity);
        // Picking the second sport returns to MainActivity with a 快跑/ suggestion, and the intake
        // page shows the 2000 set above.
        watch.act("tap:ll_sport2");
        assertTrue(watch.top() instanceof MainActivity);
        assertTrue(suggestion(watch).startsWith("快跑/"));
        List<String> pages = AppHost.texts(watch.top());
        assertEquals("2000", pages.get(pages.indexOf("摄入") + 1));
    }
}
