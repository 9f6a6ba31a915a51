/*
 * Fragment template. onCreateView stores the host activity in mContext and then returns initView's
 * result, which by default inflates basefragmentitem. onActivityCreated calls initData once the
 * activity exists. getName gives the class name, which CCPagerAdapter reports as the screen name.
 */
package com.mellania.calorieCal.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.calorieCal.R;

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext is set before initView runs, so overrides can inflate with it. It stays null
        // until onCreateView.
        mContext = getActivity();
        return initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化数据
        initData();
    }

    /**
     * 初始化布局
     *
     * @return
     */
    protected View initView() {
        return View.inflate(mContext, R.layout.basefragmentitem, null);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }
}
