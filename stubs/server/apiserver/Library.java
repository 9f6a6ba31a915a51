/*
 * Part of the API server stand-in: answers the food and activity searches, recommendations and
 * brand lists from the same data the app ships as its library (src/main/assets/system.db).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Runs parameterized queries on one SQLite connection through rows, which turns each row into a
 * JSON object and is synchronized so concurrent requests use the connection one at a time.
 * Searches page with LIMIT and OFFSET, and typed wraps each row as a type and item pair.
 * categories lists brands instead of items for the brand category id. brandList gathers a
 * category, a brand and that brand's items.
 */
class Library {
    static final int FOOD_BRAND_CATEGORY = 17;
    static final int ACTIVITY_BRAND_CATEGORY = 6;

    private final Connection db;

    Library(String path) {
        try {
            db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + path, new java.util.Properties());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    JsonArray searchFoods(String key, int page, int count) {
        return typed("Food", rows("SELECT * FROM Food WHERE name LIKE ? ORDER BY foodId LIMIT ? OFFSET ?",
                "%" + key + "%", count, page * count));
    }

    JsonArray searchActivities(String key, int page, int count) {
        return typed("Activity", rows("SELECT * FROM Activity WHERE name LIKE ? ORDER BY activityId LIMIT ? OFFSET ?",
                "%" + key + "%", count, page * count));
    }

    JsonArray foodCategories() {
        return categories("FoodCategory", "foodCategory", FOOD_BRAND_CATEGORY, 1, "Food",
                "SELECT f.* FROM Food f JOIN FoodCategoryRelation r ON r.foodId = f.foodId WHERE r.categoryId = ? ORDER BY f.foodId");
    }

    JsonArray activityCategories() {
        return categories("ActivityCategory", "activityCategory", ACTIVITY_BRAND_CATEGORY, 2, "Activity",
                "SELECT a.* FROM Activity a JOIN ActivityCategoryRelation r ON r.activityId = a.activityId WHERE r.categoryId = ? ORDER BY a.activityId");
    }

    JsonObject brandFoods(int brandId, int categoryId) {
        return brandList("FoodCategory", "foodCategory", categoryId, brandId, "foods", "food",
                "SELECT * FROM Food WHERE brandId = ? ORDER BY foodId");
    }

    JsonObject brandActivities(int brandId, int categoryId) {
        return brandList("ActivityCategory", "activityCategory", categoryId, brandId, "activities", "activity",
                "SELECT * FROM Activity WHERE brandId = ? ORDER BY activityId");
    }

    /** Each category with its items: brands of the given brand type for the brand category, else its own items. */
    private JsonArray categories(String table, String key, int brandCategory, int brandType, String type, String itemsSql) {
        JsonArray list = new JsonArray();
        for (JsonElement category : rows("SELECT * FROM " + table + " ORDER BY orderWeight DESC")) {
            int id = category.getAsJsonObject().get("categoryId").getAsInt();
            JsonObject entry = new JsonObject();
            entry.add(key, category);
            entry.add("itemList", id == brandCategory
                    ? typed("Brand", rows("SELECT * FROM Brand WHERE type = ? ORDER BY orderWeight DESC", brandType))
                    : typed(type, rows(itemsSql, id)));
            list.add(entry);
        }
        return list;
    }

    private JsonObject brandList(String table, String key, int categoryId, int brandId, String listKey, String itemKey, String sql) {
        JsonObject data = new JsonObject();
        JsonArray category = rows("SELECT * FROM " + table + " WHERE categoryId = ?", categoryId);
        JsonArray brand = rows("SELECT * FROM Brand WHERE brandId = ?", brandId);
        if (category.size() > 0) data.add(key, category.get(0));
        if (brand.size() > 0) data.add("brand", brand.get(0));
        JsonArray items = new JsonArray();
        for (JsonElement row : rows(sql, brandId)) {
            JsonObject wrapped = new JsonObject();
            wrapped.add(itemKey, row);
            items.add(wrapped);
        }
        data.add(listKey, items);
        return data;
    }

    private static JsonArray typed(String type, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.add("item", item);
            out.add(entry);
        }
        return out;
    }

    /** The rows as JSON objects keyed by column; isLiquid as a boolean. */
    private synchronized JsonArray rows(String sql, Object... args) {
        JsonArray out = new JsonArray();
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    JsonObject row = new JsonObject();
                    for (int c = 1; c <= meta.getColumnCount(); c++) {
                        String name = meta.getColumnName(c);
                        Object value = rs.getObject(c);
                        if (value == null) continue;
                        if (name.equals("isLiquid")) row.addProperty(name, rs.getInt(c) == 1);
                        else if (value instanceof Number) row.addProperty(name, (Number) value);
                        else row.addProperty(name, value.toString());
                    }
                    out.add(row);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
