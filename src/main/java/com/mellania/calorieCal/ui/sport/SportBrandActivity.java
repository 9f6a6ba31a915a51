/*
 * Shows the activities of one brand in a pinned-header expandable list with a single expanded
 * group. onCreate runs initData first, which fetches the brand's activities from CCActivityManager
 * and fills placeholder group and child labels. It then runs initView, which builds a header
 * showing the brand name and hands both data sets to ExerciseAdapter. This order is needed because
 * the adapter keeps the lists it is given at construction. Tapping a row opens the activity popup
 * for the item at that row's index.
 */
package com.mellania.calorieCal.ui.sport;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.LibraryActivityItem;
import com.mellania.calorieCal.service.data.CCActivityManager;
import com.mellania.calorieCal.ui.base.BaseBrandActivity;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.ui.sport.sportadapter.ExerciseAdapter;
import com.mellania.calorieCal.util.ShowPopupUtil;

import java.util.List;

/**
 * 运动品牌查看
 */
public class SportBrandActivity extends BaseBrandActivity {
  /**
   * Sized for one group of twenty children, but initData fills only the first five slots of row 0
   * and leaves the rest null.
   */
  private String[][] childrenData = new String[1][20];
  private String[] groupData;
  private List<LibraryActivityItem> brandItemSportList;
  private ExerciseAdapter adapter;
  private int expandFlag = -1;


  private void initData() {
    brandItemSportList = CCActivityManager.defaultManager().activitiesOfBrand(brandItem.getBrandId());

    // placeholder group and child labels
    int groupCount = 1;
    int childCount = 5;

    groupData = new String[groupCount];
    for (int i = 0; i < groupCount; i++) {
      groupData[i] = "分组" + i;
    }

    for (int i = 0; i < groupCount; i++) {
      for (int j = 0; j < childCount; j++) {
        childrenData[i][j] = "好友" + i + "-" + j;
      }
    }
  }

  private void initView() {
    explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
    explistview.setOverScrollMode(View.OVER_SCROLL_NEVER);
    //add custom header
    View header = getLayoutInflater().inflate(R.layout.top_head, explistview, false);
    ImageView middleImageView = (ImageView) header.findViewById(R.id.middle_imageview);
    TextView middleTextView = (TextView) header.findViewById(R.id.middle_indicator);
    LinearLayout topLayout = (LinearLayout) header.findViewById(R.id.linearLayout_container);
    TextView middle_title = (TextView) header.findViewById(R.id.top_title);
    middle_title.setText(brandItem.getName());
    explistview.setHeaderView(header, middleImageView, middleTextView, topLayout, middle_title, false);

    adapter = new ExerciseAdapter(brandItemSportList, childrenData, groupData, this, explistview);
    explistview.setAdapter(adapter);
    // Group 0 is expanded at start so the activity rows show without a tap; groupData always has
    // exactly one entry, so index 0 exists.
    explistview.expandGroup(0);

    //点击行内容弹出运动窗口
    explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The row index maps straight into brandItemSportList, the same list ExerciseAdapter draws
        // its rows from, so the popup shows the tapped activity; returning true marks the click as
        // handled.
        ShowPopupUtil.showActivityPop(SportBrandActivity.this, v,brandItemSportList.get(childPosition), false,brandItem);
        return true;
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initData();
    initView();
  }

}
