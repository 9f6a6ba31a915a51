/*
 * Lists every brand from the repository, read once per onCreateView; each row shows only the
 * brand's name. A tap builds a BrandItem from the brand and starts BrandActivity through the host
 * activity with BaseBrandActivity.REQUEST_CODE_FOR_BRAND, so any result goes to that activity.
 */
package com.mellania.calorieCal.ui.addfood.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.BrandBean;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.ui.addfood.BrandActivity;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.base.CategoryPage;

import java.util.List;

/**
 * The last category page, the brands: tapping a brand opens the older brand screen with its foods
 * (the brand goes as a BrandItem under "list", as its base screen reads it).
 */
public class SpecialFoodPage extends CategoryPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basefragmentitem, container, false);
        final List<BrandBean> brands = ((IcalorieApplication) getActivity().getApplication())
                .getRepository().getBrands();
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return brands.size();
            }

            @Override
            public Object getItem(int position) {
                return brands.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is only relabelled; a new one is inflated with no parent.
                View row = convertView != null ? convertView : View.inflate(getActivity(), R.layout.item_brand, null);
                ((TextView) row.findViewById(R.id.brandname)).setText(brands.get(position).name);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BrandBean brand = brands.get(position);
                // Only brandId, name and icon are copied over, so no other BrandBean field reaches
                // the brand screen.
                BrandItem item = new BrandItem();
                item.setBrandId(brand.brandId);
                item.setName(brand.name);
                item.setIcon(brand.icon);
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                intent.putExtra("list", item);
                // Started from the activity rather than Fragment.startActivityForResult, so the
                // activity's onActivityResult receives the request code unchanged instead of this
                // fragment.
                getActivity().startActivityForResult(intent, BaseBrandActivity.REQUEST_CODE_FOR_BRAND);
            }
        });
        return view;
    }
}
