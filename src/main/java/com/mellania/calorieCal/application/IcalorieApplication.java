/*
 * Application subclass that sets up process-wide state at startup. onCreate builds the
 * CalorieRepository and opens the store and food SQLCipher databases. It also creates the
 * CalorieManager and LocalBroadcastManager and keeps them in public fields, which activities reach
 * by casting getApplication(). getExercises reads from repository, so it works only after onCreate
 * has set that field.
 */
package com.mellania.calorieCal.application;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.core.handler.ExceptionHandler;
import com.mellania.calorieCal.data.CalorieRepository;
import com.mellania.calorieCal.data.DataManager;
import com.mellania.calorieCal.db.FoodDbHelper;
import com.mellania.calorieCal.db.StoreDbHelper;
import com.mellania.calorieCal.domain.CalorieManager;
import com.mellania.calorieCal.domain.ExerciseBean;
import com.bugtags.library.Bugtags;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class IcalorieApplication extends Application{
	private List<ExerciseBean> exercises;
	public  DataManager storeHelper;
	public StoreDbHelper storeDbHelper;
	public SQLiteDatabase storeDb;
	public SQLiteDatabase foodDb;
	private Integer userId;
	private CalorieRepository repository;
	/**
	 * Passed as a String key when store.db is opened; food.db takes its key as a char array
	 * instead.
	 */
	protected String dbPassword = "DB_PASSWORD_PLACEHOLDER";
	private char[] dbPasswordChars = {'F','O','O','D','_','D','B','_','K','E','Y',0};
	public CalorieManager calorieManager;
	public LocalBroadcastManager broadcastManager;
	/**
	 * Exercise names, index-aligned with sportIcons: entry i of each array describes the same
	 * sport, and getExercises looks the names up in this order.
	 */
	public static String[] sportNames = new String[]{
		"快跑",
		"慢跑",
		"快走",
		"慢走",
		"力量训练",
		"游泳",
		"羽毛球",
		"乒乓球",
		"网球",
		"篮球",
		"足球",
		"跳操",
		"爱爱(激烈)",
		"爱爱(温和)",
		"打老公",
		"骑车",
		"瑜伽",
		"滑雪",
		"滑冰"
	};
	/**
	 * Holds 19 entries, one per sportNames entry, so adding or reordering a sport means changing
	 * both arrays at the same index.
	 */
	public static int[] sportIcons = new int[]{
		R.mipmap.run,
		R.mipmap.runslow,
		R.mipmap.briskwalking,
		R.mipmap.walking,
		R.mipmap.strength,
		R.mipmap.swimming,
		R.mipmap.badminton,
		R.mipmap.pingpong,
		R.mipmap.tennis,
		R.mipmap.basketball,
		R.mipmap.football,
		R.mipmap.dancing,
		R.mipmap.sexvigorous,
		R.mipmap.sexmoderate,
		R.mipmap.kicking,
		R.mipmap.bicycling,
		R.mipmap.yoga,
		R.mipmap.skiing,
		R.mipmap.skating
	};
	public Integer getAppUserId() {
		return userId;
	}
	public void setAppUserId(Integer userId) {
		this.userId = userId;
	}
	public CalorieRepository getRepository() {
		return repository;
	}
	public void setRepository(CalorieRepository repository) {
		this.repository = repository;
	}
	
	/**
	 * Built on the first call and cached after that, with one ExerciseBean per sportNames entry in
	 * the same order. Whatever getExercise returns for a name, null included, is added as is, and
	 * later calls return this same list.
	 */
	public List<ExerciseBean> getExercises(){
		if(this.exercises==null){
			exercises = new ArrayList<ExerciseBean>();
			for(int i=0;i<sportNames.length;i++){
				ExerciseBean bean = repository.getExercise(sportNames[i]);
				exercises.add(bean);
			}
		}
		return exercises;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		new ExceptionHandler(this);
		new com.mellania.calorieCal.config.AppConfigLoader(getApplicationContext()).load();
		// The repository is created before the databases are opened, so getRepository and
		// getExercises have a value once onCreate returns.
		repository = new CalorieRepository(getApplicationContext());
		setRepository(repository);
		
		storeHelper = new DataManager(getApplicationContext(),"store.db",null,1);
		storeDbHelper = new StoreDbHelper(getApplicationContext(),"store.db",null,1);
		storeDb = storeDbHelper.getWritableDatabase(dbPassword);
		FoodDbHelper foodDbHelper = new FoodDbHelper(getApplicationContext(),"food.db",null,1);
		foodDb = foodDbHelper.getWritableDatabase(dbPasswordChars);
		calorieManager = new CalorieManager();
		broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
	}
}
