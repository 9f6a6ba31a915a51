/*
 * Sets up the settings screen. It inflates the layout, hides the header's forward button and sets
 * the title. It hands this activity to listener objects for the back and enter-setting buttons,
 * then fills the settings list from SettingAdapter and adds an item-click listener.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.ui.setting.adapter.SettingAdapter;

/**
 * 应用设置界面
 */
public class SettingActivity extends BasePushActivity {
	
	private ListView listView;
	private ImageButton ib_setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls below, which otherwise return null and make the
		// later setters throw.
		setContentView(R.layout.activity_setting);
		
		ImageButton back = (ImageButton) findViewById(R.id.returnBack);
		ImageButton personSettings= (ImageButton)findViewById(R.id.gonext);
		personSettings.setVisibility(View.GONE);
		TextView title = (TextView)findViewById(R.id.middletv);
		title.setText("设置");
		back.setOnClickListener(new BackClickListener(this));
		
		ib_setting = (ImageButton) findViewById(R.id.entersetting);
		ib_setting.setOnClickListener(new EnterSettingClickListener(this));
		
		listView = (ListView)findViewById(R.id.listviewsetting);
		
	   SettingAdapter adapter=new SettingAdapter(this);
	   listView.setAdapter(adapter);
	   listView.setOnItemClickListener(new SettingItemClickListener(this));
	}
}
