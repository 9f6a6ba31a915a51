/*
 * Runs the sync screen. Each resume connects the shared client and sets a 5-second timeout. When
 * DataSource reports a connection, the screen sends a request to the watch, and a reply at the
 * reply path opens MainActivity and then finishes this screen 1 second later. A suspend, a failure
 * or the timeout disconnects the client and shows the retry view. The screen is added as a
 * DataSource listener in onCreate and removed in onDestroy.
 */
package com.mellania.calorieCal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.coms.ComUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;

public class LoadingActivity extends BaseActivity implements DataSource.ConnectionInterface {

    private static final String COUNT_KEY = "com.mellania.calorieCal";
    private static final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Must match the reply path used by DataSource.
     */
    private static final String RESPOND_DATA = "/respond_data";


    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.iv_connect)
    ImageView ivConnect;

    private int count = 0;
    /**
     * One main-thread Handler holds either the timeout or the delayed finish, so
     * removeCallbacksAndMessages(null) cancels whichever one is pending.
     */
    Handler handler = new Handler();

    boolean isConnected;        //收到数据后为true,销毁时不断开连接


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        init();
        // Added after the views are bound; onDestroy removes it, otherwise the singleton would
        // keep this activity and call into it.
        DataSource.getInstance(this).addConnectionListener(this);       //加入连接监听器
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reconnects and restarts the 5-second timeout.
        retry();
    }

    private void init() {
        tvHint.setText("正在同步");
        ivConnect.setImageResource(R.mipmap.connecting);
        tvRetry.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_retry)
    public void onRetry() {
        init();
        retry();
    }

    private void onFailed() {
        // Disconnecting here means the next retry's connect starts a fresh attempt.
        DataSource.getInstance(LoadingActivity.this).getmGoogleApiClient().disconnect();
        tvHint.setText("请确保手机与手表已连接\n手机卡卡已启动");
        ivConnect.setImageResource(R.mipmap.connect_error);
        tvRetry.setVisibility(View.VISIBLE);
    }

    public void retry() {
        DataSource.getInstance(this).getmGoogleApiClient().connect();
        handler.removeCallbacksAndMessages(null); //remove previous messages
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFailed();
            }
        }, 5000);  //起一个5秒延迟的定时炸弹
    }

    @Override
    protected void onDestroy() {
        if (!isConnected)
            DataSource.getInstance(this).getmGoogleApiClient().disconnect();    //若连接成功就不断开连接
        DataSource.getInstance(this).removeConnectionListener(this);
        // The pending timeout dies with the screen, so it cannot disconnect the client later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onConnected(Bundle connectionHint) {        //连接成功后,向手表请求数据
        // Needs ComUtils.init to have run earlier; otherwise sendRequest throws.
        ComUtils.sendRequest();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspend is handled exactly like a failure: disconnect and show retry.
        onFailed();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onFailed();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // Set for any changed item, even one at another path, so onDestroy then leaves the
                // client connected.
                isConnected = true;
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo(RESPOND_DATA) == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    Log.d(TAG, "onDataReceive:  " + dataMap.toString());
                    // The timeout is cancelled before the delayed finish is posted, so the screen
                    // that opened MainActivity never falls into the failed state.
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                    handler.removeCallbacksAndMessages(null);   //取消超时失败回调
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingActivity.this.finish();
                        }
                    }, 1000);
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {

            }
        }
    }
}
