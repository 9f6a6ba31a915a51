/*
 * Lists exercise brands and opens a brand's detail screen when a row is tapped. Brands come from
 * the constructor, or from the brand manager in initData when none were given. onCreateView
 * inflates the list, adds an empty footer row, fills the list through SportBrandAdapter and wires
 * the click handler. The handler packs the chosen BrandItem into an Intent and starts
 * SportBrandActivity for a result.
 */
package com.mellania.calorieCal.ui.sport.sportfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mellania.calorieCal.ui.sport.SportBrandActivity;
import com.mellania.calorieCal.ui.sport.sportadapter.SportBrandAdapter;

import java.util.List;

/**
 * 运动品牌（如：刷牙、跑步、骑车、健身训练、打乒乓球等等）新增的fragment
 */
public class ExerciseFragment extends BaseFragment {

    private ListView sportbrandlistview;

    /**
     * Backing list shared by the adapter and the click handler; row indexes map straight into it.
     */
    private List<BrandItem> brandList;

    // Used when the system re-creates the fragment; initData then loads the brands itself.
    public ExerciseFragment() {
    }

    public ExerciseFragment(List<BrandItem> brandItems) {
        this.brandList = brandItems;
    }

    @Override
    protected void initData() {
        // A null or empty list passed in falls back to the manager's brands for category 6.
        if(brandList == null || brandList.size() == 0){
            //默认都是运动
            this.brandList = CCBrandManager.defaultManager().activityBrandListOfCategoryById(6);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);

        View layout = inflater.inflate(R.layout.sport_brand_item, container, false);

        this.sportbrandlistview = (ListView) layout.findViewById(R.id.sportbrandlistview);

        View footerView = View.inflate(this.getActivity(),R.layout.sport_null_item,null);

        // Added before setAdapter, because older ListView versions reject a footer added after an
        // adapter is set.
        sportbrandlistview.addFooterView(footerView);

        //设置数据源
        initData();

        //设置点击事件
        sportbrandlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = parent.getPositionForView(view);
                // The footer row sits one past the last brand, so with 3 brands a footer tap gives
                // index 3, fails 3 > 3 and is ignored; -1 means the view was not found in the
                // list.
                if(index != -1 && brandList.size() > index){
                    Intent intent = new Intent(getActivity(),SportBrandActivity.class);
                    BrandItem listData = brandList.get(index);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("list",listData);
                    intent.putExtras(mBundle);
                    // The request code lets whoever receives the result tell it apart from other
                    // requests.
                    mContext.startActivityForResult(intent,BaseBrandActivity.REQUEST_CODE_FOR_BRAND);
                }
            }
        });
        SportBrandAdapter sportBrandAdapter = new SportBrandAdapter(this.getActivity(),brandList);
        sportbrandlistview.setAdapter(sportBrandAdapter);
        return layout;
    }
}
