package com.mellania.calorieCal.ui.addfood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.data.CalorieRepository;
import com.mellania.calorieCal.data.DataManager;
import com.mellania.calorieCal.domain.ExerciseBean;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.base.CCBaseActivity;
import com.mellania.calorieCal.util.RoundUpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older add screens: a search field over the screen's own content. Typing lists the
 * library items found for the text (searchItems); an empty field that has the focus lists the
 * default items (getDefaultItems), and otherwise the list is hidden. Picking a food, here or on a
 * page of the screen, opens the add panel, which stores the grams eaten through the DataManager
 * and tells the older home ("updatedata") to show the day again.
 * The older counterpart of ui.food.SearchActivity, which searches the server and adds through the
 * main version's popups; the hooks are the same under older names (getLayoutId, getQueryHint,
 * getDefaultItems, searchItems, getInitialCount for the row kind, getTargetClass for the custom
 * entry screen, which this base, like the main one, does not offer).
 */
public abstract class SearchActivity<T> extends CCBaseActivity implements TextWatcher {
    /**
     * The library, for the default items and the searches (appData) and for foods by id
     * (dataSource).
     */
    protected CalorieRepository appData;
    protected CalorieRepository dataSource;
    protected int pageSize = 20;
    /**
     * Index of the page (tab) shown.
     */
    protected int currentPosition;

    private EditText searchText;
    private ListView resultList;
    private List<T> items = new ArrayList<T>();
    private BaseAdapter adapter;
    private View addPanel;
    private TextView addName;
    private EditText addAmount;
    private FoodBean pendingFood;
    private DataManager recordStore;

    public abstract int getLayoutId();

    protected abstract String getQueryHint();

    protected abstract List<T> getDefaultItems();

    protected abstract List<T> searchItems(String keyword);

    /**
     * 1: the items are foods (FoodBean); otherwise sports (ExerciseBean).
     */
    protected abstract Integer getInitialCount();

    protected abstract Class getTargetClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        IcalorieApplication app = (IcalorieApplication) getApplication();
        appData = app.getRepository();
        dataSource = app.getRepository();
        recordStore = app.storeHelper;

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Object item = items.get(position);
                if (item instanceof FoodBean) {
                    return foodRow(SearchActivity.this, convertView, (FoodBean) item);
                }
                View row = convertView != null ? convertView : View.inflate(SearchActivity.this, R.layout.food_item, null);
                ((TextView) row.findViewById(R.id.tv_tagname)).setText(((ExerciseBean) item).name);
                ((TextView) row.findViewById(R.id.tv_unit)).setText("");
                return row;
            }
        };
        resultList = (ListView) findViewById(R.id.search_list);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getInitialCount() == 1) {
                    showAddPanel((FoodBean) items.get(position));
                }
            }
        });

        searchText = (EditText) findViewById(R.id.search_text);
        searchText.setHint(getQueryHint());
        searchText.addTextChangedListener(this);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (searchText.getText().toString().trim().length() == 0) {
                    showItems(hasFocus ? getDefaultItems() : null);
                }
            }
        });

        addPanel = findViewById(R.id.add_panel);
        addName = (TextView) findViewById(R.id.add_name);
        addAmount = (EditText) findViewById(R.id.add_amount);
        findViewById(R.id.add_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double grams;
                try {
                    grams = Double.parseDouble(addAmount.getText().toString());
                } catch (NumberFormatException e) {
                    grams = 0;
                }
                if (grams <= 0) {
                    Toast.makeText(SearchActivity.this, "请输入克数", Toast.LENGTH_SHORT).show();
                    return;
                }
                recordStore.addFoodRecord(pendingFood, grams);
                LocalBroadcastManager.getInstance(SearchActivity.this).sendBroadcast(new Intent("updatedata"));
                addPanel.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, "已添加" + pendingFood.name, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null list hides the result list.
     */
    private void showItems(List<T> list) {
        items = list != null ? list : new ArrayList<T>();
        resultList.setVisibility(list != null ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        if (keyword.length() > 0) {
            showItems(searchItems(keyword));
        } else {
            showItems(searchText.hasFocus() ? getDefaultItems() : null);
        }
    }

    /**
     * Opens the add panel for a food: its name and energy, and the grams eaten (100 to start).
     */
    public void showAddPanel(FoodBean food) {
        pendingFood = food;
        addName.setText(food.name + "  " + RoundUpUtil.getRoundUpFloat(food.energyPerUnit) + "大卡/100克");
        addAmount.setText("100");
        addPanel.setVisibility(View.VISIBLE);
    }

    /**
     * A food row: name, and kcal per 100 g (the library keeps kJ).
     */
    public static View foodRow(Context context, View convertView, FoodBean food) {
        View row = convertView != null ? convertView : View.inflate(context, R.layout.food_item, null);
        ((TextView) row.findViewById(R.id.tv_tagname)).setText(food.name);
        ((TextView) row.findViewById(R.id.tv_unit)).setText(RoundUpUtil.getRoundUpFloat(food.energyPerUnit) + "大卡/100克");
        return row;
    }
}
