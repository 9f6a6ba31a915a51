/*
 * Lists one category's foods, read from the application's repository each time the view is
 * created. Rows are built by SearchActivity.foodRow, and a tap hands the food to the host's add
 * panel, so the page must be hosted by a SearchActivity or the cast throws.
 */
package com.mellania.calorieCal.ui.addfood.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.addfood.SearchActivity;
import com.mellania.calorieCal.ui.base.CategoryPage;

import java.util.List;

/**
 * The foods of one library category; tapping one opens the screen's add panel for it.
 */
public class CategoryFoodPage extends CategoryPage {
    private int categoryId;

    /**
     * This constructor leaves categoryId at 0. A page the system recreates through it gets no
     * category back, since the id is a plain field and is not kept in the fragment's arguments.
     */
    public CategoryFoodPage() {
    }

    public CategoryFoodPage(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basefragmentitem, container, false);
        // The final list is captured by both the adapter and the click listener below, so a row
        // position maps to the same food in each.
        final List<FoodBean> foods = ((IcalorieApplication) getActivity().getApplication())
                .getRepository().getFoodsByCategory(categoryId);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return foods.size();
            }

            @Override
            public Object getItem(int position) {
                return foods.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return SearchActivity.foodRow(getActivity(), convertView, foods.get(position));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((SearchActivity) getActivity()).showAddPanel(foods.get(position));
            }
        });
        return view;
    }
}
