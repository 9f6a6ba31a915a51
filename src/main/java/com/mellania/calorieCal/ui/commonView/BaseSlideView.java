/*
 * Abstract base for custom slider views: it only forwards the three standard View constructors and
 * makes subclasses report their current numeric value through getValue.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseSlideView extends View {

    public BaseSlideView(Context context) {
        super(context);
    }

    public BaseSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract float getValue();
}
