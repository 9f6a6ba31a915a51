/*
 * Compares the food total with the activity total from DataSource and shows the gap as a positive
 * number. When food is greater it shows the circle_in image, one hint text and one text color.
 * Otherwise, including when the two are equal, it shows circle_out, the other hint and a second
 * color. onUpdateView runs once from onCreateView, after the views are found.
 */
package com.mellania.calorieCal.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.R;

public class SecondFragment extends BaseFragment {
    ImageView imageView;
    TextView tvHint;
    TextView tvNumber;
    TextView tvQianka;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.second_fragment, container, false);

        imageView = (ImageView) view.findViewById(R.id.circle);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvNumber = (TextView) view.findViewById(R.id.number);
        tvQianka = (TextView) view.findViewById(R.id.tv_qianka);

        onUpdateView();

        return view;
    }

    @Override
    public void onUpdateView() {
        int foodTotal = DataSource.getInstance(getActivity()).getFoodTotal();
        int activityTotal = DataSource.getInstance(getActivity()).getActivityTotal();
        if (foodTotal > activityTotal) {
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.circle_in));
            tvHint.setText("多摄入了");
            // Always the larger minus the smaller: food 1800 and activity 500 show 1300; equal
            // totals take the else branch and show 0.
            tvNumber.setText("" + (foodTotal - activityTotal));
            tvQianka.setTextColor(Color.parseColor("#fe499f"));
            tvNumber.setTextColor(Color.parseColor("#fe499f"));
        } else {
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.circle_out));
            tvHint.setText("多消耗了");
            tvNumber.setText("" + (activityTotal - foodTotal));
            tvQianka.setTextColor(Color.parseColor("#32f2e9"));
            tvNumber.setTextColor(Color.parseColor("#32f2e9"));
        }
    }
}
