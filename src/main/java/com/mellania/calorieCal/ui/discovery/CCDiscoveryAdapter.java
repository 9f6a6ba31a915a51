/*
 * Binds discovery card items to grid cells in one of two layouts chosen by the constructor's type.
 * Type 0 gives fixed-size cells for a single horizontal row and pads the first and last cells; any
 * other type splits the display width into two columns and varies cell height by position. The
 * constructor precomputes the sizes that getView applies to every cell, new or recycled, and
 * getView fills the subtitle according to the item's exact runtime class. The adapter is also its
 * grid's item click listener.
 */
package com.mellania.calorieCal.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.discovery.CCDiscoveryCardItem;
import com.mellania.calorieCal.models.discovery.CCFoodstuffCardItem;
import com.mellania.calorieCal.models.discovery.CCRecipeCardItem;
import com.mellania.calorieCal.util.DensityUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class CCDiscoveryAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    /**
     * 0 selects the one-row layout; every other value selects the two-column layout.
     */
    private int mType;
    /**
     * In the two-column layout only x is read, as the column width.
     */
    private Point size;
    private int padding;
    private int paddingText;
    /**
     * Set only in the two-column layout and left at 0 otherwise; it is added to the image height
     * to give the cell height.
     */
    private int heightOfTextContainer;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click only logs the item's name.
        CCDiscoveryCardItem item = (CCDiscoveryCardItem)getItem(position);
        Log.d("ItemClick", item.name);
    }

    /**
     * Caches the child views once per inflated cell, stored as the cell's tag so recycled cells
     * skip the lookups.
     */
    class ViewHolder {
        private LinearLayout llTextContainer;
        private TextView tvTitle;
        private TextView tvSubtitle;
        private SmartImageView imageView;
    }

    public CCDiscoveryAdapter(Context context, ArrayList cardItems, int type) {
        super(context, R.layout.view_discovery_card_item, cardItems);
        mInflater = LayoutInflater.from(context);
        mType = type;
        if(mType == 0) {
            size = new Point(DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 185));
            padding = DensityUtil.dip2px(getContext(), 15);
            paddingText = 0;
        } else {
            //Calculate imageView
            Display display = ((Activity)getContext()).getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getSize(size);
            int margin = 15;
            padding = DensityUtil.dip2px(context, margin);
            // Two columns share what is left after three paddings (both edges and the gap): a 1080
            // px display with 45 px padding gives (1080 - 135) / 2 = 472 px per column.
            size.x = (size.x - padding * 3) / 2;
            heightOfTextContainer = DensityUtil.dip2px(context, 50);
            paddingText = DensityUtil.dip2px(getContext(), 6);
        }
    }

    /**
     * Derives an image height from the column width, truncated: a 472 px column gives 472 / 1.52 =
     * 310 px when vertical, otherwise 472 / 0.95 = 496 px, or 472 / 0.71 = 664 px with the
     * collection button.
     */
    private int calculateImageViewWithCollectionFlag(boolean hasCollectionButton, boolean isVertical) {
        if(isVertical)
            return (int) (size.x / 1.52);
        else {
            return (int) (size.x / (hasCollectionButton ? 0.71 : 0.95));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CCDiscoveryCardItem cardItem = (CCDiscoveryCardItem)getItem(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            // Inflated without a parent, so the cell's size comes only from the layout params set
            // below on every call.
            convertView = mInflater.inflate(R.layout.view_discovery_card_item, null);
            viewHolder = new ViewHolder();
            viewHolder.llTextContainer = (LinearLayout) convertView.findViewById(R.id.recipe_card_text_container);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.recipe_card_title);
            viewHolder.tvSubtitle = (TextView) convertView.findViewById(R.id.recipe_card_subtitle);
            viewHolder.imageView = (SmartImageView) convertView.findViewById(R.id.recipe_card_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        //setParams
        if(mType == 0) {
            int width = size.x;
            int paddingLeft = 0;
            int paddingRight = 0;
            // Padding is set on every call, so a recycled edge cell loses it at an inner position;
            // with a single item only the first-position branch applies.
            if(position == 0) {
                paddingLeft = padding;
                width += padding;
            }
            else if(getCount() == position + 1) {
                paddingRight = padding;
                width += padding;
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, size.y));
            convertView.setPadding(paddingLeft, 0, paddingRight, 0);
        } else {
            // Only position 1 gets the shorter vertical image, and the collection flag is false.
            int height = calculateImageViewWithCollectionFlag(false, position == 1)
                    + heightOfTextContainer;
            convertView.setLayoutParams(new AbsListView.LayoutParams(size.x, height));
        }
        //setTextContainerPadding
        viewHolder.llTextContainer.setPadding(paddingText, paddingText, paddingText, paddingText);

        //setFormatAccordClass
        viewHolder.imageView.setImageUrl(cardItem.coverURL);
        viewHolder.tvTitle.setText(cardItem.name);
        // Matched by exact class, not instanceof; an item of any other class leaves the subtitle
        // text as it was.
        if(cardItem.getClass().equals(CCRecipeCardItem.class)) {
            CCRecipeCardItem recipeItem = (CCRecipeCardItem)cardItem;
            viewHolder.tvSubtitle.setText(recipeItem.energy + getContext().getString(R.string.unit_calorie) + "/份");
        } else {
            if(cardItem.getClass().equals(CCFoodstuffCardItem.class)) {
                CCFoodstuffCardItem foodstuffCardItem = (CCFoodstuffCardItem)cardItem;
                viewHolder.tvSubtitle.setText(foodstuffCardItem.introduce);
            }
        }
        return convertView;
    }
}
