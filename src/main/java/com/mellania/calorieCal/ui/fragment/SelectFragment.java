/*
 * Lets the user pick one of four sports. ButterKnife binds the four option images and texts and
 * the four click areas. initView fills the options from DataSource's sport lists and marks the
 * stored choice, but only when food exceeds activity. A click stores the chosen index in
 * DataSource, marks it and finishes the host activity.
 */
package com.mellania.calorieCal.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.calorieCal.DataSource;
import com.mellania.calorieCal.R;

import java.util.List;

public class SelectFragment extends BaseFragment {
@Override
@Nullable
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.select_fragment, container, false);

    // Must come before initView, which reads iv_option and tv_option; ButterKnife fills them
    // through SelectFragment_ViewBinding.
    ButterKnife.bind(this, view);
    initView();
    return view;
}

/**
 * Nothing is refreshed here; the options are set up once in onCreateView.
 */
@Override
public void onUpdateView() {

}

@BindViews({R.id.tv_option1, R.id.tv_option2, R.id.tv_option3, R.id.tv_option4})
List<TextView> tv_option;
@BindViews({R.id.iv_option1, R.id.iv_option2, R.id.iv_option3, R.id.iv_option4})
List<ImageView> iv_option;

/**
 * Maps each click area to option position 0 to 3, matching the order of the bound lists.
 */
@OnClick({
        R.id.ll_sport1,
        R.id.ll_sport2,
        R.id.ll_sport3,
        R.id.ll_sport4
})
public void onViewClicked(View view) {
    switch (view.getId()) {
        case R.id.ll_sport1:
            handleClick(0);
            break;
        case R.id.ll_sport2:
            handleClick(1);
            break;
        case R.id.ll_sport3:
            handleClick(2);
            break;
        case R.id.ll_sport4:
            handleClick(3);
            break;
    }
}

private void handleClick(int index) {
    DataSource.getInstance(getActivity()).setSportIndex(index);
    initView(index);
    // No result is set; the choice is kept only in DataSource.
    getActivity().finish();
}

private void initView() {
    // When activity is at or above food, the options keep their layout content and none is marked.
    if (DataSource.getInstance(getActivity()).getFoodTotal() > DataSource.getInstance(getActivity()).getActivityTotal()) {
        for (int i = 0; i < iv_option.size(); i++) {
            // The sport lists must hold an entry at each of the first four positions.
            iv_option.get(i).setImageDrawable(DataSource.getInstance(getActivity()).getSport().get(i));
            tv_option.get(i).setText(DataSource.getInstance(getActivity()).getSportStr().get(i));
        }
        int index = DataSource.getInstance(getActivity()).getSportIndex();
        initView(index);
    }
}

/**
 * Marks only position index as selected and clears the others; an index outside 0 to 3 clears all
 * four.
 */
private void initView(int index) {
    for (int i = 0; i < iv_option.size(); i++) {
        if (index == i) {
            iv_option.get(i).setSelected(true);
        } else {
            iv_option.get(i).setSelected(false);
        }
    }
}

}
