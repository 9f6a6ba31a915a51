/*
 * Answers data requests from a paired wearable with energy totals. onCreate builds a
 * GoogleApiClient for the Wearable API and connects it. Only once it is connected does the service
 * register itself as a DataApi listener, so requests are heard only after that. When the data item
 * at /request changes, onDataChanged calls sendData. sendData reads the food and activity records
 * and the BMR for the shared current date, converts them from kilojoules into the user's current
 * unit, and writes them with a timestamp to the /respond_data item. The client field is shared by
 * every method.
 */
package com.mellania.calorieCal.service.wear;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mellania.calorieCal.models.logic.foodActivity.DailyActivityItem;
import com.mellania.calorieCal.models.logic.foodActivity.DailyFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.GetFotmatDataUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearCommsService extends Service implements DataApi.DataListener {

    private static final String TAG = "WearCommsService";
    /**
     * Filled by each sendData call and replaced on the next one.
     */
    private List<DailyFoodItem> listDailyFood;
    private List<DailyActivityItem> listDailyActivity;
    private int foodEnergyTotal;
    private static final String KEY = "com.mellania.calorieCal";
    private static final String RESPOND_DATA = "/respond_data";
    private static final String REQUEST = "/request";
    private int sportEnergyTotal;
    /**
     * Starts at 1. It is read and then incremented on each increaseCounter call.
     */
    private int count = 1;
    Handler handler=new Handler();

    GoogleApiClient mGoogleApiClient;


    /**
     * Puts the current counter under KEY at /respond_data and then increments it. The first write
     * therefore carries 1 and leaves count at 2.
     */
    private void increaseCounter() {


        PutDataMapRequest dataMap = PutDataMapRequest.create(RESPOND_DATA);
        dataMap.getDataMap().putInt(KEY, count++);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);



    }


    private void sendData() {
        Log.d(TAG, "send Data");


        // Both lists are read for the date held in GetFotmatDataUtils.currentDate, so the totals
        // follow whatever that shared field holds when a request arrives.
        listDailyFood = CCFoodManager.defaultManager().dailyFoodsOnDate(GetFotmatDataUtils.currentDate);
        listDailyActivity = CCActivityManager.defaultManager().dailyActivitiesOnDate(GetFotmatDataUtils.currentDate);
        float dailyActivityEnergy = (float) CCActivityManager.defaultManager().energyOfDailyActivities(listDailyActivity);

        // The int cast truncates toward zero, so 300.7 in the current unit becomes 300.
        sportEnergyTotal = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(dailyActivityEnergy);


        float foodEnergy = CCFoodManager.defaultManager().energyOfDailyFoods(listDailyFood, 0);

        foodEnergyTotal = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(foodEnergy);

        // activity total includes the basal metabolic rate
        sportEnergyTotal += (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(CCUserManager.defaultManager().BMROnDate(GetFotmatDataUtils.currentDate));
        // The same BMR value is computed again so it can also be sent on its own: 1500 in the
        // example above.
        int bmr = (int) CCEnergyUnitHelper.getInstance().convertValueFromKilojoulesToCurrentUnit(CCUserManager.defaultManager().BMROnDate(GetFotmatDataUtils.currentDate));


        // Writes to the same path every time. The timestamp makes each write differ from the last,
        // so the data item changes even when all totals stay the same.
        PutDataMapRequest dataMap = PutDataMapRequest.create(RESPOND_DATA);
        dataMap.getDataMap().putInt(DATAKEY.ACTIVITYTOTAL, sportEnergyTotal);
        dataMap.getDataMap().putInt(DATAKEY.FOODTOTAL, foodEnergyTotal);
        dataMap.getDataMap().putInt(DATAKEY.BMR, bmr);
        dataMap.getDataMap().putLong(DATAKEY.TIME, System.currentTimeMillis());
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);



    }

    /**
     * Throws, so this service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The callbacks only log, except onConnected. Connection failure leaves the service
        // running but deaf to requests.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(TAG, "onConnected: " + bundle);
                        // Listening starts here, not in onCreate, because the listener needs a
                        // connected client.
                        Wearable.DataApi.addListener(mGoogleApiClient, WearCommsService.this);
                    }
                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "onConnectionSuspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.d(TAG, "onConnectionFailed: " + connectionResult);
                    }
                })
                .addApi(Wearable.API)
                .build();

        // connect returns at once; onConnected is called later.
        mGoogleApiClient.connect();



    }

    @Override
    public void onDestroy() {
        // The listener was added only once connected.
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {


        // Handles every event in the buffer. Deleted items are ignored.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                String path = event.getDataItem().getUri().getPath();
                // compareTo returns 0 only for an exact match. Any other path, including
                // /respond_data, is skipped, so the service's own replies cannot trigger another
                // send.
                int compare = path.compareTo(REQUEST);
                if (compare == 0) {

                    sendData();


                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }

    }
}
