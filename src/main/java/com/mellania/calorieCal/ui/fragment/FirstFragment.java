/*
 * Shows the food and activity totals as two bars drawn by frame animations that play after a wave
 * animation. onUpdateView reads the food total, activity total and BMR from DataSource, sets the
 * shared scale MAX and rebuilds every animation. It runs on each resume, after onCreateView has
 * found the views it writes to. Each bar's frame count is a share of its resource frame array, set
 * by its total against MAX. A Handler starts both bars once the wave's summed frame time has
 * passed.
 */
package com.mellania.calorieCal.ui.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.R;

public class FirstFragment extends BaseFragment {

    /** 一帧时间*/
    private final int FRAME_DURATION = 100;
    ImageView animWave;
    ImageView animRed;
    ImageView animGreen;

    AnimationDrawable animationWave;
    AnimationDrawable animationRed;
    AnimationDrawable animationGreen;

    int BMR;
    int foodTotal;
    int activityTotal;
    int MAX;
    TextView tvFoodTotal;
    TextView tvActivityTotal;

    private Handler handler = new Handler();
    /**
     * Posted to run after the wave has played through; it starts whichever red and green drawables
     * generateAnimations built last.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            animationRed.start();
            animationGreen.start();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_fragment, container, false);
        animWave = (ImageView) view.findViewById(R.id.anim_wave);
        animRed = (ImageView) view.findViewById(R.id.anim_red);
        animGreen = (ImageView) view.findViewById(R.id.anim_green);

        tvFoodTotal = (TextView) view.findViewById(R.id.tv_hint);
        tvActivityTotal = (TextView) view.findViewById(R.id.tv_xiaohao);

        return view;
    }

    @Override
    public void onResume() {
        // Totals are read again in onUpdateView, so a resume shows the latest numbers.
        onUpdateView();
        super.onResume();
    }
    @Override
    public void onUpdateView() {
        foodTotal = DataSource.getInstance(getActivity()).getFoodTotal();
        activityTotal = DataSource.getInstance(getActivity()).getActivityTotal();
        BMR = DataSource.getInstance(getActivity()).getBMR();
        // Scale for both bars: the largest of food, activity and twice BMR, so neither bar
        // overflows when BMR is small; at least 1, so the length division cannot divide by zero.
        MAX = Math.max(Math.max(Math.max(foodTotal, activityTotal), 2 * BMR), 1);
        generateAnimations();
        tvFoodTotal.setText("" + foodTotal);
        tvActivityTotal.setText("" + activityTotal);
    }

    private void generateAnimations() {
        // The wave comes from a drawable resource, while both bars are built in code with frame
        // counts that follow the totals.
        animationWave = (AnimationDrawable) getActivity().getResources().getDrawable(R.drawable.anim_all);

        generateGreenAnim();
        generateRedAnim();

        animWave.setImageDrawable(animationWave);
        animGreen.setImageDrawable(animationGreen);
        animRed.setImageDrawable(animationRed);

        // Total wave time in milliseconds, summed over its frames, so the bars start as the wave
        // ends.
        int duration = 0;
        for (int i = 0; i < animationWave.getNumberOfFrames(); ++i) {
            duration += animationWave.getDuration(i);
        }

        // Drops a start still pending from an earlier update, so a quick second update cannot
        // start the new bars before the new wave has finished.
        handler.removeCallbacks(run);
        animationWave.start();
        handler.postDelayed(run, duration);

    }

    private void generateGreenAnim() {
        TypedArray ar;
        ar = getActivity().getResources().obtainTypedArray(R.array.green_array);
        int maxlen = ar.length();
        // Frame count in proportion to the total: activityTotal 500, MAX 2000 and 20 frames give
        // 500 * 20 / 2000 = 5. The clamp keeps it within 0 to maxlen, so a negative total gives an
        // empty bar.
        int len =  activityTotal * maxlen / MAX;
        if (len < 0) {
            len = 0;
        } else if (len > maxlen) {
            len = maxlen;
        }
        // A new drawable on each update; with len 0 it holds no frames.
        animationGreen = new AnimationDrawable();
        for (int i = 0; i < len; i++) {
            animationGreen.addFrame(getActivity().getResources().getDrawable(ar.getResourceId(i, 0)), FRAME_DURATION);
        }
        // One-shot, so the bar stops on its last frame and that frame shows the bar's length.
        animationGreen.setOneShot(true);
        // A TypedArray must be recycled once its ids have been read.
        ar.recycle();
    }

    private void generateRedAnim() {
        TypedArray ar;
        ar = getActivity().getResources().obtainTypedArray(R.array.red_array);
        int maxlen = ar.length();
        // Same scaling as the green bar, driven by the food total: foodTotal 1500 with MAX 3000
        // (BMR 1500) and 20 frames gives 10 frames.
        int len =  foodTotal * maxlen / MAX;
        if (len < 0) {
            len = 0;
        } else if (len > maxlen) {
            len = maxlen;
        }
        animationRed = new AnimationDrawable();
        for (int i = 0; i < len; i++) {
            animationRed.addFrame(getActivity().getResources().getDrawable(ar.getResourceId(i, 0)), FRAME_DURATION);
        }

        animationRed.setOneShot(true);
        ar.recycle();
    }

}
