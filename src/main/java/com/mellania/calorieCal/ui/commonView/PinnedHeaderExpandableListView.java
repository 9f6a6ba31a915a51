/*
 * An ExpandableListView that paints a separate header view over its rows, and stretches or shrinks
 * a shared group image as the list scrolls and over-scrolls. Both onLayout and onScroll turn the
 * first visible flat position into a group/child pair, ask the HeaderAdapter for a header state,
 * and let updateHeaderForPosition place or hide the header. dispatchDraw then paints that header
 * on top of the children. Over-scroll goes to an OverScrollInterceptor and every touch goes to a
 * TouchInterceptor, both built with this view. The group image and text views are static, so every
 * instance shares them, and the image's height limits are computed once, on the first layout after
 * that image exists.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.util.DensityUtil;
import com.mellania.calorieCal.util.ImageUtils;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {//group clickListener 直接return true拦截默认的处理
    /**
     * static标志图片和文本控件
     */
    static ImageView groupImageView = null;
    private static TextView groupTextView = null;
    private View headerView;
    private int headerWidth;
    private int headerHeight;
    private boolean headerVisible;
    private HeaderAdapter headerAdapter;
    /**
     * -1 matches no adapter state, so the first layout that has both an adapter and a header
     * always records a state and places the header at the origin.
     */
    private int headerState = -1;
    /**
     * Coordinates of the last ACTION_DOWN, recorded only while the header is visible.
     */
    private float touchX;
    private float touchY;
    private ImageView headerImageView;
    private TextView headerTextView;
    private LinearLayout headerContainer;
    private Bitmap parallaxBitmap;
    private TextView headerLabel;
    private boolean parallaxEnabled;
    /**
     * -1 means not yet computed, and updateImageMetrics fills in both limits only while
     * minImageHeight is still -1.
     */
    private int maxImageHeight = -1;
    int minImageHeight = -1;
    /**
     * Fallback minimum height in pixels, used when the group image reports a height of zero or
     * less at first layout.
     */
    private int defaultMinHeight = 160;


    /**
     * Multiplier on the image's natural height at its on-screen width, giving maxImageHeight;
     * values of 1 or less are treated as 1.
     */
    private double zoomRatio = 2d;
    /**
     * Once set, onScroll keeps the first cropped snapshot and does not take it again.
     */
    private boolean bitmapCaptured = false;
    /**
     * Starts true, so the colours in onScroll's "show" branch are applied only after the overlay
     * has been hidden once.
     */
    private boolean overlayVisible = true;


    /**
     * 设置分组的图片和文本控件，以静态变量保存
     *
     * @param imageView
     * @param textView
     */
    public static void setGroupImageViewAndTextView(ImageView imageView, TextView textView) {
        groupImageView = imageView;
        groupTextView = textView;
    }

    /**
     * Consulted first by overScrollBy for every over-scroll.
     */
    private OverScrollInterceptor overScrollHandler = new OverScrollHandler(this);

    private TouchInterceptor touchHandler = new PinnedTouchHandler(this);

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attr) {
        super(context, attr);
        initListeners();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attr,
                                          int defStyle) {
        super(context, attr, defStyle);
        initListeners();
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        Log.d("overScrollBy", "deltaY=" + deltaY + " scrollY=" + scrollY);
        // When the handler reports it handled the over-scroll, true is returned without calling
        // super, so the list's own over-scroll effect does not run.
        return overScrollHandler.interceptOverScroll(deltaX, deltaY, scrollX,
                scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent) ? true : super.overScrollBy(deltaX,
                deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (groupImageView != null) {
            Log.d("onScrollChanged", "mImageView");
            View itemView = (View) groupImageView.getParent();
            // When the row holding the group image has scrolled above the top padding, the image
            // loses that overlap in height but never drops below minImageHeight, and the row is
            // moved back to top 0; e.g. padding 0, row top -30, image 400 gives 370.
            if (itemView.getTop() < getPaddingTop()) {
                if (groupImageView.getHeight() > minImageHeight) {
                    int newHeight = Math.max(groupImageView.getHeight() - (getPaddingTop() - itemView.getTop()), minImageHeight);
                    groupImageView.getLayoutParams().height = newHeight;
                    itemView.layout(itemView.getLeft(), 0, itemView.getRight(), itemView.getHeight());
                    groupImageView.requestLayout();

                }
            }
        }

    }


    /**
     * 根据过度滚动的距离拉伸或收缩图片，高度限制在minImageHeight和maxImageHeight之间
     *
     * @return 收缩了图片时返回true
     */
    boolean stretchImage(ImageView imageView, int deltaX, int deltaY,
                         int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                         int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Acts only when an image is given and is no taller than maxImageHeight, and only for
        // drag-driven over-scroll; fling over-scroll returns false.
        if (imageView != null && imageView.getHeight() <= maxImageHeight) {

            if (isTouchEvent) {
                if (deltaY < 0) {
                    // Pulling down grows the image by half the pull, capped at maxImageHeight;
                    // e.g. height 300, deltaY -40 gives 320. This branch still returns false, so
                    // the list's own over-scroll runs too.
                    int deltaHeight = -deltaY / 2;
                    int newHeight = imageView.getHeight() + deltaHeight;
                    if (newHeight >= minImageHeight) {
                        newHeight = (newHeight >= maxImageHeight) ? maxImageHeight
                                : newHeight;
                        imageView.getLayoutParams().height = newHeight;
                        imageView.requestLayout();
                    }
                } else {
                    if (imageView.getHeight() > minImageHeight) {
                        // Pushing up shrinks by the full delta down to minImageHeight; e.g. height
                        // 320, min 200, deltaY 50 gives 270.
                        int deltaHeight = -deltaY;
                        int newHeight = imageView.getHeight() + deltaHeight;
                        newHeight = (newHeight <= minImageHeight) ? minImageHeight
                                : newHeight;
                        imageView.getLayoutParams().height = newHeight;
                        imageView.requestLayout();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setHeaderView(View headerView, ImageView headerImageView, TextView headerTextView, LinearLayout headerContainer, TextView headerLabel, boolean parallaxEnabled) {
        this.headerView = headerView;
        this.headerImageView = headerImageView;
        this.headerTextView = headerTextView;
        this.headerContainer = headerContainer;
        this.headerLabel = headerLabel;
        this.parallaxEnabled = parallaxEnabled;

        // AbsListView layout params let onMeasure measure the header with measureChild; headerView
        // is used here before any null check, so it must not be null.
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (this.headerView != null) {
            setFadingEdgeLength(0);
        }
        // A new layout pass lets onMeasure size the header and onLayout place it.
        requestLayout();
    }


    private void initListeners() {
        // The view listens to itself; setting another scroll listener later would stop onScroll
        // from updating the header.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the touch handler first, whatever happens next.
        touchHandler.interceptTouch(ev);
        if (headerVisible) {
            /***
             * 按下的位置落在头部区域内时直接消费该事件
             */
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = ev.getX();
                    touchY = ev.getY();
                    // The hit area is the header's measured size from the view's top-left corner,
                    // not its current shifted position. Only the DOWN is consumed here, and later
                    // events go to super.
                    if (touchX <= headerWidth && touchY <= headerHeight) {
                        return true;
                    } else {
                        break;
                    }
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    /*
     * 重写这个方法，把Adapter转换成自己的HeaderAdapter
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // A non-null adapter that does not implement HeaderAdapter throws ClassCastException here.
        // A null adapter leaves headerAdapter null, and header updates then stop.
        headerAdapter = (HeaderAdapter) adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Consuming every group click means groups never expand or collapse on tap, so this must
        // be done from code.
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured with the list's own specs, and the result sets both its
            // layout size and the touch hit area.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flat position is turned into a packed group/child position, and the child is -1 when
        // the first visible row is a group row.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(pos);
        int child = getPackedPositionChild(pos);
        // Without an adapter (e.g. while the data is still loading) the header state stays as it is.
        int newState = headerAdapter == null ? headerState : headerAdapter.getHeaderState(group, child);
        boolean stateChanged = headerView != null && headerAdapter != null && newState != headerState;
        if (stateChanged) {
            headerState = newState;
            // The header is moved back to the origin only when the state changes; after that,
            // updateHeaderForPosition moves it.
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        updateHeaderForPosition(group, child);
        updateImageMetrics(zoomRatio);
    }


    private void updateImageMetrics(double ratio) {
        // Runs only once per instance. It needs the image to have a drawable.
        if (minImageHeight != -1 || groupImageView == null) return;
        minImageHeight = groupImageView.getHeight();
        if (minImageHeight <= 0) {
            minImageHeight = defaultMinHeight;
        }
        double drawableWidth = groupImageView.getDrawable().getIntrinsicWidth();
        double actualWidth = groupImageView.getWidth();
        double bitmapRatio = drawableWidth / actualWidth;
        ratio = ratio > 1 ? ratio : 1d;
        // Example: a drawable of 1080×720 shown 540 wide gives bitmapRatio 2 and a fitted height
        // of 360, which ratio 2 turns into a max of 720.
        maxImageHeight = (int) (groupImageView.getDrawable().getIntrinsicHeight() / bitmapRatio * ratio);
    }


    public void setZoomRatio(double ratio) {
        // Has effect only before the first layout that computes maxImageHeight, since
        // updateImageMetrics does not run again after that.
        zoomRatio = ratio;
    }


    public void updateHeaderForPosition(int group, int child) {
        // Does nothing without a header, an adapter, or at least one group; the adapter must also
        // be an ExpandableListAdapter. States 1 and 2 read getChildAt(0), so they need a visible
        // row.
        if (headerView != null && headerAdapter != null && ((ExpandableListAdapter) headerAdapter).getGroupCount() != 0) {
            int state = headerAdapter.getHeaderState(group, child);
            switch (state) {
                case 0: // 头不显示
                    headerVisible = false;
                    break;
                case 1: // 头正常显示
                    // 根据第一个可见项的底部计算头部的位置
                    int firstViewBottom = getChildAt(0).getBottom();
                    int neatHeight = Math.max(firstViewBottom, this.headerHeight);
                    neatHeight = Math.min(DensityUtil.dip2px(getContext(), 160), neatHeight);
                    // The container's height lies between the header height and the first row's
                    // bottom, capped at dip2px of 160, and its top is centred but no lower than
                    // dip2px(16)/2. At a factor of 3 with bottom 600, neatHeight 480 and headerTop
                    // 60 give layout(0, 24, width, 480).
                    int headerTop = (firstViewBottom - neatHeight) / 2;
                    headerTop = Math.max(0, headerTop);
                    int endTop = DensityUtil.dip2px(getContext(), 176 - 160) / 2;
                    endTop = Math.min(endTop, headerTop);
                    Log.d("Scroll", endTop + " " + neatHeight + " " + firstViewBottom + " " + headerHeight);
                    headerContainer.layout(0, endTop, headerContainer.getWidth(), neatHeight);
                    headerVisible = true;
                    break;
                case 2: // 头被推上
                    View firstView = getChildAt(0);
                    int fviewBots = firstView.getBottom();
                    int headerheight = headerView.getHeight();
                    int y;
                    int alpha;
                    if (fviewBots < headerheight) {
                        y = (fviewBots - headerheight);
                        // The header moves up by as much as the first row's bottom falls short of
                        // it, and the alpha fades in step; e.g. header 120, bottom 90 gives y -30
                        // and alpha 191.
                        alpha = 255 * (headerheight + y) / headerheight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    headerAdapter.configureHeader(headerView, group, child, alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth, headerHeight + y);
                    }
                    headerVisible = true;
                    break;
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is not a child, so drawing it after the children is what puts it on top.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Must be implemented by the adapter passed to setAdapter, which must also be an
     * ExpandableListAdapter.
     */
    public interface HeaderAdapter {
        /***
         *
         * @return 头部的状态：0 不显示，1 正常显示，2 被推上
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Called on every update in state 2, with an alpha from 0 to 255 that follows how far the
         * header is pushed up.
         */
        void configureHeader(View header, int groupPosition, int childPosition,
                            int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /***
     * 处理文字和背景图片随滚动的变化
     */
    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        long pos = getExpandableListPosition(first);
        int group = getPackedPositionGroup(pos);
        int child = getPackedPositionChild(pos);

        updateHeaderForPosition(group, child);
        // The header is updated on every scroll, but the image overlay below is handled only while
        // flat item 0 is the first visible row.
        if (first != 0 || headerView == null || groupImageView == null) return;
        View itemView = view.getChildAt(0);
        if (null == itemView) return;
        int itemHeight = groupImageView
                .getHeight();
        // The screen y of the group image's bottom, taking the first row's top as the image's top;
        // e.g. image 400, row top -300 gives 100.
        int headerBottom = itemHeight + itemView.getTop();
        // The overlay shows once the image's bottom is at or above the header image's height.
        if (headerBottom <= headerImageView.getHeight()) {
            if (!bitmapCaptured) {
                groupImageView.setDrawingCacheEnabled(true);
                Bitmap oldBitmap = groupImageView.getDrawingCache();
                if (oldBitmap != null) {
                    int mHeadHeight = headerView.getHeight();
                    Log.d("setParallaxImageView", "mHeaderView.getHeight()=" + mHeadHeight);

                    int mImageHeight = groupImageView.getHeight();
                    Log.d("setParallaxImageView", "mImageView.getHeight()=" + mImageHeight);
                    Log.d("setParallaxImageView","bitmap.getWidth()=" + oldBitmap.getWidth()+ " bitmap.getHeight()=" + oldBitmap.getHeight());
                    // Keeps only the bottom strip of the snapshot that matches the header image's
                    // height; e.g. 400 - 120 crops from row 280. groupTextView must also be set by
                    // then.
                    int top = groupImageView.getHeight()
                            - headerImageView.getHeight();
                    top = top > 0 ? top : 0;
                    parallaxBitmap = Bitmap.createBitmap(oldBitmap, 0, top, oldBitmap.getWidth(),
                            oldBitmap.getHeight() - top);

                    headerImageView.setImageBitmap(parallaxBitmap);
                    headerTextView.setText(groupTextView.getText());
                    bitmapCaptured = true;
                }
            }
            if (!overlayVisible) {
                Log.d("devuser", "我在这里设置的背景颜色");
                headerImageView.setVisibility(View.VISIBLE);
                headerTextView.setTextColor(0xffb3afbb);
                headerTextView.setBackgroundColor(0xfff8f8fa);
                headerContainer.setBackgroundColor(0xff442f5e);
                headerLabel.setTextColor(Color.WHITE);
                overlayVisible = true;
            }
            if (parallaxEnabled) {
                // scale stays between 0 and 1 here; the image alpha is kept at least 0.1, and the
                // label fades the opposite way. For example, 60 of 120 gives 0.5 for both, and 6
                // of 120 gives image 0.1 and label 0.95.
                float scale = headerBottom / ((float) headerImageView.getHeight());
                if (scale < 0) scale = 0;
                Log.d("setParallaxImageView", "alpha=" + scale);
                ImageUtils.setImageAlpha(headerImageView, (float) (scale > 0.1 ? scale : 0.1));
                headerLabel.setAlpha(1.0f - scale);
            }

        } else {
            if (overlayVisible) {
                Log.d("setParallaxImageView", "0x00000000");
                // Below the threshold, the overlay is hidden and turned transparent once, until
                // the image rises again.
                headerImageView.setVisibility(View.INVISIBLE);
                headerTextView.setTextColor(Color.TRANSPARENT);
                headerTextView.setBackgroundColor(Color.TRANSPARENT);
                headerContainer.setBackgroundColor(Color.TRANSPARENT);
                if (parallaxEnabled) {
                    headerLabel.setAlpha(0.0f);
                }
                overlayVisible = false;
            }
        }

    }

    /**
     * The start height is read in the constructor, so it must be built after the target view has
     * been laid out. Example: start 200, target 400, time 0.25 gives 250.
     */
    public class HeaderHeightAnimation extends Animation {
        View targetView;
        int heightDelta;
        int startHeight;
        int targetHeight;

        protected HeaderHeightAnimation(View targetView, int targetHeight) {
            this.targetView = targetView;
            this.targetHeight = targetHeight;
            startHeight = targetView.getHeight();
            heightDelta = this.targetHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight = (int) (targetHeight - heightDelta * (1 - interpolatedTime));
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }
    }


    /**
     * Receives every touch event before the view handles it; nothing it does can consume the
     * event.
     */
    interface TouchInterceptor {
        void interceptTouch(MotionEvent ev);
    }

    /**
     * Returning true suppresses the list's default over-scroll for that call.
     */
    interface OverScrollInterceptor {
        boolean interceptOverScroll(int deltaX, int deltaY, int scrollX, int scrollY,
                                    int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent);
    }
}
