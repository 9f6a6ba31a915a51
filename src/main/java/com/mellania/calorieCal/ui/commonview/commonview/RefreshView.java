/*
 * A ListView made from XML through its two-argument constructor, which sets up scroll behaviour
 * first and the refresh header second.
 */
package com.mellania.calorieCal.ui.commonview.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshView extends ListView {
    public RefreshView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScrollBehavior();
        initRefreshHeader();
    }

    private void initRefreshHeader() {
    }

    private void initScrollBehavior() {

    }


}
