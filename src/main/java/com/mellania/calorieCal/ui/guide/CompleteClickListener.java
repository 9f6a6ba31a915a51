package com.mellania.calorieCal.ui.guide;

import android.content.Intent;
import android.view.View;

import com.mellania.calorieCal.domain.DietRecord;
import com.mellania.calorieCal.domain.WeightRecord;
import com.mellania.calorieCal.ui.homepage.MainActivity;

/**
 * The guide's complete button: stores the chosen sex, height, year of birth and weight through the
 * DataManager, then opens the older home in place of the guide.
 */
class CompleteClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    CompleteClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DietRecord dietRecord = new DietRecord();
        dietRecord.gender = activity.sexType;
        dietRecord.height = activity.getSelectedHeight();
        dietRecord.birthYear = activity.birthYear;
        activity.dataManager.addDietRecord(dietRecord);

        WeightRecord weightRecord = new WeightRecord();
        weightRecord.weight = activity.getSelectedWeight();
        activity.dataManager.addWeightRecord(weightRecord);

        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
