/*
 * Drives two installs for one phone user through login and checks that daily-food changes travel
 * through the per-user change log and the server. Install.registered creates the account, and each
 * install opens login and waits for the goal screen. Records are written through CCFoodManager.
 * The test then waits until the user's server revision is above 0 and both the
 * userId_changeSet.log and userId_changeSet.syncing.log files are gone. Install.wipe runs between
 * the two installs and after each test.
 */
package com.mellania.calorieCal.service.sync;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.common.CCUserSettings;
import com.mellania.calorieCal.db.SQLiteModificationWrapper;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.login.Install;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 7 of the accounts: the change log goes to the server and comes back on another install. */
@RunWith(RobolectricTestRunner.class)
public class SyncRoundTripTest {

    @After
    public void leave() {
        Install.wipe();
    }

    @Test
    public void recordsAddedAndRemovedOnOneInstallComeBackOnAnotherOfTheSameUser() throws Exception {
        Install.registered("13900000005", "secret5");
        Install first = new Install();
        first.openLogin();
        first.phoneLogin("13900000005", "secret5");
        first.untilOn(CCGoalSettingActivity.class);
        DailyFoodItem rice = food("米饭");
        CCFoodManager.defaultManager().addDailyFood(rice);
        CCFoodManager.defaultManager().addDailyFood(food("鸡蛋"));
        // Rice is added and then removed while egg stays, so one record is expected on this
        // install and on the next.
        CCFoodManager.defaultManager().removeDailyFood(rice);
        String userId = CCSettings.defaultSettings().getUserId();
        // The wait ends only when all three hold: a revision above 0, no pending log file and no
        // in-flight .syncing log file.
        first.until(() -> CCUserSettings.currentSettings().getMaxRevision() > 0
                && !RuntimeEnvironment.getApplication().getFileStreamPath(userId + "_changeSet.log").exists()
                && !RuntimeEnvironment.getApplication().getFileStreamPath(userId + "_changeSet.syncing.log").exists(),
                "the change log on the server");
        // The extra settle lets work still running after the upload finish before the local table
        // is counted.
        first.host.settle(1500);
        assertEquals(1, CCUserManager.defaultManager().getDbContext().query(DailyFoodItem.class).list().size());

        // The second install starts after the wipe, so the egg found below has to come from the
        // server.
        Install.wipe();
        Install second = new Install();
        second.openLogin();
        second.phoneLogin("13900000005", "secret5");
        second.untilOn(CCGoalSettingActivity.class);
        List<DailyFoodItem> foods = CCUserManager.defaultManager().getDbContext().query(DailyFoodItem.class).list();
        assertEquals(1, foods.size());
        assertEquals("鸡蛋", foods.get(0).getName());
    }

    @Test
    public void aBrokenLogFileIsDroppedAndAnEditsLogCarriesTheNewValues() throws Exception {
        Install.registered("13900000006", "secret6");
        Install first = new Install();
        first.openLogin();
        first.phoneLogin("13900000006", "secret6");
        first.untilOn(CCGoalSettingActivity.class);
        String log = CCSettings.defaultSettings().getUserId() + "_changeSet.log";
        // Mode 0 is Context.MODE_PRIVATE, so this overwrites the user's log with a truncated JSON
        // fragment before any record is added.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(log, 0)) {
            out.write("{\"logs\":[{\"operation\":".getBytes("UTF-8"));
        }
        DailyFoodItem rice = food("米饭");
        CCFoodManager.defaultManager().addDailyFood(rice);
        // The log file vanishing after the new record shows the truncated content did not stop the
        // upload.
        first.until(() -> CCUserSettings.currentSettings().getMaxRevision() > 0
                && !RuntimeEnvironment.getApplication().getFileStreamPath(log).exists(), "the new log on the server");

        // The wrapper is created before setQuantity, so getChangedValues reports the new quantity
        // under the key quantity as the Double 3.0.
        SQLiteModificationWrapper<DailyFoodItem> edit = new SQLiteModificationWrapper<>(rice);
        rice.setQuantity(3);
        assertEquals(3.0, (Double) edit.getChangedValues().get("quantity"), 0);
    }

    /**
     * Builds a minimal daily food with foodId 1 and quantity 1. Its add and eat times are whole
     * seconds since the epoch (millis / 1000).
     */
    private static DailyFoodItem food(String name) {
        DailyFoodItem item = new DailyFoodItem();
        item.setFoodId(1L);
        item.setName(name);
        item.setQuantity(1);
        item.setAddTime(System.currentTimeMillis() / 1000);
        item.setEatTime(System.currentTimeMillis() / 1000);
        return item;
    }
}
