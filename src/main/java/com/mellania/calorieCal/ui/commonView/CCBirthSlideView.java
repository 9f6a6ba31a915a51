/*
 * Birth-year slider that reuses the weight slider and changes only its fixed title and how the
 * value is shown.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.util.AttributeSet;

public class CCBirthSlideView extends CCWeightSlideView {

    public CCBirthSlideView(Context context) {
        this(context, null);
    }

    public CCBirthSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCBirthSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getTitle() {
        return "出生年份";
    }

    @Override
    public String getValueString() {
        // The int cast truncates toward zero, so a value of 1990.7 shows as "1990", with no unit.
        return String.valueOf((int) getValue());
    }
}
