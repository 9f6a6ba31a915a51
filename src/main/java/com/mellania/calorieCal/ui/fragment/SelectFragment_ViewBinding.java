/*
 * Wires SelectFragment's views and clicks in ButterKnife's binding form. The constructor looks up
 * each required view in the inflated layout and sets click listeners that forward to
 * onViewClicked. It then fills the iv_option and tv_option lists in id order. The four click views
 * are kept so unbind can detach their listeners. unbind clears the target's lists and this
 * object's references, and a second call throws IllegalStateException.
 */
package com.mellania.calorieCal.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.calorieCal.R;

/**
 * Holds the fragment it binds until unbind runs.
 */
public class SelectFragment_ViewBinding<T extends SelectFragment> implements Unbinder {
    protected T target;

    private View sport1View;
    private View sport2View;
    private View sport3View;
    private View sport4View;

    @UiThread
    public SelectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout; the text names the binding in
        // that error.
        view = Utils.findRequiredView(source, R.id.ll_sport1, "method 'onViewClicked'");
        sport1View = view;
        // A DebouncingOnClickListener drops further clicks until it re-enables on the main thread,
        // so a fast double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sport2, "method 'onViewClicked'");
        sport2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sport3, "method 'onViewClicked'");
        sport3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sport4, "method 'onViewClicked'");
        sport4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // List order sets option positions: iv_option1 is index 0, which matches the indexes
        // handleClick uses.
        target.iv_option = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.iv_option1, "field 'iv_option'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_option2, "field 'iv_option'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_option3, "field 'iv_option'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.iv_option4, "field 'iv_option'", ImageView.class));
        target.tv_option = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tv_option1, "field 'tv_option'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_option2, "field 'tv_option'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_option3, "field 'tv_option'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_option4, "field 'tv_option'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_option = null;
        target.tv_option = null;

        // Each listener is removed before its view reference is dropped, so that view no longer
        // calls into the fragment.
        sport1View.setOnClickListener(null);
        sport1View = null;
        sport2View.setOnClickListener(null);
        sport2View = null;
        sport3View.setOnClickListener(null);
        sport3View = null;
        sport4View.setOnClickListener(null);
        sport4View = null;

        this.target = null;
    }
}
