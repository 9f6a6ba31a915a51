/*
 * Scroll callback of HomeScrollview (it came with the view from the older ui.homepage package).
 */
package com.mellania.calorieCal.ui.home.view;

public interface ScrollViewListener {
    void onScrollChanged(HomeScrollview scrollView, int x, int y, int oldx, int oldy);
}
