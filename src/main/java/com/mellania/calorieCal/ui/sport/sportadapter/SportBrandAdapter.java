/*
 * Shows each brand as a row with an icon and a name, reusing recycled views through a
 * BrandViewHolder stored in the view's tag.
 */
package com.mellania.calorieCal.ui.sport.sportadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.util.ImageUtils;

import java.util.List;

/**
 * 运动品牌列表adapter
 */
public class SportBrandAdapter extends BaseAdapter {
  private Context mContext;
  private List<BrandItem> mList;

  public SportBrandAdapter(Context context, List<BrandItem> mList) {
    this.mContext = context;
    this.mList = mList;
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
    // The position doubles as the id, so ids change whenever the list changes order or size.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    BrandViewHolder holder;
    // A view with no tag is inflated fresh, so the cast below only runs on a view that already
    // carries a holder.
    if (view == null || view.getTag() == null) {
      view = View.inflate(mContext, R.layout.item_sport_brand, null);
      holder = new BrandViewHolder();
      holder.brandImageView = (ImageView) view.findViewById(R.id.sportbrandimage);
      holder.brandTextView = (TextView) view.findViewById(R.id.sportbrandname);
      view.setTag(holder);
    } else {
      holder = (BrandViewHolder) view.getTag();
    }

    // Icon and name are set on every call because a recycled view still shows the previous brand's
    // data.
    ImageUtils.setImageResource(holder.brandImageView, mList.get(position).getIcon());
    holder.brandTextView.setText(mList.get(position).getName());
    return view;
  }

  class BrandViewHolder {
    public ImageView brandImageView;
    public TextView brandTextView;
  }
}
