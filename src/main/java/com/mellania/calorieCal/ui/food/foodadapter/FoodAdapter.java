/*
 * Backs a plain list of foods, showing each food's name and its energy per 100 of its default
 * unit, formatted in the user's current energy unit. getView inflates one layout for every food
 * but the last and another layout for the last one, and keeps the child views in a holder set as
 * the view tag. Row ids are the foods' own ids, not positions.
 */
package com.mellania.calorieCal.ui.food.foodadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.FoodItem;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;

import java.util.List;

public class FoodAdapter extends BaseAdapter {
    private Context mContext;
    private List<FoodItem> mList;

    class ViewHolder {
        private ImageView fIcon;
        private TextView fName;
        private TextView fUnit;

        ViewHolder() {
        }
    }

    public FoodAdapter(List<FoodItem> list, Context context) {
        this(list, context, 0);
    }

    /**
     * The int argument is not read; both constructors end here and keep a reference to the
     * caller's list.
     */
    public FoodAdapter(List<FoodItem> list, Context context, int unused) {
        this.mList = list;
        this.mContext = context;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    /**
     * Returns the food's own id, which ListView passes as the id argument to item click listeners.
     */
    public long getItemId(int position) {
        return this.mList.get(position).getFoodId();
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null || view.getTag() == null) {
            // The last item uses a layout with a full-width divider
            if (position < this.mList.size() - 1) {
                view = View.inflate(this.mContext, R.layout.food_item, null);
            } else if (position == this.mList.size() - 1) {
                view = View.inflate(this.mContext, R.layout.alldivider_item, null);
            } else if (position == this.mList.size()) {
                // A position equal to the list size gets a bare layout returned at once, with no
                // holder and no text.
                return View.inflate(this.mContext, R.layout.null_item, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.fName = (TextView) view.findViewById(R.id.tv_tagname);
            viewHolder.fUnit = (TextView) view.findViewById(R.id.tv_unit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FoodItem foodItem = (FoodItem) getItem(position);
        viewHolder.fName.setText(foodItem.getName());
        // The text is the formatted energy, then "/100", then the default unit name; a unit name
        // of g, for instance, gives the energy string followed by "/100g".
        viewHolder.fUnit.setText(CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(foodItem.getEnergyPerUnit().floatValue(), true, true) + "/100" + foodItem.getDefaultUnitName());
        return view;
    }
}
