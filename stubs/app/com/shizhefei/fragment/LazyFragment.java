/*
 * Stand-in for com.shizhefei.fragment.LazyFragment of shizhefei's ViewPagerIndicator
 * (com.shizhefei:ViewPagerIndicator, not served here). A support Fragment whose content is built
 * late: onCreateViewLazy runs when the fragment's view is created while it is visible to the user,
 * or later when a pager makes it visible (setUserVisibleHint(true)). The subclass builds its
 * content there with setContentView and finds its views with findViewById.
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout rootLayout;
    private Bundle savedState;
    private boolean contentCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootLayout = new FrameLayout(inflater.getContext());
        contentCreated = false;
        savedState = savedInstanceState;
        if (getUserVisibleHint()) {
            createContent();
        }
        return rootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootLayout != null && !contentCreated) {
            createContent();
        }
    }

    private void createContent() {
        contentCreated = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootLayout = null;
        contentCreated = false;
    }

    /** Builds the content; called once per view, when the fragment is first visible. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        rootLayout.removeAllViews();
        inflater.inflate(layoutResID, rootLayout, true);
    }

    public View findViewById(int id) {
        return rootLayout == null ? null : rootLayout.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }
}
