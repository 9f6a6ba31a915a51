/*
 * Shows a splash screen that starts the SDKs and analytics in onCreate, then picks the next screen
 * once initListener runs. If the application's store holds at least one diet record, it posts
 * message 0 to the handler, otherwise message 1, each after 2000 ms. The handler is built with
 * this activity, and onDestroy clears its queue.
 */
package com.mellania.calorieCal.ui.spash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.core.sdk.SdkInitHelper;
import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 闪屏页。闪屏页会发送一个延迟2s的消息，延迟结束后执行页面跳转
 */
public class SplashActivity extends BaseActivity {
	Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 进入动画
		overridePendingTransition(R.anim.anim_zoom_enter,
				R.anim.anim_zoom_exit);
	    SdkInitHelper.init(this.getApplicationContext());
	    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	    MobclickAgent.openActivityDurationTrack(false);
	    
	}
	
	
	@Override
	public int getLayoutResID() {
		return R.layout.activity_splash;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initListener() {
		
		navigateNext();
	}

	@Override
	public void onClick(View v, int viewId) {
		
	}

	@Override
	protected void onDestroy() {
		// A splash left during the delay opens no screen afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 跳转到下一页面：已有记录时进入主界面，否则进入引导界面
	 */
	private void navigateNext() {
    	List<DietRecord> records = ((IcalorieApplication)getApplication()).storeHelper.getDietRecords();
    	// A null list and an empty list both lead to the guide message, so only a store with at
    	// least one record goes to the main screen.
    	if(records!=null&&records.size()>0){
    		navigateToMainDelayed();
    	}else{
    		navigateToGuideDelayed();
    	}
    	
	}
	
	
	
	/**
	 * 延时跳转到引导界面
	 */
	private void navigateToGuideDelayed() {
		handler.sendEmptyMessageDelayed(1, 2000);
	}
	
	
	/**
	 * 延时跳到主界面
	 */
	private void navigateToMainDelayed() {
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * 启动目标页面并关闭闪屏页
	 * @param clazz
	 */
	void startAndFinish(Class clazz) {
		// Finishing right after starting means pressing back on the new screen does not return to
		// the splash.
		startActivity(new Intent(SplashActivity.this, clazz));
		finish();
	}
}
