/*
 * Keeps one shared store for the app: the Wearable GoogleApiClient, the fixed food and sport
 * lists, and the latest totals sent back by the watch. On each connect it registers a single
 * DataApi listener. Each changed data item at the reply path updates foodTotal, activityTotal and
 * BMR, and then the whole event buffer is passed on to every registered ConnectionInterface.
 * Connect, suspend and failure callbacks are passed on to those listeners in the order they were
 * added. This class never calls connect or disconnect itself; callers do that through
 * getmGoogleApiClient.
 */
package com.mellania.calorieCal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

/**
 * 单例模式下的数据源
 */
public class DataSource {

    private static final String TAG = DataSource.class.getSimpleName();
    /**
     * Compared with the exact path of each incoming data item, so it must match the path the watch
     * writes to and the same constant in LoadingActivity.
     */
    private static final String RESPOND_DATA = "/respond_data";
    private static volatile DataSource dataSource;


    private GoogleApiClient mGoogleApiClient;
    private DataApi.DataListener dataListener;

    private int sportIndex;     //需要传输的sport index
    /**
     * Plain field with no range check; a caller using it as an index into the food lists must keep
     * it between 0 and 4.
     */
    private int foodIndex;
    private int foodTotal;      //传回的饮食热量
    /**
     * Filled from the "activity_total" key of the latest reply.
     */
    private int activityTotal;
    private int BMR;            //传回的基础代谢率

    /**
     * The three food lists and the three sport lists are matched by index, so they must always
     * grow and shrink together.
     */
    private ArrayList<Drawable> food = new ArrayList<>();
    private ArrayList<Drawable> sport = new ArrayList<>();
    private ArrayList<String> foodStr = new ArrayList<>();
    private ArrayList<String> sportStr = new ArrayList<>();
    private ArrayList<Integer> foodMet = new ArrayList<>();
    private ArrayList<Float> sportMet = new ArrayList<>();


    /**
     * Plain ArrayList, walked by index inside the client callbacks and changed by
     * add/removeConnectionListener.
     */
    private ArrayList<ConnectionInterface> listeners = new ArrayList<>();

