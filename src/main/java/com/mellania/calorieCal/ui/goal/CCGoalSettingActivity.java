/*
 * Multi-page goal wizard in a ViewPager with an indicator. Pages are an optional user-data page
 * (gender, height, birth year), a beginning-weight page, a target-weight page and a rate summary
 * page. Wheel listeners write straight into the shared profileItem and healthPlanItem as the user
 * scrolls. The summary page reads those values to show the difference, the number of weeks and the
 * daily intake. The Next button walks the pages and, on the last one, saves the profile, the plan
 * and possibly a weight record before returning a completion flag to the caller.
 */
package com.mellania.calorieCal.ui.goal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.ui.base.BasePushActivity;
import com.mellania.calorieCal.ui.commonView.BaseSlideView;
import com.mellania.calorieCal.ui.commonView.CCBirthSlideView;
import com.mellania.calorieCal.ui.commonView.CCHeightSlideView;
import com.mellania.calorieCal.ui.commonView.CCSexSlideView;
import com.mellania.calorieCal.ui.commonView.CCWeightSlideView;
import com.mellania.calorieCal.ui.commonView.OnWheelScrollListener;
import com.mellania.calorieCal.util.CCEnergyUnitHelper;
import com.mellania.calorieCal.util.CCHealthPlanHelper;
import com.mellania.calorieCal.util.CCMassUnitHelper;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.Date;

public class CCGoalSettingActivity extends BasePushActivity implements View.OnClickListener {

	private IndicatorViewPager indicatorViewPager;
	private Indicator indicator;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private int positionOfUserData, positionOfBeginning, positionOfTarget, positionOfComplete;

	private View btnBack;
	private Button btnNext;

	private IndicatorViewPager.IndicatorPagerAdapter adapter;

	public final static String EXTRA_KEY_WITH_USER_DATA = "user_data";
	public final static String EXTRA_KEY_COMPLETE = "complete";
	public final static int REQUEST_CODE_FOR_GOAL = 990;

