/*
 * Part of the stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview:library, not
 * served here), shared with the com.allen.expandablelistview stand-in. One list row: the adapter's
 * content view, with the menu buttons laid out just past its right edge. Opening the menu slides
 * both to the left by the menu's width; tapping a button reports its index.
 */
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends ViewGroup {

    /** Told when a menu button is tapped. */
    public interface OnMenuButtonClickListener {
        void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index);
    }

    private View contentView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private int menuWidth;
    private int offset;
    private boolean swipeEnabled = true;
    private int position;
    private int childPosition = -1;
    private ValueAnimator animator;
    private OnMenuButtonClickListener onMenuButtonClickListener;

    /**
     * Builds its buttons once, as ImageViews, from the SwipeMenu passed in, so items added to that
     * menu later never show. The library's constructor takes a ready-made SwipeMenuView instead.
     */
    public SwipeMenuLayout(View contentView, SwipeMenu menu) {
        super(contentView.getContext());
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuButtonClickListener != null) {
                        onMenuButtonClickListener.onMenuButtonClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
                    }
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(menuView);
        setContentView(contentView);
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        closeNow();
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public void setOnMenuButtonClickListener(OnMenuButtonClickListener listener) {
        onMenuButtonClickListener = listener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** True when the row may be swiped: it is enabled and has at least one button. */
    public boolean canSwipe() {
        return swipeEnabled && menuWidth > 0;
    }

    /** The list position (the group position in an expandable list). */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The child position in an expandable list, -1 for a group row. */
    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    /** Slides the row to the given offset (0 = closed, menu width = open) while a finger drags. */
    public void setOffset(int offset) {
        cancelAnimation();
        applyOffset(offset);
    }

    public void open() {
        animateTo(menuWidth);
    }

    public void close() {
        animateTo(0);
    }

    public void closeNow() {
        cancelAnimation();
        applyOffset(0);
    }

    /**
     * Offsets are clamped to 0..menuWidth, so the menu only opens from the right edge. The library
     * can also be set to swipe the other way.
     */
    private void applyOffset(int value) {
        offset = Math.max(0, Math.min(menuWidth, value));
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(-offset);
    }

    private void animateTo(int target) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(offset, target);
        // Opening and closing here always take 200 ms with the default interpolator. The library
        // takes its open and close interpolators from the list view.
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = contentView.getLayoutParams();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? getChildMeasureSpec(widthMeasureSpec, 0, lp.width)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        contentView.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuWidth, height);
    }
}