    /**
     * Runs only once per process, through getInstance, so the client is built and the lists are
     * filled a single time.
     */
    private DataSource(Context context) {
        if(context == null){
            throw  new IllegalArgumentException("Context must be not null");
        }
        // The client is built on the application context, so it does not hold on to the activity
        // that first asked for the singleton.
        mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {    //连接后自动同步手表传来的数据
                        // One listener, built on the first connect and added again on each
                        // reconnect, so a data event is handled once however often it reconnects.
                        if (dataListener == null) dataListener = new DataApi.DataListener() {
                            @Override
                            public void onDataChanged(DataEventBuffer dataEventBuffer) {
                                Log.d(TAG, "OnDataChanged" + dataEventBuffer.toString());
                                for (DataEvent event : dataEventBuffer) {
                                    if (event.getType() == DataEvent.TYPE_CHANGED) {
                                        DataItem item = event.getDataItem();
                                        // compareTo returning 0 means the paths are equal strings;
                                        // items at any other path are skipped.
                                        if (item.getUri().getPath().compareTo(RESPOND_DATA) == 0) {
                                            DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                                            setFoodTotal(dataMap.getInt("food_total"));
                                            setActivityTotal(dataMap.getInt("activity_total"));
                                            setBMR(dataMap.getInt("bmr"));
                                            Log.d(TAG, "onDataReceive:  " + dataMap.toString());
                                        }
                                    }
                                }
                                // Listeners run after the totals are set, so a listener calling
                                // getFoodTotal or getBMR already sees the values from this buffer.
                                if (listeners != null) {
                                    for (int i = 0; i < listeners.size(); i++) {
                                        listeners.get(i).onDataChanged(dataEventBuffer);
                                    }
                                }
                            }
                        };
                        Wearable.DataApi.addListener(mGoogleApiClient, dataListener);
                        if (listeners != null) {
                            // Listeners hear about the connection only after the data listener is
                            // in place, so a request sent from onConnected cannot have its reply
                            // missed.
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onConnected(connectionHint);
                            }
                        }
                        Log.d(TAG, "onConnected: " + connectionHint);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "onConnectionSuspended: " + cause);
                        if (listeners != null) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onConnectionSuspended(cause);
                            }
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "onConnectionFailed: " + result);
                        if (listeners != null) {
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onConnectionFailed(result);
                            }
                        }
                    }
                })
                .addApi(Wearable.API)
                .build();

        // Needs the context passed in for resources; only the application context is kept, inside
        // the client.
        initData(context);
    }

    /**
     * Index i picks one entry from each matching list; for example food index 1 gives the baozi
     * drawable, "个 包子" and 224, and sport index 1 gives the kuaipao drawable, "快跑" and 8.0F.
     */
    private void initData(Context context) {     //food,sport 和其他静态数据初始化
        food.add(context.getResources().getDrawable(R.mipmap.shousi));
        food.add(context.getResources().getDrawable(R.mipmap.baozi));
        food.add(context.getResources().getDrawable(R.mipmap.kaoji));
        food.add(context.getResources().getDrawable(R.mipmap.quanmaimianbao));
        food.add(context.getResources().getDrawable(R.mipmap.sanwenyu));
        sport.add(context.getResources().getDrawable(R.mipmap.zoulu));
        sport.add(context.getResources().getDrawable(R.mipmap.kuaipao));
        sport.add(context.getResources().getDrawable(R.mipmap.qiche));
        sport.add(context.getResources().getDrawable(R.mipmap.youyong));
        foodStr.add("个 寿司");
        foodStr.add("个 包子");
        foodStr.add("只 烤鸡腿");
        foodStr.add("片 全麦面包");
        foodStr.add("片 三文鱼");
        sportStr.add("走路");
        sportStr.add("快跑");
        sportStr.add("骑车");
        sportStr.add("游泳");
        foodMet.add(37);
        foodMet.add(224);
        foodMet.add(224);
        foodMet.add(112);
        foodMet.add(16);
        sportMet.add(2.8F);
        sportMet.add(8.0F);
        sportMet.add(3.5F);
        sportMet.add(5.0F);
    }

    /**
     * Double-checked lazy creation over a volatile field, so another thread sees only a fully built
     * instance. Later calls ignore their context argument.
     */
    public static DataSource getInstance(Context context) {
        if (dataSource == null) {
            synchronized (DataSource.class) {
                if (dataSource == null) {
                    dataSource = new DataSource(context);
                }
            }
        }
        return dataSource;
    }

    public void setFoodIndex(int foodIndex){
        this.foodIndex = foodIndex;
    }

    public int getFoodIndex() {
        return this.foodIndex;
    }
    public void setSportIndex(int sportIndex) {
        this.sportIndex = sportIndex;
    }
    public int getSportIndex(){
        return  this.sportIndex;
    }

    /**
     * These getters return the stored lists themselves, so any change a caller makes alters the
     * shared lists for every screen.
     */
    public ArrayList<Drawable> getFood() {
        return food;
    }

    public ArrayList<Drawable> getSport() {
        return sport;
    }

    public ArrayList<String> getFoodStr() {
        return foodStr;
    }

    public ArrayList<String> getSportStr() {
        return sportStr;
    }

    public ArrayList<Integer> getFoodMet() {
        return foodMet;
    }

    public ArrayList<Float> getSportMet() {
        return sportMet;
    }

    public int getFoodTotal() {
        return foodTotal;
    }

    public int getActivityTotal() {
        return activityTotal;
    }


    /**
     * These setters are called from the data listener on each reply and overwrite the previous
     * values.
     */
    public void setFoodTotal(int foodTotal) {
        this.foodTotal = foodTotal;
    }

    public void setActivityTotal(int activityTotal) {
        this.activityTotal = activityTotal;
    }

    /**
     * Callers connect and disconnect this shared client; each connect fires onConnected again, and
     * with it the listener fan-out.
     */
    public GoogleApiClient getmGoogleApiClient() {
        return mGoogleApiClient;
    }

    public int getBMR() {
        return BMR;
    }

    public void setBMR(int BMR) {
        this.BMR = BMR;
    }

    /**
     * Ignores null and any listener already present, judged by equals, so one screen is never
     * called twice per event.
     */
    public void addConnectionListener(ConnectionInterface listener) {
        if (listener != null) {
            if (listeners != null) {
                if(!listeners.contains(listener))
                    this.listeners.add(listener);
            }

        }
    }

    /**
     * A null argument removes every listener; otherwise only the given one is removed, if it is
     * present.
     */
    public void removeConnectionListener(ConnectionInterface listener) {
        if (listener == null) {
            if (listeners != null)
                listeners.clear();
        } else if (listeners != null) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * 用于分发连接结果
     */
    public interface ConnectionInterface {
        /**
         * Each method matches one client callback; onDataChanged gets the same buffer only after
         * DataSource has read the totals from it.
         */
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult result);

        void onDataChanged(DataEventBuffer dataEventBuffer);
    }
}
