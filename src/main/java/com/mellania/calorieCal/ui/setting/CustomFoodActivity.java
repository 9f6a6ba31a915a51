/*
 * Lists the user's custom foods from CCFoodManager and swaps the single child of the container
 * layout between three views inflated once in onCreate: an empty-state view, the list view, and an
 * entry form. The add button replaces the current child with the form and shows the finish button.
 * The finish button reads the three fields, stores the food in the user's database and its list,
 * and puts the list view back. The adapter reads the list reference obtained in onCreate, so rows
 * come from whatever that list holds when the ListView asks for them.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.CustomFoodItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCFoodManager;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.ui.setting.settingview.CustomUnitView;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;

import java.util.List;

public class CustomFoodActivity extends BasePushActivity {
    private ImageButton            finishaddcustomfood;
    private ListView               customlistview;
    private EditText               customfoodname;
    private EditText               customfoodunit;
    private EditText               customfoodenergy;
    private String                 foodname;
    private String                 foodunit;
    private String                 foodenergy;
    private CustomFoodAdapter      adapter;
    private List<CustomFoodItem>   customfoodaddlist;

    /**
     * Checks name, then unit, then energy, and stops at the first empty one. TextUtils.isEmpty
     * treats null and "" alike. It shows a short toast naming that field and returns false, and
     * returns true only when all three have text.
     */
    public boolean isStored(String customfoodname, String customfoodunit, String customfoodenergy) {
        if (TextUtils.isEmpty(customfoodname)) {
            Toast.makeText(CustomFoodActivity.this, "请输入要添加的食物", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(customfoodunit)) {
            Toast.makeText(CustomFoodActivity.this, "输入添加食物的重量", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(customfoodenergy)) {
            Toast.makeText(CustomFoodActivity.this, "请输入要添加的能量", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_food);

        ImageButton returnhome = (ImageButton) findViewById(R.id.returnhome);
        returnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The container is meant to hold one child at a time. Both click handlers depend on this,
        // because each removes the child at index 0 before adding the next view.
        final LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // All three children are inflated with no parent, so they can be detached and re-added to
        // the container repeatedly. The EditTexts and ListView looked up inside them stay the same
        // objects across every swap.
        View addchild = View.inflate(CustomFoodActivity.this, R.layout.customfood_add_child, null);
        View nonchild = View.inflate(CustomFoodActivity.this,R.layout.customfood_non_child,null);
        View llfinish = View.inflate(CustomFoodActivity.this,R.layout.customfood_finish_child,null);
        customlistview = (ListView)llfinish.findViewById(R.id.customlistview);
        // Unlike the fields below, the finish button is looked up in the activity layout rather
        // than in the form child.
        finishaddcustomfood = (ImageButton) findViewById(R.id.finishaddcustomfood);
        customfoodname = (EditText)addchild.findViewById(R.id.customfoodname);
        customfoodunit = (EditText)addchild.findViewById(R.id.customfoodunit);
        customfoodenergy = (EditText)addchild.findViewById(R.id.customfoodenergy);
        final CustomUnitView customunitview2 = (CustomUnitView)addchild.findViewById(R.id.customunitview2);
        // Both unit switches get their background and slider images and are put in the true state
        // before the form is ever shown.
        customunitview2.setSwitchImage(R.mipmap.gandml,R.mipmap.slide_icon);
        customunitview2.setState(true);
        final CustomUnitView customunitview3 = (CustomUnitView)addchild.findViewById(R.id.customunitview3);
        customunitview3.setSwitchImage(R.mipmap.slide_backgroundunit,R.mipmap.slide_icon);
        customunitview3.setState(true);

        adapter = new CustomFoodAdapter();
        customfoodaddlist = CCFoodManager.defaultManager().customFoods();
        // An empty list selects the empty-state child, while any entries select the list child and
        // attach the adapter.
        if (customfoodaddlist.size() == 0){
            container.addView(nonchild);
        }
        else {
            container.addView(llfinish);
            customlistview.setAdapter(adapter);
        }
        final ImageButton addcustomfood = (ImageButton) findViewById(R.id.addcustomfood);
        addcustomfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("janedoe","删除了吗");
                // Removes whichever child is current, empty-state or list, and adds the form.
                // Adding the form while it already has a parent would throw, so hiding the add
                // button below keeps it from being pressed twice in a row.
                container.removeView(container.getChildAt(0));
                container.addView(addchild);
                container.invalidate();
                finishaddcustomfood.setVisibility(View.VISIBLE);
                addcustomfood.setVisibility(View.GONE);
            }
        });

        finishaddcustomfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the form is detached.
                foodname = customfoodname.getText().toString();
                foodunit = customfoodunit.getText().toString();
                foodenergy = customfoodenergy.getText().toString();
                // An empty field keeps the form open; otherwise the food is stored with its energy
                // in kilojoules per 100 of the weight, as library foods are, e.g. 200 kcal for 50 g
                // gives 1673.6, and shown as the list's last row.
                if (!isStored(foodname, foodunit, foodenergy)) {
                    return;
                }
                CustomFoodItem food = new CustomFoodItem();
                food.setName(foodname);
                food.setEnergyPerUnit((float) (CCEnergyUnitHelper.getInstance().convertValueFromKilocalorieToUnit(
                        Double.valueOf(foodenergy), CCEnergyUnitHelper.UNIT_KILOJOULE) * 100 / Double.valueOf(foodunit)));
                if (CCUserManager.defaultManager().getDbContext().add(food)) {
                    customfoodaddlist.add(food);
                }
                // Swaps the form out for the list child even if the screen started with the
                // empty-state view, which had no adapter attached yet. The two buttons then flip
                // back so that only add is visible.
                container.removeView(container.getChildAt(0));
                container.addView(llfinish);
                customlistview.setAdapter(adapter);
                container.invalidate();
                finishaddcustomfood.setVisibility(View.GONE);
                addcustomfood.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Caches the row's TextView in the row's tag so a reused row skips findViewById.
     */
    class CustomViewHolder{
        public TextView customfoodtv;
    }

    class CustomFoodAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count tracks the list size directly, so zero items means no rows are
            // requested.
            return customfoodaddlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row has its own layout, so the list reuses rows only within each kind.
            return position == customfoodaddlist.size() - 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CustomViewHolder customViewHolder;
            // A convertView is reused only when it carries a holder tag, and otherwise a new row
            // is inflated. The last position gets item_custom_food_all and the others get
            // item_custom_food; with 3 items, index 2 is the last. A reused row comes from a row of
            // the same kind (getItemViewType), so it already has the right layout.
            if (convertView != null && convertView.getTag() != null){
                view = convertView;
                customViewHolder = (CustomViewHolder) convertView.getTag();
            }
            else {
                if(position == customfoodaddlist.size() - 1){
                    view = View.inflate(CustomFoodActivity.this,R.layout.item_custom_food_all,null);
                }else {
                    view = View.inflate(CustomFoodActivity.this,R.layout.item_custom_food,null);
                }
                customViewHolder = new CustomViewHolder();
                customViewHolder.customfoodtv = (TextView)view.findViewById(R.id.itemcustomfoodname);
                view.setTag(customViewHolder);
            }
            // Binds only the item name. Both row layouts need a TextView with id
            // itemcustomfoodname, or the holder's field is null here.
            customViewHolder.customfoodtv.setText(customfoodaddlist.get(position).getName());
            return view;
        }
    }
}
