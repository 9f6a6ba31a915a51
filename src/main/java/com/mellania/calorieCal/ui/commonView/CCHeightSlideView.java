/*
 * Height slider that reuses the weight slider, with a default title and a centimetre display.
 */
package com.mellania.calorieCal.ui.commonView;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class CCHeightSlideView extends CCWeightSlideView {

    public CCHeightSlideView(Context context) {
        this(context, null);
    }

    public CCHeightSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCHeightSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getTitle() {
        // The default is applied only when no title is set yet, so a title already stored in
        // mTitle is kept.
        if (mTitle == null) {
            mTitle = "身高";
        }
        return mTitle;
    }

    @Override
    public String getValueString() {
        // At most one decimal digit is shown and a zero fraction is dropped: 172.0 gives "172cm"
        // and 165.5 gives "165.5cm".
        DecimalFormat df = new DecimalFormat("#0.#");
        return df.format(getValue()) + "cm";
    }
}
