/*
 * Template for full-screen activities. onCreate removes the title bar, sets the transition
 * animation, and inflates the layout from getLayoutResID. On KitKat and later it makes the status
 * bar translucent. It then runs xUtils view injection and sets the background. Next it walks the
 * content tree and registers this activity as the click listener of every Button and ImageButton.
 * Finally it calls initView and then initListener. Clicks arrive in the abstract onClick(View,
 * int) along with the view id.
 */
package com.mellania.calorieCal.ui.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.manager.SystemBarTintManager;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseActivity extends CCBaseActivity implements
        View.OnClickListener {
    public static final String PACKAGE_NAME = "com.mellania.calorieCal";
    public static final String DB_NAME = "test1.db";
    /**
     * Resolves to /data/data/com.mellania.calorieCal, and DB_DIR appends /databases to it.
     */
    public static final String DB_PATH = "/data/data/" + PACKAGE_NAME;
    public static final String DB_DIR = DB_PATH + "/databases";

    /**
     * 提供布局id，不需要findViewById()，通过注解注入控件。
     */
    public abstract int getLayoutResID();

    /**
     * 初始化所有的View
     */
    public abstract void initView();

    /**
     * 初始化所有的点击事件的监听器
     */
    public abstract void initListener();

    /**
     * @param v      当前view
     * @param viewId view的Id
     */
    public abstract void onClick(View v, int viewId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested first because Android only accepts it before content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 切换动画
        overridePendingTransition(R.anim.popupshow, R.anim.popuphidden);
        setContentView(getLayoutResID());
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(false);
        // 使用xUtils作依赖注入
        ViewUtils.inject(this);

        // 设置背景
        View content = findViewById(android.R.id.content);

        content.setBackgroundResource(R.mipmap.app_bg);

        // Only buttons present at this point are wired. initListener runs afterwards, so any
        // listener it sets on one of them replaces this activity.
        setButtonOnClickListener(content);
        initView();
        initListener();

    }

    /**
     * Recursive depth-first walk. Buttons are tested before ViewGroup, and any other leaf view is
     * left alone.
     */
    protected void setButtonOnClickListener(View view) {
        if (view instanceof Button || view instanceof ImageButton) {
            view.setOnClickListener(this);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setButtonOnClickListener(group.getChildAt(i));
            }
        }

    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    /**
     * 设置透明状态栏
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void finish() {
        super.finish();

    }
}