	private CCHealthPlanItem healthPlanItem;
	private CCUserProfileItem profileItem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_setting);

		inflater = LayoutInflater.from(this);

		boolean withUserData = this.getIntent().getBooleanExtra(EXTRA_KEY_WITH_USER_DATA, false);

		// Page indexes shift with the extra: with user data they are 0,1,2,3 (four pages); without
		// it they are -1,0,1,2 (three pages). Index -1 never matches a real page, so the user-data
		// branch is never built.
		positionOfUserData = withUserData ? 0 : -1;
		positionOfBeginning = positionOfUserData + 1;
		positionOfTarget = positionOfBeginning + 1;
		positionOfComplete = positionOfTarget + 1;

		healthPlanItem = CCUserManager.defaultManager().currentHealthPlan();
		profileItem = CCUserManager.defaultManager().userProfile();

		// A new profile gets fixed starting values so the wheels have something to show before the
		// user picks.
		if (profileItem.isNew()) {
			profileItem.setBirthYear(1990);
			profileItem.setGender(2);
			profileItem.setHeight(160);
		}

		// Without a stored plan, a fresh one starts at equal weights of 50 and a rate of 0.2, and
		// is not saved until the wizard completes.
		if (healthPlanItem == null) {
			healthPlanItem = new CCHealthPlanItem();
			healthPlanItem.setBeginningWeight(50);
			healthPlanItem.setTargetWeight(50);
			healthPlanItem.setRate(0.2f);
		}

		btnBack = findViewById(R.id.header_btn_back);
		btnBack.setOnClickListener(this);
		// In the user-data flow the back button is hidden on the first page; the page-change
		// listener keeps this rule when pages change.
		btnBack.setVisibility(withUserData ? View.INVISIBLE : View.VISIBLE);

		btnNext = (Button) findViewById(R.id.goal_setting_button_reset);
		btnNext.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.goal_setting_viewPager);
		indicator = (Indicator) findViewById(R.id.goal_setting_indicator);

		adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

			@Override
			public View getViewForTab(int position, View convertView, ViewGroup container) {
				// Tabs are plain empty Views; only the indicator uses them.
				if(convertView==null){
					convertView = new View(container.getContext());
				}
				return convertView;
			}

			@Override
			public View getViewForPage(final int position, View convertView, ViewGroup container) {

				final View rootView;
				final CCWeightSlideView slideView;
				final TextView tvDetail;
				final TextView tvCalorie;
				final View viewKeep;
				final View viewRate;

				if (position == positionOfComplete) {
					rootView = inflater.inflate(R.layout.view_goal_setting_weight_summary, null);

					slideView = (CCWeightSlideView) rootView.findViewById(R.id.goal_setting_weight_summary_slide);
					tvCalorie = (TextView) rootView.findViewById(R.id.goal_setting_weight_summary_calorie);
					tvDetail = (TextView) rootView.findViewById(R.id.goal_setting_weight_summary_detail);
					viewKeep = rootView.findViewById(R.id.goal_setting_weight_summary_keep);
					viewRate = rootView.findViewById(R.id.goal_setting_weight_summary_rate);

					slideView.setValue(healthPlanItem.getRate());

					// Kept so the page-change listener can reset and refresh the rate wheel each
					// time the summary page is entered; it stays null until that page has been
					// built.
					slideViewRate = slideView;
				}
				else if (position == positionOfUserData) {
					rootView = inflater.inflate(R.layout.view_goal_setting_user_data, null);

					final CCSexSlideView sexSlide = (CCSexSlideView) rootView.findViewById(R.id.sexSlide);
					sexSlide.setSexIcon(R.mipmap.slide_background, R.mipmap.slide_icon1, R.mipmap.slide_icon2);
					sexSlide.setState(profileItem.getGender() == 1);
					sexSlide.setOnStateChangedListener(new CCSexSlideView.OnStateChangedListener() {
						@Override
						public void onStateChanged(boolean isMale) {
							// Same mapping as setState above: gender 1 means male, anything else
							// is shown as female and stored as 2.
							profileItem.setGender(isMale?1:2);
						}
					});

					final CCHeightSlideView heightView = (CCHeightSlideView) rootView.findViewById(R.id.heightView);
					final CCBirthSlideView birthSlide = (CCBirthSlideView) rootView.findViewById(R.id.birthView);

					heightView.setValue((float) profileItem.getHeight());
					birthSlide.setValue(profileItem.getBirthYear());

					OnWheelScrollListener userDataListener = new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(BaseSlideView view) {
						}
						@Override
						public void onChanged(BaseSlideView view, float oldValue, float newValue) {
						}
						// Profile values are written only when scrolling stops, not on every
						// change. Height is stored as the raw wheel value, while the birth year is
						// truncated by the int cast.
						@Override
						public void onScrollingFinished(BaseSlideView view) {
							if (view.equals(heightView)) {
								profileItem.setHeight(view.getValue());
							}
							else {
								profileItem.setBirthYear((int)view.getValue());
							}
						}
					};
					heightView.setOnWheelScrollListener(userDataListener);
					birthSlide.setOnWheelScrollListener(userDataListener);

					slideView = null;
					tvCalorie = null;
					tvDetail = null;
					viewKeep = null;
					viewRate = null;
				}
				else {
					rootView = inflater.inflate(R.layout.view_goal_setting_weight, null);

					slideView = (CCWeightSlideView) rootView.findViewById(R.id.goal_setting_weight_view);
					tvCalorie = null;
					viewKeep = null;
					viewRate = null;

					TextView tvTitle = (TextView) rootView.findViewById(R.id.goal_setting_weight_title);
					tvDetail = (TextView) rootView.findViewById(R.id.goal_setting_weight_detail);

					if (position == positionOfBeginning) {
						tvTitle.setText(R.string.goal_setting_weight_begin_title);
						tvDetail.setText(R.string.goal_setting_weight_begin_desc);
						slideView.setTitle(inflater.getContext().getString(R.string.goal_setting_weight_view_begin_title));
						// Weights are rounded to whole units before being put on the wheel, so a
						// stored 62.6 shows as 63.
						slideView.setValue(Math.round(healthPlanItem.getBeginningWeight()));
					}
					else {
						tvTitle.setText(R.string.goal_setting_weight_target_title);
						tvDetail.setText(R.string.goal_setting_weight_target_desc);
						slideView.setTitle(inflater.getContext().getString(R.string.goal_setting_weight_view_target_title));
						slideView.setValue(Math.round(healthPlanItem.getTargetWeight()));
					}
				}

				if (slideView != null) {
					slideView.setOnWheelScrollListener(new OnWheelScrollListener() {
						@Override
						public void onScrollingStarted(BaseSlideView view) {
						}

						@Override
						public void onChanged(BaseSlideView view, float oldValue, float newValue) {

							// The summary shows a keep view or a rate view according to the plan
							// type held in healthPlanItem. Only the rate branch writes the wheel
							// value into the plan.
							if (position == positionOfComplete) {
								if ((healthPlanItem.getPlanType() == 0)) {

									tvDetail.setText(R.string.weight_keep_title);
									viewKeep.setVisibility(View.VISIBLE);
									viewRate.setVisibility(View.GONE);
								}
								else {

									viewKeep.setVisibility(View.GONE);
									viewRate.setVisibility(View.VISIBLE);

									int resId;
									if (healthPlanItem.getPlanType() == 2) {
										resId = R.string.weight_reduce_title;
									}
									else {
										resId = R.string.weight_increase_title;
									}

									healthPlanItem.setRate(newValue);

									float chaju = Math.abs(healthPlanItem.getTargetWeight() - healthPlanItem.getBeginningWeight());
									String differenceText = CCMassUnitHelper.getInstance().stringFromCurrentClusterUnitAndValue(chaju);

									slideView.setTitle(String.format("%s%s", getString(R.string.time_setting_per_week), getString(resId)));

									String weeksStr;
									if (healthPlanItem.getRate() > 0) {
										// Weeks needed = ceil(difference / rate - 0.0001). For
										// example, 5 / 0.5 = 10 gives 10. The small subtraction
										// stops a quotient that float rounding pushes just above a
										// whole number, such as 10.0000005, from becoming 11. A
										// zero rate shows "-".
										int weeks = (int)Math.ceil(chaju / healthPlanItem.getRate() - 0.0001);
										weeksStr = String.valueOf(weeks);
									}
									else {
										weeksStr = "-";
									}
									String weeksText = String.format(getString(R.string.time_setting_week), weeksStr);

									tvDetail.setText(String.format("%s%s，%s",getString(resId), differenceText, weeksText));

									if (tvCalorie != null) {
										// Daily intake for today's date is computed from the plan
										// as it now stands, so it follows each rate change.
										int intake = CCHealthPlanHelper.planIntakeOfHealthPlan(healthPlanItem, new Date());

										String caloriePerDay = CCEnergyUnitHelper.getInstance().stringFromCurrentUnitAndValue(intake, true, true);
										tvCalorie.setText(caloriePerDay);
									}
								}
							}
							else if (position == positionOfTarget) {
								// Weight pages update the plan on every wheel change, not only
								// when scrolling stops.
								healthPlanItem.setTargetWeight(newValue);
							}
							else if (position == positionOfBeginning) {
								healthPlanItem.setBeginningWeight(newValue);
							}
						}

						@Override
						public void onScrollingFinished(BaseSlideView view) {
						}
					});

					if (position == positionOfTarget || position == positionOfBeginning || positionOfComplete == position) {
						// A synthetic change with the current value pushes the wheel's starting
						// value into the plan and fills the summary texts without any user scroll.
						slideView.getOnWheelScrollListener().onChanged(slideView, slideView.getValue(), slideView.getValue());
					}
				}

				return rootView;
			}

			@Override
			public int getCount() {
				// The page count is the index after positionOfComplete: 4 with user data, 3
				// without.
				return positionOfComplete + 1;
			}
		};
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(adapter);
		indicatorViewPager.setCurrentItem(0, false);
		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {

				btnBack.setVisibility((withUserData && currentItem == 0) ? View.INVISIBLE : View.VISIBLE);
				
				// On the last page the Next button reads as complete; onClick uses the same
				// last-index test to decide between advancing and saving.
				btnNext.setText(currentItem == positionOfComplete ? R.string.common_complete: R.string.common_next_step);

				// When the summary page is entered, a non-keep plan with a zero rate is reset to
				// 0.2, and a keep plan (type 0) is forced to rate 0. The wheel is then set and a
				// synthetic change refreshes all summary texts from the weights chosen on the
				// earlier pages.
				if (currentItem == positionOfComplete && slideViewRate != null) {

					if (healthPlanItem.getPlanType() != 0) {
						if (healthPlanItem.getRate() == 0) {
							healthPlanItem.setRate(0.2f);
						}
					}
					else {
						healthPlanItem.setRate(0);
					}

					slideViewRate.setValue(healthPlanItem.getRate());
					slideViewRate.getOnWheelScrollListener().onChanged(slideViewRate, slideViewRate.getValue(), slideViewRate.getValue());
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		boolean success = false;

		// Next before the last page just advances, and Back after page 0 steps back. Next on the
		// last page saves and reports success. Back on page 0 falls through and ends the wizard
		// with success false.
		int currentItem = indicatorViewPager.getCurrentItem();
		if (v.equals(btnNext)) {

			if (currentItem < adapter.getIndicatorAdapter().getCount() - 1) {
				indicatorViewPager.setCurrentItem(++currentItem, true);
				return;
			}

			CCUserManager um = CCUserManager.defaultManager();

			// The profile is saved, and marked as no longer new, only when the user-data page was
			// part of this wizard.
			if (positionOfUserData == 0) {
				profileItem.setNew(false);

				um.saveUserProfile(profileItem);
			}

			// Read before the plan is stored: with no weight record, latestWeight falls back to the
			// stored plan's beginning weight, which would then always equal the new one.
			CCWeightHistoryItem item = um.latestWeight();

			um.updateHealthPlan(healthPlanItem);

			// A weight record is added when none exists or when the latest differs from the chosen
			// beginning weight by more than 0.001. It is stamped in seconds since the epoch with
			// source 0.
			if (item == null || Math.abs(item.getWeight() - healthPlanItem.getBeginningWeight()) > 0.001) {
				// 保存体重

				item = new CCWeightHistoryItem();
				item.setWeight(healthPlanItem.getBeginningWeight());
				item.setAddTime(System.currentTimeMillis() / 1000);
				item.setSource(0);
				item.setSourceMeta("");
				um.addWeightHistoryItem(item);
			}

			success = true;
		}
		else if (v.equals(btnBack) && currentItem > 0) {

			indicatorViewPager.setCurrentItem(--currentItem, true);
			return;
		}

		// The completion flag is what CCGoalActivity checks to decide whether to close itself as
		// well.
		setResult(REQUEST_CODE_FOR_GOAL, new Intent().putExtra(EXTRA_KEY_COMPLETE, success));
		finish();
	}

	private void onSlideValueChanged(BaseSlideView slide, float oldValue, float newValue) {
	}

	private CCWeightSlideView slideViewRate;

}
