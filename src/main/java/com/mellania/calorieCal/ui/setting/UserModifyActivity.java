/*
 * Lets the user edit gender, height and birth year of the stored profile using the guide layout's
 * slide views. initView reads the profile once, gives the sliders its current values, and sizes
 * the height and birth sliders to the window width. The complete button writes the slider values
 * back into that same profile object, marks it as not new, saves it, pushes it to analytics with
 * the weight field, and closes. Slide-in and slide-out animations are applied on open and on
 * finish.
 */
package com.mellania.calorieCal.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.service.analytics.CCAnalyticsService;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.commonView.CCBirthSlideView;
import com.mellania.calorieCal.ui.commonView.CCHeightSlideView;
import com.mellania.calorieCal.ui.commonView.CCSexSlideView;
import com.mellania.calorieCal.util.GetWindowUtil;

public class UserModifyActivity extends BaseActivity {

    // 性别
    private CCSexSlideView sexSlideView;
    // 身高
    private CCHeightSlideView heightView;
    // 生日
    private CCBirthSlideView birthView;
    // 完成个人信息选择
    private Button btnOK;

    // 用户个人信息
    private CCUserProfileItem profileItem;
    // 体重
    private float weightValue = 110f;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so this exit animation is applied to every close, whether
        // from back or complete.
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        profileItem = CCUserManager.defaultManager().userProfile();

        // Closes without saving, so edits on the sliders are discarded and profileItem is left
        // unchanged.
        findViewById(R.id.header_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btnOK = (Button) findViewById(R.id.completebutton);
        // This listener refers to heightView, birthView and sexSlideView, which are assigned later
        // in initView. That works because a click can only happen after initView has returned.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileItem.setHeight(heightView.getValue());
                profileItem.setBirthYear((int)birthView.getValue());
                // The switch's open state maps to gender 1 and closed to 2. The setState call
                // below uses the same mapping, showing open only when the stored gender is 1.
                profileItem.setGender(sexSlideView.isOpen()? 1: 2);
                profileItem.setNew(false);

                // save setting
                CCUserManager.defaultManager().saveUserProfile(profileItem);

                // update analytics user info
                CCAnalyticsService.getInstance().updateUserWithProfile(profileItem, weightValue);

                finish();
            }
        });

        sexSlideView = (CCSexSlideView) findViewById(R.id.sexSlide);
        sexSlideView.setSexIcon(R.mipmap.slide_background, R.mipmap.slide_icon1, R.mipmap.slide_icon2);
        sexSlideView.setState(profileItem.getGender() == 1);

        heightView = (CCHeightSlideView) findViewById(R.id.heightView);
        birthView = (CCBirthSlideView) findViewById(R.id.birthView);

        // One LayoutParams instance sized to the full window width with wrap-content height is
        // shared by both sliders.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GetWindowUtil.getWindowWidth(this),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        heightView.setLayoutParams(params);
        birthView.setLayoutParams(params);

        // Values are set after the layout params, so each slider starts at the stored height and
        // birth year.
        heightView.setValue((float) profileItem.getHeight());
        birthView.setValue(profileItem.getBirthYear());
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation is applied right after super.onCreate.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
