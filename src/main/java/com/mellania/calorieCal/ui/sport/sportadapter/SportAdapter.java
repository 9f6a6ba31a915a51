/*
 * Lists activities, each with its icon, its name and the energy burned in 30 minutes. getView
 * inflates a new row on every call and uses a separate divider layout for the last item. It then
 * fills a new ViewHolder from the item at that position, with the hourly energy taken from
 * CCActivityManager.
 */
package com.mellania.calorieCal.ui.sport.sportadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.ActivityItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.ImageUtils;

import java.util.Date;
import java.util.List;

public class SportAdapter extends BaseAdapter {
  private List<ActivityItem> mList;
  private Context mContext;

  public SportAdapter(List<ActivityItem> mList, Context mContext) {
    this.mList = mList;
    this.mContext = mContext;
  }


  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public Object getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every item reports the same id, 0.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView != null) {
      convertView.getTag();
    }
    // Positions before the last use sport_item and the last uses sportalldivider_item; both
    // layouts must contain the three ids looked up below.
    if(position<mList.size()-1) {
      convertView = View.inflate(mContext, R.layout.sport_item, null);
    }else if(position==mList.size()-1){
      convertView = View.inflate(mContext, R.layout.sportalldivider_item, null);
    }
      ViewHolder holder = new ViewHolder();
      holder.fIcon =(ImageView) convertView.findViewById(R.id.sporticon);
      holder.fName = (TextView) convertView.findViewById(R.id.sport_tv_tagname);
      holder.fUnit = (TextView) convertView.findViewById(R.id.sport_tv_unit);
      convertView.setTag(holder);

      ImageUtils.setImageResource(holder.fIcon,mList.get(position).getActivityIcon(),
          R.mipmap.icon_default_activity);

      holder.fName.setText(mList.get(position).getName());
      //查询单位运动的热量消耗
      int hourEnergy = CCActivityManager.defaultManager().energyPerHour(mList.get(position), new Date());
      // Half the hourly energy gives the 30-minute figure, and integer division truncates, so 301
      // per hour shows as 150.
      String energy =CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(hourEnergy/2,false,true);
      holder.fUnit.setText(energy+"/30"+ convertView.getContext().getString(R.string.unit_minute));
    return convertView;
  }

  class ViewHolder {
    private ImageView fIcon;
    private TextView fName;
    private TextView fUnit;
  }
}
