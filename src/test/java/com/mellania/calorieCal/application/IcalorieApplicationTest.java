/*
 * Checks that the app's older food store is open as soon as the application starts, and that login
 * moves its records into the per-user database. The test reads the seeded categories and
 * exercises, then records 150 g of rice through storeHelper. It sets a user id and passes the user
 * manager's db context to importOldUserDb. It then reads today's daily foods back through
 * CCFoodManager. The db context is fetched after setUserId, so the import receives the context for
 * that user.
 */
package com.mellania.calorieCal.application;

import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.mellania.calorieCal.util.OldDbImportHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IcalorieApplicationTest {
    @Test
    public void theOlderStackOpensAtStartAndTheMainVersionImportsItsStoreAfterLogin() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(18, app.getRepository().getFoodCategories().size());
        assertEquals(IcalorieApplication.sportNames.length, app.getExercises().size());
        assertNotNull(app.getExercises().get(0));
        FoodBean rice = app.getRepository().searchFoods("米饭", 20).get(0);
        // The record is added to the old store before any user exists, so the import below has
        // exactly one row to move.
        app.storeHelper.addFoodRecord(rice, 150);
        assertEquals(1, app.storeHelper.getFoodRecords().size());

        // what CCSelectLoginActivity.onLoginSuccess does
        CCUserManager.defaultManager().setUserId("u8");
        OldDbImportHelper.importOldUserDb(app, CCUserManager.defaultManager().getDbContext());

        List<DailyFoodItem> imported = CCFoodManager.defaultManager().dailyFoodsOnDate(new Date());
        assertEquals(1, imported.size());
        assertEquals("米饭", imported.get(0).getName());
        assertEquals(150, imported.get(0).getQuantity(), 0.01);
        // Energy scales with the amount: 150 is 1.5 times 100, so the expected total is 485.3 ×
        // 1.5 ≈ 728, within a tolerance of 1.
        assertEquals(485.3 * 1.5, CCFoodManager.defaultManager().energyOfDailyFoods(imported, 0), 1);
        // After the import the old store.db file no longer exists, while food.db does.
        assertFalse(app.getDatabasePath("store.db").exists());
        assertTrue(app.getDatabasePath("food.db").exists());
    }
}
