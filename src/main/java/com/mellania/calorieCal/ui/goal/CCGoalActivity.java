/*
 * Read-only view of the current health plan: beginning and target weights formatted by the mass
 * unit helper, plus a summary line chosen by plan type. The reset button opens
 * CCGoalSettingActivity for a result. This screen closes itself only when that result carries a
 * true completion flag, so backing out of the settings leaves it open.
 */
package com.mellania.calorieCal.ui.goal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.util.CCMassUnitHelper;

public class CCGoalActivity extends BasePushActivity {
	
	private TextView tvBegin;
	private TextView tvTarget;
	private TextView tvSummary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal);

		View btnBack = findViewById(R.id.header_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CCGoalActivity.this.finish();
			}
		});

		View btnReset = findViewById(R.id.goal_button_reset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CCGoalActivity.this, CCGoalSettingActivity.class);
				startActivityForResult(intent, CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL);
			}
		});

		tvBegin = (TextView) findViewById(R.id.goal_weight_begin);
		tvTarget = (TextView) findViewById(R.id.goal_weight_target);
		tvSummary = (TextView) findViewById(R.id.goal_summary);

		CCHealthPlanItem planItem = CCUserManager.defaultManager().currentHealthPlan();
		// With no current plan, the three text views keep whatever the layout gives them.
		if (planItem != null) {
			tvBegin.setText(CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue(planItem.getBeginningWeight()));
			tvTarget.setText(CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue(planItem.getTargetWeight()));
			// Plan type 0 shows the keep-weight string. Type 2 takes the first label and any other
			// type the second, followed by the weekly rate formatted as a mass.
			if (planItem.getPlanType() == 0) {
				tvSummary.setText(R.string.goal_keep);
			}
			else {
				String change;
				if (planItem.getPlanType() == 2) {
					change = "减重";
				}
				else {
					change = "增重";
				}
				tvSummary.setText("每周" + change + CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue(planItem.getRate()));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the request code and the completion extra are checked, not the result code; a
		// missing extra or a false value keeps this screen showing.
		if (requestCode == CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL) {
			if (data != null && data.hasExtra(CCGoalSettingActivity.EXTRA_KEY_COMPLETE) &&
					data.getBooleanExtra(CCGoalSettingActivity.EXTRA_KEY_COMPLETE, false)) {
				this.finish();
			}
		}
	}
	
}
