/*
 * Shows a list of brands and opens BrandActivity for the one tapped. The brand list is either
 * handed to the constructor or, when none was given or it is empty, loaded from CCBrandManager for
 * category 17 inside onCreateView, before the adapter is built over it. The tapped brand travels
 * to BrandActivity as a serializable extra named "list", and that activity is started for a result
 * with BaseBrandActivity.REQUEST_CODE_FOR_BRAND.
 */
package com.mellania.calorieCal.ui.food.foodfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.service.data.CCBrandManager;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.base.BaseFragment;
import com.mellania.calorieCal.ui.food.BrandActivity;
import com.mellania.calorieCal.ui.food.foodadapter.BrandAdapter;

import java.util.List;

public class BrandFragment extends BaseFragment {
    private ListView brandlistview;
    private List<BrandItem> brandList;

	// Used when the system re-creates the fragment; initData then loads the brands itself.
	public BrandFragment() {
	}

	public BrandFragment(List<BrandItem> list) {
		this.brandList = list;
	}
	/**
	 * Runs from onCreateView before the adapter is created, so the adapter is built over the
	 * loaded list.
	 */
	@Override
	protected void initData() {
        if(brandList == null || brandList.size() == 0) {
            brandList = CCBrandManager.defaultManager().foodBrandListOfCategoryById(17);
        }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.item17, container, false);
		initData();
		brandlistview = (ListView) view.findViewById(R.id.brandlistview);

		// The empty footer row is added before setAdapter, an order that older Android versions
		// require for addFooterView.
		View footer = View.inflate(getActivity(), R.layout.null_item, null);
		brandlistview.addFooterView(footer);

		brandlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is recomputed from the tapped view; -1, or a position at or past
				// the brand count such as the footer's, is ignored.
				int brandpos = parent.getPositionForView(view);
				if ((brandpos != -1) && (brandList.size() > brandpos)) {
                    BrandItem item = brandList.get(brandpos);
                    Intent intent = new Intent(getActivity(), BrandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", item);
                    intent.putExtras(bundle);
                    mContext.startActivityForResult(intent, BaseBrandActivity.REQUEST_CODE_FOR_BRAND);
				}
			}
		});
		BrandAdapter adapter = new BrandAdapter(getContext(), brandList);
		brandlistview.setAdapter(adapter);
		return view;
	}
}
