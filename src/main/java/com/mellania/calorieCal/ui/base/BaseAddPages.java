/*
 * Base for page objects that hold a view but are not views themselves. The constructor stores the
 * context and immediately calls initView, keeping the result in rootView. An overriding initView
 * therefore runs before the subclass's own fields are set, so it can rely only on mContext.
 */
package com.mellania.calorieCal.ui.base;

import android.content.Context;
import android.view.View;

import com.mellania.calorieCal.R;

public abstract class BaseAddPages {

    protected Context mContext;
    public View rootView;

    public BaseAddPages(Context mContext) {
        this.mContext = mContext;
        rootView = initView();
    }

    // 初始化数据
    public void initData() {

    }

    // 初始化布局
    protected View initView() {
        return View.inflate(mContext, R.layout.activity_base, null);
    }
}
