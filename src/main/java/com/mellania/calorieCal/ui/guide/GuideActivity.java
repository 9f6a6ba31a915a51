/*
 * First-run guide screen that collects sex, height, weight and birth year through slider views.
 * initView builds the sliders, sizes them from the screen width and seeds them with the values for
 * the selected sex, and initListener then attaches the sex toggle, so it needs initView to have
 * run first. Height and weight are kept separately for each sex, and the selected-value accessors
 * choose the pair through sexType. Switching sex therefore changes which pair the slider values
 * are read from and written to. Scroll, sex and completion listeners each receive this activity.
 */
package com.mellania.calorieCal.ui.guide;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.application.IcalorieApplication;
import com.mellania.calorieCal.data.DataManager;
import com.mellania.calorieCal.domain.FoodBean;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.commonview.commonview.MySlideSex;
import com.mellania.calorieCal.ui.guide.guideview.BirthSlideView;
import com.mellania.calorieCal.ui.guide.guideview.HeightSlideView;
import com.mellania.calorieCal.ui.guide.guideview.WeightSlideView;
import com.mellania.calorieCal.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用引导页，进行一些基础的设置
 */
public class GuideActivity extends BaseActivity {
    private MySlideSex sexSlide;
    private Button completeButton;
    HeightSlideView heightSlide;
    WeightSlideView weightSlide;
    private BirthSlideView birthSlide;
    List<List<FoodBean>> foodGroups;
    DataManager dataManager;
    //男为1，女为2
    Integer sexType = 2;
    private Integer womanWeightDefault=50;
    private Integer womanHeightDefault=160;

    private Integer manWeightDefault=65;
    private Integer manHeightDefault=170;

    /**
     * The current choice for each sex, starting at the same numbers as the defaults; only the pair
     * matching sexType is read or written.
     */
    private Integer womanWeight =50;
    private Integer womanHeight = 160;
    private Integer manWeight =65;
    private Integer manHeight = 170;
    Integer birthYear=1985;
    private List<List<FoodBean>> pendingFoodGroups =new ArrayList<>();
    public List<FoodBean> foodList = new ArrayList<>();
    private Handler uiHandler =new GuideHandler(GuideActivity.this);

    final  Integer getSelectedHeight(){
        // Any sexType other than 1 falls to the woman values.
        return this.sexType==1?manHeight:womanHeight;
    }
    final void setSelectedHeight(Integer height){
        if (this.sexType==1)
            this.manHeight=height;
        else
            this.womanHeight=height;
    }
    final Integer getSelectedWeight(){
       return this.sexType==1?manWeight:womanWeight;
    }
 final void setSelectedWeight(Integer weight){
       if (this.sexType==1)
            this.manWeight=weight;
        else
            this.womanWeight=weight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_zoom_enter, R.anim.anim_zoom_exit);
    }



    @Override
    public int getLayoutResID() {
        return R.layout.activity_guide_old;
    }


    @Override
    public void initView() {
        dataManager = ((IcalorieApplication) getApplication()).storeHelper;
        // The first-launch flag is saved as soon as the screen is built, before the user completes
        // anything.
        markFirstLaunchDone();

        sexSlide = (MySlideSex) findViewById(R.id.sexSlide);
        sexSlide.setSexIcon(R.mipmap.slide_background, R.mipmap.slide_icon1, R.mipmap.slide_icon2); //设置背景和图标
        sexSlide.setState(false);
        completeButton = (Button) findViewById(R.id.completebutton);
        completeButton.setOnClickListener(new CompleteClickListener(GuideActivity.this));

        heightSlide =   (HeightSlideView) findViewById(R.id.heightView);
        weightSlide = (WeightSlideView) findViewById(R.id.weightView);
        birthSlide = (BirthSlideView) findViewById(R.id.birthView);

        // One params object is shared by all three sliders. Each is 34 of the 50 screen units
        // wide, e.g. 21 × 34 = 714 px on a 1080 px screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = getSlideUnitWidth() * 34;
        heightSlide.setLayoutParams(params);
        weightSlide.setLayoutParams(params);
        birthSlide.setLayoutParams(params);
        // Seeded from the accessors so the sliders start on the values for the current sexType;
        // the birth slider starts at the same 1985 as birthYear.
        weightSlide.setValue(getSelectedWeight(), 280);
        heightSlide.setValue(getSelectedHeight(), 300);
        birthSlide.setValue(1985, 2040);
       
        weightSlide.setScrollingListener(new WeightScrollListener(GuideActivity.this));

        heightSlide.setScrollingListener(new HeightScrollListener(GuideActivity.this));

        birthSlide.setScrollingListener(new BirthScrollListener(GuideActivity.this));



    }

    @Override
    public void initListener() {
        sexSlide.setOnStateChangedListener(new SexStateListener(GuideActivity.this));
    }

    @Override
    public void onClick(View view, int viewId) {

    }

 

    private void markFirstLaunchDone() {
        SPUtil.getInstance().saveBoolean("IS_FIRST_LAUNCHER", true);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sliders are released after super.onDestroy. This needs initView to have run,
        // otherwise the fields are null.
        heightSlide.release();
        weightSlide.release();
        birthSlide.release();
    }
    //每个刻度单位上跳动的距离：屏幕宽度的1/50

    public   int getSlideUnitWidth() {
        DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
       // Integer division truncates, so 1080 and 1099 px both give 21.
       return displaysMetrics.widthPixels / 50;
    }

  
}
