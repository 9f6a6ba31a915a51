/*
 * Backs a list of brands in which each row shows a brand's name and its icon, fetched by url
 * through Universal Image Loader and drawn with rounded corners. getView reuses inflated rows
 * through a holder kept as the view tag. The holder also records the url last requested for that
 * row, so the asynchronous load callback can tell whether its bitmap still belongs to the row.
 */
package com.mellania.calorieCal.ui.food.foodadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.util.DensityUtil;
import com.mellania.calorieCal.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private Context mContext;
    private List<BrandItem> mList;

    public BrandAdapter(Context context, List<BrandItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return this.mList.size();
    }

    public Object getItem(int position) {
        return this.mList.get(position);
    }

    /**
     * Brands carry no id here, so the position doubles as the row id; for example, the third row
     * has id 2.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        final BrandViewHolder brandViewHolder;
        // A fresh row is inflated when there is nothing to recycle or the recycled view has no
        // holder tag; otherwise the holder supplies both child views without another findViewById.
        if (view == null || view.getTag() == null) {
            view = View.inflate(this.mContext, R.layout.item_brand, null);
            brandViewHolder = new BrandViewHolder();
            brandViewHolder.brandTextView = (TextView) view.findViewById(R.id.brandname);
            brandViewHolder.brandImageView = (ImageView) view.findViewById(R.id.brandimage);
            view.setTag(brandViewHolder);
        } else {
            brandViewHolder = (BrandViewHolder) view.getTag();
        }
        // The load finishes asynchronously; the holder remembers the row's current icon url, so a
        // load that ends after the row was reused for another brand is dropped.
        brandViewHolder.iconUrl = this.mList.get(position).getIconUrl();
        ImageLoader.getInstance().loadImage(brandViewHolder.iconUrl, new ImageLoadingListener() {
            // Cancelled, failed and started events do nothing; only a completed load touches the
            // row.
            public void onLoadingCancelled(String imageUri, View view) {
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (!TextUtils.equals(imageUri, brandViewHolder.iconUrl)) {
                    return;
                }
                // The bitmap is cut with a 15 dp corner radius converted to pixels for the screen
                // density, e.g. 45 px at density 3.0.
                brandViewHolder.brandImageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, DensityUtil.dip2px(BrandAdapter.this.mContext, 15.0f)));
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            public void onLoadingStarted(String imageUri, View view) {
            }
        });
        brandViewHolder.brandTextView.setText(this.mList.get(position).getName());
        return view;
    }

    /**
     * Per-row cache of the two child views plus the icon url the row last asked for; it lives in
     * the view tag, so every load started for that recycled row reads the same instance.
     */
    class BrandViewHolder {
        public ImageView brandImageView;
        public String iconUrl;
        public TextView brandTextView;

        BrandViewHolder() {
        }
    }
}
