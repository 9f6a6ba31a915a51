/*
 * Reads the food library and the list of lately recorded foods for the older screens, and turns
 * each row into a bean. Every read reaches its database through the application object of the
 * given context, so that object must have opened foodDb and storeDb before any call. The food
 * queries share one column list and one row reader, foods. Sports are matched by a name pattern
 * and then loaded one by one through getExercise. Each method closes its cursor before returning,
 * and gives an empty list (or null from getExercise) when nothing matches.
 */
package com.mellania.calorieCal.data;

import android.content.Context;
import android.database.Cursor;

import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.BrandBean;
import com.mellania.calorieCal.domain.ExerciseBean;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.domain.FoodCategoryBean;
import com.mellania.calorieCal.domain.FoodIdRef;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The older version's library: food categories, foods, brands and sports of food.db, which the
 * application opens (IcalorieApplication.foodDb); the foods the user recorded lately come from its
 * store. Food energies are kJ per 100 g.
 */
public class CalorieRepository {
    /**
     * Order matters here: foods() reads column 0 as foodId through column 5 as categoryId. Any
     * query built on this list must select these six columns first and in this order.
     */
    private static final String FOOD_COLUMNS = "foodId, name, brandId, energyPerUnit, isLiquid, categoryId";
    private final Context context;

    public CalorieRepository(Context context) {
        this.context = context;
    }

    /**
     * Casts the application context, so the app must run with IcalorieApplication as its
     * application class. The databases are looked up on each call and are not cached here.
     */
    private IcalorieApplication app() {
        return (IcalorieApplication) context.getApplicationContext();
    }

    private SQLiteDatabase foodDb() {
        return app().foodDb;
    }

    /**
     * The library sport of that name, or null.
     */
    public ExerciseBean getExercise(String name) {
        ExerciseBean bean = null;
        // Only the first row is used, so when several sports share a name, whichever row the
        // database returns first wins.
        Cursor c = foodDb().rawQuery("SELECT exerciseId, name, met, icon FROM Exercise WHERE name = ?",
                new String[]{name});
        if (c.moveToNext()) {
            bean = new ExerciseBean();
            bean.exerciseId = c.getInt(0);
            bean.name = c.getString(1);
            bean.met = c.getFloat(2);
            bean.icon = c.getString(3);
        }
        c.close();
        return bean;
    }

    public List<ExerciseBean> searchSports(String keyword, int limit) {
        List<ExerciseBean> list = new ArrayList<ExerciseBean>();
        // Any % or _ in the keyword also acts as a LIKE wildcard. Each matched name is then loaded
        // again through getExercise to fill the remaining fields; a name shared by several rows
        // resolves to getExercise's first row.
        Cursor c = foodDb().rawQuery("SELECT name FROM Exercise WHERE name LIKE ? LIMIT ?",
                new String[]{"%" + keyword + "%", String.valueOf(limit)});
        while (c.moveToNext()) {
            list.add(getExercise(c.getString(0)));
        }
        c.close();
        return list;
    }

    /**
     * In id order; the last one, id 17, is the brands category.
     */
    public List<FoodCategoryBean> getFoodCategories() {
        List<FoodCategoryBean> list = new ArrayList<FoodCategoryBean>();
        Cursor c = foodDb().rawQuery("SELECT categoryId, name, icon, orderWeight FROM FoodCategory ORDER BY categoryId", null);
        while (c.moveToNext()) {
            FoodCategoryBean bean = new FoodCategoryBean();
            bean.categoryId = c.getInt(0);
            bean.name = c.getString(1);
            bean.icon = c.getString(2);
            bean.orderWeight = c.getInt(3);
            list.add(bean);
        }
        c.close();
        return list;
    }

    public List<FoodBean> getFoodsByCategory(int categoryId) {
        return foods("SELECT " + FOOD_COLUMNS + " FROM Food WHERE categoryId = ? ORDER BY foodId",
                String.valueOf(categoryId));
    }

    public List<FoodBean> getFoodsByBrand(int brandId) {
        return foods("SELECT " + FOOD_COLUMNS + " FROM Food WHERE brandId = ? ORDER BY energyPerUnit",
                String.valueOf(brandId));
    }

    public List<FoodBean> getFoodsById(int foodId) {
        return foods("SELECT " + FOOD_COLUMNS + " FROM Food WHERE foodId = ?", String.valueOf(foodId));
    }

    /**
     * Foods named exactly as the keyword.
     */
    public List<FoodBean> searchFoods(String keyword, int limit) {
        // Together with searchMoreFoods this gives exact matches first and partial ones after. The
        // name != ? in searchMoreFoods keeps an exact match from showing twice. Each call applies
        // its own limit, so a caller combining both can get up to twice the limit.
        return foods("SELECT " + FOOD_COLUMNS + " FROM Food WHERE name = ? LIMIT ?",
                keyword, String.valueOf(limit));
    }

    /**
     * The other foods whose name holds the keyword.
     */
    public List<FoodBean> searchMoreFoods(String keyword, int limit) {
        return foods("SELECT " + FOOD_COLUMNS + " FROM Food WHERE name != ? AND name LIKE ? LIMIT ?",
                keyword, "%" + keyword + "%", String.valueOf(limit));
    }

    public List<BrandBean> getBrands() {
        List<BrandBean> list = new ArrayList<BrandBean>();
        Cursor c = foodDb().rawQuery("SELECT brandId, name, icon, type, cooperation, orderWeight FROM Brand ORDER BY orderWeight DESC", null);
        while (c.moveToNext()) {
            BrandBean bean = new BrandBean();
            bean.brandId = c.getInt(0);
            bean.name = c.getString(1);
            bean.icon = c.getString(2);
            bean.type = c.getInt(3);
            bean.cooperation = c.getInt(4);
            bean.orderWeight = c.getInt(5);
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * The foods recorded lately, latest first, one reference per food.
     */
    public List<FoodIdRef> getFoodIdRefs() {
        List<FoodIdRef> list = new ArrayList<FoodIdRef>();
        // GROUP BY foodid with MAX(addtime) lists each food once, ranked by its latest record.
        // Because addtime is the number yyyyMMddHHmmss, a larger value is a later time. At most 20
        // come back, and only foodId is filled in.
        Cursor c = app().storeDb.rawQuery("SELECT foodid FROM DailyFood GROUP BY foodid ORDER BY MAX(addtime) DESC LIMIT 20", null);
        while (c.moveToNext()) {
            FoodIdRef ref = new FoodIdRef();
            ref.foodId = c.getInt(0);
            list.add(ref);
        }
        c.close();
        return list;
    }

    /**
     * Shared reader for the food queries, reading columns by position, so sql must select
     * FOOD_COLUMNS first. energyPerUnit stays text in the bean; DataManager.addFoodRecord parses
     * it back to a number.
     */
    private List<FoodBean> foods(String sql, String... args) {
        List<FoodBean> list = new ArrayList<FoodBean>();
        Cursor c = foodDb().rawQuery(sql, args);
        while (c.moveToNext()) {
            FoodBean bean = new FoodBean();
            bean.foodId = c.getInt(0);
            bean.name = c.getString(1);
            bean.brandId = c.getInt(2);
            bean.energyPerUnit = c.getString(3);
            bean.isLiquid = c.getInt(4);
            bean.categoryId = c.getInt(5);
            list.add(bean);
        }
        c.close();
        return list;
    }
}
