/*
 * Creates and opens a SQLCipher-encrypted database that holds food and activity logs,
 * body-measurement histories, custom foods and activities, user profile and plan data. The
 * password given to the constructor is kept and passed to the no-argument open calls and to ATTACH
 * statements for extra database files. When the base helper finds a database with no schema
 * version yet, it calls onCreate. onCreate runs the private builders in a fixed order, and each
 * builder creates one table with its indexes. For custom foods and activities, the builders also
 * add triggers that carry id changes and deletions into the tables that point at them.
 */
package com.mellania.calorieCal.db;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Subclasses the SQLCipher open helper, so every connection it hands out is opened with a key
 * rather than as a plain SQLite file.
 */
public class ICalorieSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Passed to the base constructor; the base helper compares it with the version stored in the
	 * file to decide between onCreate and onUpgrade.
	 */
	private static final int currentDBVersion = 1;
    /**
     * Used both as the key for opening the main database and as the key written into ATTACH
     * statements, so both files share one password.
     */
    private String mPassword;


    /**
     * The null argument is the cursor factory, so the library's default cursors are used.
     */
    public ICalorieSQLiteOpenHelper(Context context, String dbName, String password) {
        super(context, dbName, null, currentDBVersion);
        this.mPassword = password;
    }

    /**
     * dbName is placed inside single quotes as the file to attach, and asName is the schema alias
     * later SQL uses to qualify tables, as in asName.DailyFood.
     */
    public void attachDatabase(SQLiteDatabase db,  String dbName, String asName){
        String sqlStatement;
        // A null password and an empty password both take the plain ATTACH branch below, so no KEY
        // clause is emitted for either.
        if (mPassword != null && !mPassword.isEmpty()) {
            String key = null;
            try {
                // Round-trips the password through the platform default charset and back as UTF-8.
                // On an exception, key stays null.
                key = new String(mPassword.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Example: with dbName "other.db", asName "extra" and password "pw", this produces
            // ATTACH DATABASE 'other.db' AS extra KEY 'pw'.
            sqlStatement = String.format("ATTACH DATABASE '%s' AS %s KEY '%s'",dbName, asName, key);
        }else{
            sqlStatement = String.format("ATTACH DATABASE '%s' AS %s" ,dbName, asName);
        }
        db.execSQL(sqlStatement);
    }

    public void detachDatabase(SQLiteDatabase db, String dbName) {
        // DETACH takes the schema alias, so callers must pass the asName they used in
        // attachDatabase, not the file name.
        String sqlStatement = String.format("DETACH DATABASE %s" ,dbName);
        db.execSQL(sqlStatement);
    }

	/**
	 * Overrides the no-argument form so that callers unaware of the password still get a
	 * connection keyed with mPassword; synchronized serialises concurrent opens on this helper.
	 */
	synchronized public SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(mPassword);
    }

    /**
     * Same as the readable variant: routes through the password overload so that the first open,
     * which may trigger onCreate, uses the stored key.
     */
    synchronized public SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(mPassword);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Create table
	private void __createDailyFoodTableV1(SQLiteDatabase db) {
		// Dropping first lets this builder run on a file that already has a DailyFood table; the
		// index drops clear any index left under these names, because CREATE INDEX below has no IF
		// NOT EXISTS and would fail on a clash.
		db.execSQL("DROP TABLE IF EXISTS \"DailyFood\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyfood_addTime\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyfood_eatTime\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyfood_foodId\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyfood_origID\";");
		// foodId together with source identifies where a logged food came from: rows with source 1
		// have their foodId rewritten by the CustomFood update trigger, so they must keep pointing
		// at CustomFood ids.
		db.execSQL("CREATE TABLE \"DailyFood\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"foodId\" integer NOT NULL,\n" +
				"	 \"name\" text NOT NULL,\n" +
				"	 \"energyPerUnit\" double NOT NULL,\n" +
				"	 \"quantity\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"eatTime\" double NOT NULL,\n" +
				"	 \"isLiquid\" integer NOT NULL,\n" +
				"	 \"unitId\" integer NOT NULL,\n" +
				"	 \"unitName\" text,\n" +
				"	 \"unitShortName\" text,\n" +
				"	 \"unitAmount\" double,\n" +
				"	 \"unitIcon\" text,\n" +
				"	 \"source\" integer NOT NULL,\n" +
				"	 \"sourceName\" text,\n" +
				"	 \"mealType\" integer,\n" +
				"	 \"origID\" INTEGER,\n" + //original id
				"	 \"brandId\" integer NOT NULL DEFAULT 0,\n" +
				"	 \"brandName\" text,\n" +
				"	 \"brandIcon\" text\n" +
				"	 );");

		// create indices
		db.execSQL("CREATE INDEX \"index_dailyfood_addTime\" ON DailyFood (addTime);");
		// Separate single-column indexes serve lookups by when an item was added, when it was
		// eaten, by food and by origID.
		db.execSQL("CREATE INDEX \"index_dailyfood_eatTime\" ON DailyFood (eatTime);");
		db.execSQL("CREATE INDEX \"index_dailyfood_foodId\" ON DailyFood (foodId);");
		db.execSQL("CREATE INDEX \"index_dailyfood_origID\" ON DailyFood (origID);");
	}

	private void __createDailyActivityTableV1(SQLiteDatabase db) {
		// AUTOINCREMENT on id means a deleted row's id is never handed out again, because SQLite
		// tracks the highest id used for each such table.
		db.execSQL("DROP TABLE IF EXISTS \"DailyActivity\";");
		db.execSQL("CREATE TABLE \"DailyActivity\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"activityId\" integer NOT NULL,\n" +
				"	 \"name\" text NOT NULL,\n" +
				"	 \"energy\" double NOT NULL,\n" +
				"	 \"quantity\" double NOT NULL,\n" +
				"	 \"distance\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"startTime\" double NOT NULL,\n" +
				"	 \"endTime\" double NOT NULL,\n" +
				"	 \"duration\" double NOT NULL,\n" +
				"	 \"unitId\" integer NOT NULL DEFAULT 0,\n" +
				"	 \"unitName\" text,\n" +
				"	 \"unitShortName\" text,\n" +
				"	 \"durationPerUnit\" double,\n" +
				"	 \"unitIcon\" text,\n" +
				"	 \"source\" integer NOT NULL,\n" +
				"	 \"sourceName\" text,\n" +
				"	 \"meta\" text, \n" +
				"	 \"origID\" INTEGER,\n" + //original id
				"	 \"brandId\" integer NOT NULL DEFAULT 0,\n" +
				"	 \"brandName\" text,\n" +
				"	 \"brandIcon\" text\n" +
				"	 );");

		// create indices
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyactivity_addTime\";");
		// These run after the table is recreated; the DROP TABLE above already removed the old
		// table's indexes, so they only clear a same-named index that would otherwise make the
		// CREATE INDEX lines fail.
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyactivity_startTime\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyactivity_activityId\";");
		db.execSQL("DROP INDEX IF EXISTS \"index_dailyactivity_origID\";");

		db.execSQL("CREATE INDEX \"index_dailyactivity_addTime\" ON DailyActivity (addTime);");
		db.execSQL("CREATE INDEX \"index_dailyactivity_startTime\" ON DailyActivity (startTime);");
		db.execSQL("CREATE INDEX \"index_dailyactivity_activityId\" ON DailyActivity (activityId);");
		db.execSQL("CREATE INDEX \"index_dailyactivity_origID\" ON DailyActivity (origID);");
	}

	private void __createBustHistoryTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"BustHistory\";");
		// The bust, hip, waist and weight builders share one layout: a single measurement, its
		// addTime, a source that defaults to 0 and free-text sourceMeta.
		db.execSQL("CREATE TABLE \"BustHistory\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"bust\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL  DEFAULT 0,\n" +
				"	 \"sourceMeta\" text\n" +
				");");

