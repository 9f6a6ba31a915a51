/*
 * Statistics tab of CCMainTabActivity: the user's recorded weights (the WeightHistory table of the
 * user database), newest first, each with its date and the weight in the user's mass unit. The
 * list is read again each time the tab resumes.
 */
package com.mellania.calorieCal.ui.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.util.CCMassUnitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The adapter reads the weights field directly, so the list always shows what onResume last
 * loaded. onResume uses the adapter, which onCreateView creates; the fragment lifecycle runs
 * onCreateView first.
 */
public class CCStatisticsFragment extends Fragment {
    /**
     * There is one list instance for the fragment's whole life. It is refilled in place, so the
     * adapter never needs a new reference.
     */
    private final List<CCWeightHistoryItem> weights = new ArrayList<CCWeightHistoryItem>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private WeightAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        ListView listView = (ListView) view.findViewById(R.id.statistics_weight_list);
        // The list shows this view instead whenever getCount returns 0, meaning no weight has been
        // recorded.
        listView.setEmptyView(view.findViewById(R.id.statistics_empty));
        adapter = new WeightAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the query keeps each resume from adding the same rows again.
        weights.clear();
        // Sorting on addTime descending puts the newest weight at position 0.
        weights.addAll(CCUserManager.defaultManager().getDbContext()
                .query(CCWeightHistoryItem.class)
                .orderBy("addTime DESC")
                .list());
        adapter.notifyDataSetChanged();
    }

    private class WeightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return weights.size();
        }

        @Override
        public Object getItem(int position) {
            return weights.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the database id of the weight entry, not its position.
            return weights.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a new two-line view is inflated only when none is given. Both
            // texts are set on every call, so a reused row never keeps the previous item's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // In the date, the seconds are multiplied by 1000 before the cast to long, so an
            // addTime of 1.5 gives 1500 ms instead of losing the fraction.
            CCWeightHistoryItem item = weights.get(position);
            // addTime is in epoch seconds.
            String date = dateFormat.format(new Date((long) (item.getAddTime() * 1000)));
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(date);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue((float) item.getWeight()));
            return convertView;
        }
    }
}
