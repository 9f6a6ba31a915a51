/*
 * Screen listing a brand's items. onCreate loads the activity_brand layout and reads the BrandItem
 * from the intent extra "list". It then sends an analytics event naming the brand and makes the
 * return button finish the screen. As the add-record listener, it counts each added record,
 * reports whether the record was food or activity, and closes. finish hands the count back to the
 * caller. Dismissing the input popup sends a separate analytics event built from its label and
 * action.
 */
package com.mellania.calorieCal.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.foodActivity.BrandItem;
import com.mellania.calorieCal.service.analytics.CCAnalytics;
import com.mellania.calorieCal.service.analytics.CCAnalyticsEvent;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;
import com.mellania.calorieCal.service.analytics.context.CCAddRecordAnalyticsEventContext;
import com.mellania.calorieCal.ui.commonView.PinnedHeaderExpandableListView;
import com.mellania.calorieCal.ui.food.BrandActivity;

public class BaseBrandActivity extends BasePushActivity implements OnAddRecordListener {
    /**
     * Passed to setResult as the result code, with the count in the "count" extra.
     */
    public static final int REQUEST_CODE_FOR_BRAND = 98;

    private int addedCount = 0;
    protected PinnedHeaderExpandableListView explistview;
    protected BrandItem brandItem;

    /**
     * Sets the record type and the brand source on the shared current context, then calls
     * complete(), so both properties must be set before it.
     */
    private void sendAnalyticsOfAddRecordWithFoodOrSport(String foodOrSport) {
        // Analytics
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(foodOrSport,
                CCAnalytics.kAnalyticsEventLabelRecordFirstTypeKey);
        String recordAddSource = CCAnalytics.kAnalyticsEventLabelRecordSourceBrand;
        CCAddRecordAnalyticsEventContext.currentContext().setPropertObject(recordAddSource,
                CCAnalytics.kAnalyticsEventLabelAddRecordSecondSourceKey);
        CCAddRecordAnalyticsEventContext.currentContext().complete();
    }

    private void sendAnalyticsOfVistorBrandView() {
        CCAnalyticsEvent event = new CCAnalyticsEvent(
                CCAnalytics.kAnalyticsEventCategoryRecord ,
                CCAnalytics.kAnalyticsEventActionVisitBrandRecordView ,
                this.brandItem.getName());
        CCAnalyticsService.getInstance().sendEvent(event);
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives it. Leaving by the return
        // button reports a count of 0.
        setResult(REQUEST_CODE_FOR_BRAND,
                new Intent().putExtra("count", addedCount));
        super.finish();

        if (explistview != null) {
            explistview.destroyDrawingCache();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // The starting intent must carry a BrandItem under "list". The visit event reads its name
        // right away, so a missing extra fails here.
        brandItem = (BrandItem) getIntent().getSerializableExtra("list");
        sendAnalyticsOfVistorBrandView();
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRecordAdded() {
        // The activity finishes right after counting, so this path returns a count of 1.
        addedCount++;
        // Food or activity is decided by whether the concrete class is one of the two food brand
        // screens, the current or the older one; any other subclass is reported as activity.
        boolean isFood = this instanceof BrandActivity || this instanceof com.mellania.calorieCal.ui.addfood.BrandActivity;
        sendAnalyticsOfAddRecordWithFoodOrSport(
                isFood ? CCAnalytics.kAnalyticsEventLabelLibraryFood :
                        CCAnalytics.kAnalyticsEventLabelLibraryActivity);
        finish();
    }

    @Override
    public void onPopupDismiss(String foodOrSport, String recordAddAction) {
        sendAnalyticsOfInputPanelWithResult(foodOrSport, recordAddAction);
    }

    public void sendAnalyticsOfInputPanelWithResult(String label, String recordAction) {
        // Joins three parts with plus signs: the given label, the add label, and then
        // recordAction.
        label = String.format("%s+%s+%s", label, CCAnalytics.kAnalyticsEventLabelRecordAdd, recordAction);
        CCAnalyticsEvent event = new CCAnalyticsEvent(
                CCAnalytics.kAnalyticsEventCategoryRecord ,
                CCAnalytics.kAnalyticsEventActionRecordInputPanel ,
                label);
        CCAnalyticsService.getInstance().sendEvent(event);
    }
}