// Create indices
		db.execSQL("DROP INDEX IF EXISTS \"index_bustHistory_addTime\";");
		// A descending index on addTime lets a query ordered by addTime DESC read rows straight
		// from the index without a separate sort.
		db.execSQL("CREATE INDEX \"index_bustHistory_addTime\" ON BustHistory (addTime DESC);");

	}

	private void __createHipHistoryTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"HipHistory\";");
		db.execSQL("CREATE TABLE \"HipHistory\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"hip\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL  DEFAULT 0,\n" +
				"	 \"sourceMeta\" text\n" +
				");");

// Create indices
		db.execSQL("DROP INDEX IF EXISTS \"index_hipHistory_addTime\";");
		db.execSQL("CREATE INDEX \"index_hipHistory_addTime\" ON HipHistory (addTime DESC);");
	}

	private void __createWaistHistoryTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"WaistHistory\";");
		db.execSQL("CREATE TABLE \"WaistHistory\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"waist\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL  DEFAULT 0,\n" +
				"	 \"sourceMeta\" text\n" +
				");");

// Create indices
		db.execSQL("DROP INDEX IF EXISTS \"index_waistHistory_addTime\";");
		db.execSQL("CREATE INDEX \"index_waistHistory_addTime\" ON WaistHistory (addTime DESC);");
	}

	/**
	 * Same pattern as the other measurement histories, with the measured value stored in the
	 * weight column.
	 */
	private void __createWeightHistoryTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"WeightHistory\";");
		db.execSQL("CREATE TABLE \"WeightHistory\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"weight\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL  DEFAULT 0,\n" +
				"	 \"sourceMeta\" text\n" +
				");");

		// Create indices
		db.execSQL("DROP INDEX IF EXISTS \"index_weighthistory_addTime\";");
		db.execSQL("CREATE INDEX \"index_weighthistory_addTime\" ON WeightHistory (addTime DESC);");
	}

	private void __createCustomFoodTableV1(SQLiteDatabase db) {
		// No DROP precedes this CREATE, so it relies on running against a file without a
		// CustomFood table, as onCreate does on a fresh database.
		db.execSQL("CREATE TABLE \"CustomFood\" (\n" +
				"	 \"foodId\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"name\" text NOT NULL,\n" +
				"	 \"energyPerUnit\" float NOT NULL,\n" +
				"	 \"isLiquid\" bool NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL DEFAULT 0, \n" +
				"	 \"origID\" INTEGER \n" + // original ID
				"	 );");

		// When updating "CustomFood.foodId", also update foodId contained in "FoodHistory" and "DailyFood" table
		// when source is 1(custom food)
		db.execSQL("DROP TRIGGER IF EXISTS trigger_customFood_updateFoodId;");
		// Example: changing a CustomFood row's foodId from 5 to 9 turns FoodHistory and DailyFood
		// rows with foodId 5 and source 1 into foodId 9. Rows with foodId 5 and any other source
		// keep 5, and every CustomFoodIngredient row with foodId 5 becomes 9 whatever its source.
		db.execSQL("CREATE TRIGGER trigger_customFood_updateFoodId AFTER UPDATE ON CustomFood\n" +
					"BEGIN\n" +
					"   UPDATE FoodHistory SET foodId = new.foodId WHERE foodId = old.foodId AND source = 1;\n" +
					"   UPDATE DailyFood SET foodId = new.foodId WHERE foodId = old.foodId AND source = 1;\n" +
					"   UPDATE CustomFoodIngredient SET foodId = new.foodId WHERE foodId = old.foodId;\n" + //update foodId in CustomFoodIngredient
					"END;");

        // When deleting "customFood", also delete corresponding items in "foodHistory"
        db.execSQL("CREATE TRIGGER trigger_customFood_removeFoodHistoryItem AFTER DELETE ON CustomFood\n" +
                "BEGIN\n" +
                "   DELETE FROM FoodHistory where foodId = old.foodId AND source = 1;\n" +
                "END;");
	}

	private void __createCustomFoodUnitV1(SQLiteDatabase db) {
		// Units belong to a custom food through foodId; there is no foreign key, so the link is
		// kept only by the trigger below.
		db.execSQL("CREATE TABLE \"CustomFoodUnit\" (\n" +
				"	 \"unitId\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"origID\" INTEGER,\n" +
				"	 \"foodId\" integer NOT NULL,\n" +
				"	 \"name\" text NOT NULL,\n" +
				"	 \"amount\" float NOT NULL, \n" +
				"	 \"energy\" float NOT NULL, \n" +
				"	 \"icon\" text NOT NULL \n" +
				"	 );");

		// When updating "CustomFood.foodId", also update foodId contained in "CustomFoodUnit"
		db.execSQL("CREATE TRIGGER trigger_customFoodUnit_updateCutomFood AFTER UPDATE ON CustomFood\n" +
				"BEGIN\n" +
				"   UPDATE CustomFoodUnit SET foodId = new.foodId WHERE foodId = old.foodId;\n" +
				"END;");

	}

	private void __createCustomFoodIngredientV1(SQLiteDatabase db) {
		// Every nutrient column is NOT NULL with DEFAULT -1, so an insert that leaves a nutrient
		// out stores -1 instead of failing or storing NULL.
		db.execSQL("CREATE TABLE \"CustomFoodIngredient\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
						"	 \"foodId\" integer NOT NULL,\n" +
						"	 \"unitId\" integer NOT NULL DEFAULT 0,\n" +
						"	 \"addTime\" double NOT NULL DEFAULT 0, \n" +
						"	 \"origID\" INTEGER, \n" + //original id
						"	 \"GI\" integer NOT NULL DEFAULT -1,\n" +
						"	 \"protein\" float NOT NULL DEFAULT -1,\n" +
						"	 \"fat\" float NOT NULL DEFAULT -1,\n" +
						"	 \"saturatedFat\" float NOT NULL DEFAULT -1,\n" +
						"	 \"unsaturatedFat\" float NOT NULL DEFAULT -1,\n" +
						"	 \"carbohydrate\" float NOT NULL DEFAULT -1,\n" +
						"	 \"dietaryFibre\" float NOT NULL DEFAULT -1,\n" +
						"	 \"water\" float NOT NULL DEFAULT -1,\n" +
						"	 \"fibre\" float NOT NULL DEFAULT -1,\n" +
						"	 \"cholesterol\" float NOT NULL DEFAULT -1,\n" +
						"	 \"sodium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"calcium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"chromium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"copper\" float NOT NULL DEFAULT -1,\n" +
						"	 \"fluoride\" float NOT NULL DEFAULT -1,\n" +
						"	 \"iodine\" float NOT NULL DEFAULT -1,\n" +
						"	 \"iron\" float NOT NULL DEFAULT -1,\n" +
						"	 \"magnesium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"manganese\" float NOT NULL DEFAULT -1,\n" +
						"	 \"molybdenum\" float NOT NULL DEFAULT -1,\n" +
						"	 \"phosphorus\" float NOT NULL DEFAULT -1,\n" +
						"	 \"potassium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"selenium\" float NOT NULL DEFAULT -1,\n" +
						"	 \"zinc\" float NOT NULL DEFAULT -1,\n" +
						"	 \"carotene\" float NOT NULL DEFAULT -1,\n" +
						"	 \"thiamin\" float NOT NULL DEFAULT -1,\n" +
						"	 \"riboflavin\" float NOT NULL DEFAULT -1,\n" +
						"	 \"pantothenicAcid\" float NOT NULL DEFAULT -1,\n" +
						"	 \"niacin\" float NOT NULL DEFAULT -1,\n" +
						"	 \"biotin\" float NOT NULL DEFAULT -1,\n" +
						"	 \"choline\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminA\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminB6\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminB12\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminC\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminD\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminE\" float NOT NULL DEFAULT -1,\n" +
						"	 \"vitaminK\" float NOT NULL DEFAULT -1\n" +
						"	 );");

	}

	private void __createUserProfileTableV1(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS \"UserProfile\";");
		// There is no primary key, and uid is the only required text column; nothing in the schema
		// limits the table to one row.
		db.execSQL("CREATE TABLE \"UserProfile\" (\n" +
				"	 \"height\" double NOT NULL ,\n" +
				"	 \"birthday\" double NOT NULL ,\n" +
				"	 \"gender\" integer NOT NULL  DEFAULT 2 ,\n" +
				"	 \"uid\" text NOT NULL ,\n" +
				"	 \"userName\" text,\n" +
				"	 \"avatarURL\" text,\n" +
				"	 \"mobile\" text, \n" +
				"	 \"email\" text, \n" +
				"	 \"city\" text, \n" +
				"	 \"province\" text, \n" +
				"	 \"weiboID\" text, \n" +
				"	 \"wechatID\" text, \n" +
				"	 \"facebookID\" text, \n" +
				"	 \"isNew\" integer, \n" +
				"	 \"isVIP\" integer NOT NULL DEFAULT 0,\n" +
				"	 \"vipStartDate\" double NOT NULL DEFAULT 0,\n" +
				"	 \"vipExpireDate\" double NOT NULL DEFAULT 0, \n" +
				"	 \"hasUsedFreePlanGift\" bool NOT NULL DEFAULT 0\n" +
				"	 );");
	}

	private void __createFoodHistoryTableV1(SQLiteDatabase db) {
		// The composite key (foodId, source) lets one row exist per food and source. Inserting a
		// pair that is already present fails with a constraint error unless the statement names a
		// conflict clause.
		db.execSQL("CREATE TABLE \"FoodHistory\" (\n" +
				"	 \"foodId\" integer NOT NULL,\n" +
				"	 \"frequency\" integer NOT NULL,\n" +
				"	 \"lastUpdateTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL,\n" +
				"\tPRIMARY KEY(\"foodId\",\"source\")\n" +
				") WITHOUT ROWID;");

		// Descending indexes on lastUpdateTime and frequency serve recent-first and
		// most-used-first listings without a sort step.
		db.execSQL("CREATE INDEX \"index_foodHistory_lastUpdateTime\" ON FoodHistory (\"lastUpdateTime\" DESC);");
		db.execSQL("CREATE INDEX \"index_foodHistory_frequency\" ON FoodHistory (\"frequency\" DESC);");
	}


	private void __createCustomActivityTableV1(SQLiteDatabase db) {
		// Custom activities get their own AUTOINCREMENT ids, and the triggers below tie those ids
		// to ActivityHistory and DailyActivity rows whose source is 2.
		db.execSQL("CREATE TABLE \"CustomActivity\" (\n" +
				"	 \"activityId\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"name\" text NOT NULL,\n" +
				"	 \"met\" float NOT NULL,\n" +
				"	 \"activityIcon\" text NOT NULL,\n" +
				"	 \"shortName\" text,\n" +
				"	 \"addTime\" double NOT NULL DEFAULT 0, \n" +
				"	 \"origID\" INTEGER \n" + // original ID
				"	 );");

		// When updating "CustomActivity.activityId", also update activityId contained in "ActivityHistory"
		// and "DailyActivity" table when source is 2(custom activity)
		db.execSQL("CREATE TRIGGER trigger_customActivity_updateActivityId AFTER UPDATE ON CustomActivity\n" +
				"BEGIN\n" +
				"   UPDATE ActivityHistory SET activityId = new.activityId WHERE activityId = old.activityId AND source = 2;\n" +
				"   UPDATE DailyActivity SET activityId = new.activityId WHERE activityId = old.activityId AND source = 2;\n" +
				"END;");

		// When deleting "CustomActivity", also delete corresponding items in "ActivityHistory"
		db.execSQL("CREATE TRIGGER trigger_customActivity_removeActivityHistoryItem AFTER DELETE ON CustomActivity\n" +
				"BEGIN\n" +
				"   DELETE FROM ActivityHistory where activityId = old.activityId AND source = 2;\n" +
				"END;");
	}

	private void __createActivityHistoryTableV1(SQLiteDatabase db) {
		// Mirrors FoodHistory: one row per (activityId, source) pair, stored without a rowid so
		// the composite key is the table's storage key.
		db.execSQL("CREATE TABLE \"ActivityHistory\" (\n" +
				"	 \"activityId\" integer NOT NULL,\n" +
				"	 \"frequency\" integer NOT NULL,\n" +
				"	 \"lastUpdateTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL,\n" +
				"\tPRIMARY KEY(\"activityId\",\"source\")\n" +
				") WITHOUT ROWID;");

		db.execSQL("CREATE INDEX \"index_activityHistory_lastUpdateTime\" ON ActivityHistory (\"lastUpdateTime\" DESC);");
		db.execSQL("CREATE INDEX \"index_activityHistory_frequency\" ON ActivityHistory (\"frequency\" DESC);");
	}

	private void __createHealthPlanTableV1(SQLiteDatabase db){
		// Every column is NOT NULL with DEFAULT 0, so a row inserted with no values holds zeros
		// rather than NULLs.
		db.execSQL("CREATE  TABLE \"HealthPlan\" (\n" +
				"	 \"targetWeight\" FLOAT NOT NULL  DEFAULT 0, \n" +
				"	 \"beginningWeight\" FLOAT NOT NULL  DEFAULT 0, \n" +
				"	 \"rate\" FLOAT NOT NULL  DEFAULT 0, \n" +
				"	 \"startDate\" DOUBLE NOT NULL  DEFAULT 0, \n" +
				"	 \"endDate\" DOUBLE NOT NULL  DEFAULT 0, \n" +
				"	 \"quitWeight\" FLOAT NOT NULL  DEFAULT 0, \n" +
				"	 \"quitDate\" DOUBLE NOT NULL  DEFAULT 0 \n" +
				"	);");
	}

	private void __createBMRHistoryTableV1(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS \"BMRHistory\";");
		// reasons is an integer that defaults to 0, alongside the BMR value, its addTime and
		// source.
		db.execSQL("CREATE TABLE \"BMRHistory\" (\n" +
				"	 \"id\" integer PRIMARY KEY AUTOINCREMENT,\n" +
				"	 \"BMR\" double NOT NULL,\n" +
				"	 \"addTime\" double NOT NULL,\n" +
				"	 \"source\" integer NOT NULL  DEFAULT 0,\n" +
				"	 \"reasons\" integer NOT NULL  DEFAULT 0\n" +
				");");
		// creat index
		db.execSQL("DROP INDEX IF EXISTS \"index_BMRHistory_addTime\";");
		db.execSQL("CREATE INDEX \"index_BMRHistory_addTime\" ON BMRHistory (addTime DESC);");
	}
	private void __createPlanReceiptTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"PlanReceipt\";");
		// planId is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is an alias for the rowid
		// and each planId can appear only once.
		db.execSQL("CREATE TABLE \"PlanReceipt\" (\n" +
				"	 \"planId\" integer PRIMARY KEY NOT NULL DEFAULT 0, \n" +
				"	 \"title\" text, \n" +
				"	 \"startDate\" DOUBLE NOT NULL DEFAULT 0, \n" +
				"	 \"expireDate\" DOUBLE NOT NULL DEFAULT 0 \n" +
				"	);");
	}

	private void __createUserPlanTableV1(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS \"UserPlan\";");
		// planData is free text next to integer state and version fields and two date columns
		// stored as doubles.
		db.execSQL("CREATE TABLE \"UserPlan\" (\n" +
				"	 \"id\" integer PRIMARY KEY NOT NULL DEFAULT 0, \n" +
				"	 \"state\" integer NOT NULL DEFAULT 0, \n" +
				"	 \"version\" integer NOT NULL DEFAULT 0, \n" +
				"	 \"participateDate\" DOUBLE NOT NULL DEFAULT 0, \n" +
				"	 \"startDate\" DOUBLE NOT NULL DEFAULT 0, \n" +
				"	 \"planData\" text \n" +
				"	);");
	}

    private void __createBodyStatusHistoryTableV1(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS \"BodyStatusHistory\";");
        // The index is dropped before the table is recreated, so the CREATE INDEX at the end finds
        // its name free.
        db.execSQL("DROP INDEX IF EXISTS \"index_BodyStatusHistory_addTime\";");
        // Columns left out of an insert get fixed defaults: -1 for each body-composition figure,
        // 60 for weight, 160 for height, 0 for gender and 28 for age.
        db.execSQL("CREATE  TABLE \"BodyStatusHistory\" (\n" +
                "	 \"id\" INTEGER PRIMARY KEY AUTOINCREMENT, \n" +
                "	 \"addTime\" double NOT NULL ,\n" +
                "	 \"source\" INTEGER NOT NULL  DEFAULT 0, \n" +
                "	 \"sourceMeta\" TEXT, \n" +
                "	 \"bodyFatRate\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"water\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"muscle\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"bone\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"sfat\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"infat\" FLOAT NOT NULL  DEFAULT -1, \n" +
                "	 \"bodyage\" INTEGER NOT NULL  DEFAULT -1, \n" +
                "	 \"weight\" FLOAT NOT NULL  DEFAULT 60, \n" +
                "	 \"height\" FLOAT NOT NULL  DEFAULT 160, \n" +
                "	 \"gender\" INTEGER NOT NULL  DEFAULT 0, \n" +
                "	 \"age\" INTEGER NOT NULL  DEFAULT 28 \n" +
                "	 );");
        // Create indices
        db.execSQL("CREATE INDEX \"index_BodyStatusHistory_addTime\" ON BodyStatusHistory (addTime DESC);");
    }


	/**
	 * Order matters where a trigger is attached to another builder's table. CustomFood must be
	 * created before CustomFoodUnit, because that builder creates a trigger ON CustomFood, and
	 * SQLite requires the table a trigger is on to exist. Tables named only inside a trigger body,
	 * such as FoodHistory or CustomFoodIngredient in CustomFood's triggers, are looked up when the
	 * trigger fires, so they can be created later.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.__createDailyFoodTableV1(db);
		this.__createDailyActivityTableV1(db);
		this.__createUserProfileTableV1(db);
		this.__createWeightHistoryTableV1(db);
		// CustomFood comes before FoodHistory, CustomFoodIngredient and CustomFoodUnit. It needs
		// none of them to exist yet, but all of them must exist before any CustomFood row is
		// updated or deleted.
		this.__createCustomFoodTableV1(db);
		this.__createFoodHistoryTableV1(db);
		// CustomActivity's triggers name ActivityHistory and DailyActivity only in their bodies,
		// so creating ActivityHistory on the next line is enough before any CustomActivity row
		// changes.
		this.__createCustomActivityTableV1(db);
		this.__createActivityHistoryTableV1(db);
		this.__createHealthPlanTableV1(db);
		this.__createBMRHistoryTableV1(db);
		this.__createPlanReceiptTableV1(db);
		this.__createUserPlanTableV1(db);
        this.__createBodyStatusHistoryTableV1(db);
		this.__createBustHistoryTableV1(db);
		this.__createWaistHistoryTableV1(db);
		this.__createHipHistoryTableV1(db);
		this.__createCustomFoodIngredientV1(db);
		// Last, because its trigger attaches to CustomFood, which must already exist at this
		// point.
		this.__createCustomFoodUnitV1(db);
	}

}
