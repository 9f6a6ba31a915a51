/*
 * Lists the user's custom activities from CCActivityManager on the same screen structure as the
 * custom-food page. It reuses that page's empty-state and list layouts and its button ids, and it
 * retitles the header. A single child of the container is swapped between the empty-state view,
 * the list view and the sport entry form. The add and finish buttons toggle each other's
 * visibility on each swap. Finish checks the three form fields, stores the sport in the user's
 * database and its list, and restores the list view.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.mellania.calorieCal.models.logic.foodActivity.CustomActivityItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;

import java.util.Date;
import java.util.List;

public class CustomSportActivity extends BasePushActivity {
    private ImageButton                finishaddcustomsport;
    private ListView                   customlistview;
    private EditText                   customsportname;
    private EditText                   customsporttime;
    private EditText                   customsportenergy;
    private String                     sportname;
    private String                     sporttime;
    private String                     sportenergy;
    private List<CustomActivityItem>   customActivityItemList;

    /**
     * Checks name, time and energy in that order and returns false at the first empty value, after
     * a short toast. It returns true only when all three are non-empty. The toast texts are the
     * same ones used by the food screen.
     */
    public boolean isStored(String customsportname,String customsporttime, String customsportenergy) {
        if (TextUtils.isEmpty(customsportname)) {
            Toast.makeText(CustomSportActivity.this, "请输入要添加的食物", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(customsporttime)) {
            Toast.makeText(CustomSportActivity.this, "输入添加食物的重量", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(customsportenergy)) {
            Toast.makeText(CustomSportActivity.this, "请输入要添加的能量", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sport);

        ImageButton returnhome = (ImageButton) findViewById(R.id.returnhome);
        returnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The container holds one child at a time, and both handlers below swap whatever sits at
        // index 0.
        final LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Only the form is sport-specific. The empty-state and list children are inflated from the
        // food layouts, once and without a parent, so they can be re-added after removal.
        View addchild = View.inflate(CustomSportActivity.this, R.layout.customsport_add_child, null);
        View nonchild = View.inflate(CustomSportActivity.this,R.layout.customfood_non_child,null);
        View llfinish = View.inflate(CustomSportActivity.this,R.layout.customfood_finish_child,null);
        customlistview = (ListView)llfinish.findViewById(R.id.customlistview);
        // The finish button lives in the activity layout under the food screen's id. The same
        // applies to the add button further down.
        finishaddcustomsport = (ImageButton) findViewById(R.id.finishaddcustomfood);

        TextView title = (TextView)findViewById(R.id.titlesetting);
        // The header text view is shared with other screens, so the title is set in code here.
        title.setText("自定义运动");

        customsportname = (EditText)addchild.findViewById(R.id.customsportname);
        customsporttime = (EditText)addchild.findViewById(R.id.customsporttime);
        customsportenergy = (EditText)addchild.findViewById(R.id.customsportenergy);

        // The adapter is a local variable captured by the list view. It is attached here when the
        // activity list is non-empty at creation, else when finish first shows the list.
        final CustomSportAdapter adapter = new CustomSportAdapter();
        customActivityItemList = CCActivityManager.defaultManager().customActivities();
        if (customActivityItemList.size() == 0){
            container.addView(nonchild);
        }
        else {
            container.addView(llfinish);
            customlistview.setAdapter(adapter);
        }
        final ImageButton addcustomsport = (ImageButton) findViewById(R.id.addcustomfood);
        addcustomsport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the empty-state or list child with the form. Hiding the add button
                // right after prevents adding the form while it is already attached, which would
                // throw.
                container.removeView(container.getChildAt(0));
                container.addView(addchild);
                container.invalidate();
                finishaddcustomsport.setVisibility(View.VISIBLE);
                addcustomsport.setVisibility(View.GONE);
            }
        });
        finishaddcustomsport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The fields are read before the form is detached.
               sportname = customsportname.getText().toString();
               sporttime = customsporttime.getText().toString();
               sportenergy = customsportenergy.getText().toString();
               // An empty field keeps the form open; otherwise the sport is stored with the MET
               // that burns the entered kilocalories in those minutes at today's BMR, so that
               // energyWithMinate gives them back in kilojoules, and shown as the list's last row.
               if (!isStored(sportname, sporttime, sportenergy)) {
                   return;
               }
               CustomActivityItem sport = new CustomActivityItem();
               sport.setName(sportname);
               sport.setActivityIcon("");
               sport.setMet((float) (CCEnergyUnitHelper.getInstance().convertValueFromKilocalorieToUnit(Double.valueOf(sportenergy),
                       CCEnergyUnitHelper.UNIT_KILOJOULE) * 24 * 60 / (CCUserManager.defaultManager().BMROnDate(new Date()) * Double.valueOf(sporttime))));
               if (CCUserManager.defaultManager().getDbContext().add(sport)) {
                   customActivityItemList.add(sport);
               }
               // Restores the list child whatever the starting state was, then shows the add
               // button again and hides finish.
               container.removeView(container.getChildAt(0));
               container.addView(llfinish);
               customlistview.setAdapter(adapter);
               container.invalidate();
                finishaddcustomsport.setVisibility(View.GONE);
                addcustomsport.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Holds the row's TextView so a reused row does not repeat findViewById.
     */
    class CustomViewHolder{
        public TextView customfoodtv;
    }
    class CustomSportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count equals the activity list size, so an empty list produces no rows.
            return customActivityItemList.size();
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
            return position == customActivityItemList.size() - 1 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CustomViewHolder customViewHolder;
            // Only a convertView that has a holder tag is reused. Otherwise the last position
            // (size - 1) is inflated from item_custom_food_all and earlier positions from
            // item_custom_food. A reused row comes from a row of the same kind (getItemViewType).
            if (convertView != null && convertView.getTag() != null){
                view = convertView;
                customViewHolder = (CustomViewHolder) convertView.getTag();
            }
            else {
                if(position == customActivityItemList.size() - 1){
                    view = View.inflate(CustomSportActivity.this,R.layout.item_custom_food_all,null);
                }else {
                    view = View.inflate(CustomSportActivity.this,R.layout.item_custom_food,null);
                }
                customViewHolder = new CustomViewHolder();
                customViewHolder.customfoodtv = (TextView)view.findViewById(R.id.itemcustomfoodname);
                view.setTag(customViewHolder);
            }
            // Shows only each activity's name, written into the TextView with id
            // itemcustomfoodname taken from the food row layouts.
            customViewHolder.customfoodtv.setText(customActivityItemList.get(position).getName());
            return view;
        }
    }
}
