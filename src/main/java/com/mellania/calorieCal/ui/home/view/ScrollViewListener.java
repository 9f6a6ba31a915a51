/*
 * Scroll callback of HomeScrollview.
 */
package com.mellania.calorieCal.ui.home.view;

public interface ScrollViewListener {
    void onScrollChanged(HomeScrollview scrollView, int x, int y, int oldx, int oldy);
}
