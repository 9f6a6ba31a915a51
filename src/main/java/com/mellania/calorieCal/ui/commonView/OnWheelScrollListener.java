package com.mellania.calorieCal.ui.commonView;

/**
 * Values are reported in the display units the view returns from getValue.
 */
public interface OnWheelScrollListener {
    /**
     * @param wheel slide view object
     * @param start 变化前的值
     * @param end 变化后的值
     */
    void onChanged(BaseSlideView wheel, float start, float end);

    /**
     * @param wheel slide view object
     */
    void onScrollingStarted(BaseSlideView wheel);

    /**
     * @param wheel slide view object
     */
    void onScrollingFinished(BaseSlideView wheel);
}
