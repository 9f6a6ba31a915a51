/*
 * View built from XML attributes that inflates the baseitem layout and stores its icon, tag name
 * and unit views. Each instance keeps its own references.
 */
package com.mellania.calorieCal.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;

public class BaseItem extends View {
    public ImageView icon ;
    public TextView tagname = null;
    public TextView unit = null;
    public BaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }
    private void initView() {
        View v = View.inflate(getContext(), R.layout.baseitem, null);
       icon = (ImageView)v.findViewById(R.id.icon);
       tagname = (TextView) v.findViewById(R.id.tv_tagname);
        unit = (TextView) v.findViewById(R.id.tv_unit);
    }
}
