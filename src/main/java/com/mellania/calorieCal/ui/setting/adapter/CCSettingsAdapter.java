/*
 * Supplies a settings list with five rows, each a label string resource and a mipmap icon taken
 * from two parallel arrays by position. getView reuses a row through a holder kept in the view
 * tag, binds text and icon, and then sets the divider's left margin so that every row but the last
 * has an indented divider.
 */
package com.mellania.calorieCal.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.util.DensityUtil;

public class CCSettingsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * names and images are parallel arrays, so index i of each belongs to the same row. They must
     * keep the same length and order, because getCount reads only names.length.
     */
    int[] names = new int[]{R.string.personal_my_target, R.string.personal_data_setting,
            R.string.aboutUs, R.string.feedback, R.string.logout};
    int[] images = new int[]{R.mipmap.personal_target_icon, R.mipmap.personal_data_icon,
            R.mipmap.icon_about_us, R.mipmap.personal_feedback_icon, R.mipmap.icon_logout};

    public CCSettingsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource id stored for the row, not the position itself.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is the same string resource id, so rows keep distinct ids only while their
        // labels differ.
        return names[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SettingViewHolder viewHolder;
        // A recycled view that has no holder tag is treated like a missing view, and a new row is
        // inflated.
        if (view != null && view.getTag() != null)
            viewHolder = (SettingViewHolder) view.getTag();
        else {
            view = View.inflate(mContext, R.layout.item_setting, null);
            viewHolder = new SettingViewHolder();
            viewHolder.settingTv = (TextView) view.findViewById(R.id.tv);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            viewHolder.splitView = view.findViewById(R.id.item_setting_divider);
            view.setTag(viewHolder);
        }
        viewHolder.settingTv.setText(names[position]);
        viewHolder.imageView.setImageResource(images[position]);
        // The margin is set on every bind because a recycled row keeps its old layout params. With
        // five rows, positions 0 to 3 get a 50dp left margin and position 4 gets 0, so only the
        // last divider spans the full width.
        int margin = position < getCount() - 1 ? DensityUtil.dip2px(mContext, 50) : 0;
        // The cast needs the divider's parent in item_setting to be a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.splitView.getLayoutParams();
        layoutParams.setMargins(margin, DensityUtil.dip2px(mContext, 1), 0, 0);
        viewHolder.splitView.setLayoutParams(layoutParams);
        return view;
    }

    class SettingViewHolder {
        private TextView settingTv;
        private ImageView imageView;
        private View splitView;
    }
}
