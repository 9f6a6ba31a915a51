/*
 * Shows a suggestion based on the balance between the food and activity totals from DataSource.
 * When activity exceeds food, it picks a random food and shows how many of it the surplus covers.
 * Otherwise it shows the stored sport and the minutes needed to burn the excess, and a tap on the
 * container opens SelectActivity. more_in records which case is on screen, so taps act only in the
 * sport case. onUpdateView runs on creation and again on each resume, which picks up any sport
 * index stored in the meantime.
 */
package com.mellania.calorieCal.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.activity.SelectActivity;

import java.util.Random;

public class ThirdFragment extends BaseFragment implements View.OnClickListener{

    ImageView imageView;
    TextView textView;
    /**
     * True while the sport suggestion is shown; it gates the container click.
     */
    private boolean more_in;

    public static final int REQUEST_CODE = 0x10101;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.third_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        textView = (TextView) view.findViewById(R.id.tv_text);
        view.findViewById(R.id.rl_container).setOnClickListener(this);

        onUpdateView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onUpdateView();
    }

    @Override
    public void onUpdateView() {
        int foodTotal = DataSource.getInstance(getActivity()).getFoodTotal();
        int activityTotal = DataSource.getInstance(getActivity()).getActivityTotal();
        if (activityTotal > foodTotal) {
            int size = DataSource.getInstance(getActivity()).getFood().size();
            Random random = new Random();
            // The same index is used for getFood, getFoodMet and getFoodStr, so those lists must
            // line up entry for entry.
            int index = random.nextInt(size);
            imageView.setImageDrawable(DataSource.getInstance(getActivity()).getFood().get(index));
            // Integer division: a surplus of 500 and a per-item value of 200 give 2.
            int foodNum = (activityTotal - foodTotal) / DataSource.getInstance(getActivity()).getFoodMet().get(index);
            textView.setText(foodNum + DataSource.getInstance(getActivity()).getFoodStr().get(index));
            more_in = false;
        } else {
            int index = DataSource.getInstance(getActivity()).getSportIndex();
            imageView.setImageDrawable(DataSource.getInstance(getActivity()).getSport().get(index));
            String strTime = calcActivityTime(index);
            textView.setText(strTime);
            more_in = true;
        }
    }

    public String calcActivityTime (int index) {
        int BMR = DataSource.getInstance(getActivity()).getBMR();
        int foodTotal = DataSource.getInstance(getActivity()).getFoodTotal();
        int activityTotal = DataSource.getInstance(getActivity()).getActivityTotal();

        Float activityMet = DataSource.getInstance(getActivity()).getSportMet().get(index);
        // Per-minute energy is the sport's MET times BMR, spread over 24 hours of 60 minutes: MET
        // 8 and BMR 1440 give 8 * 1440 / 24 / 60 = 8.
        Float energyPerMin = activityMet * BMR / 24F / 60F;
        // Excess food divided by that rate, truncated: an excess of 400 at 8 per minute gives 50,
        // and equal totals give 0.
        int time =(int) ((foodTotal - activityTotal) / energyPerMin);
        // The result is the sport text, a slash, the minutes and a suffix.
        return DataSource.getInstance(getActivity()).getSportStr().get(index) + "/" + time + "分钟";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                // Only the sport case opens the picker; in the food case the tap does nothing.
                if (more_in) {
                    handleRlClick();
                }
                break;
        }
    }

    private void handleRlClick () {
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
