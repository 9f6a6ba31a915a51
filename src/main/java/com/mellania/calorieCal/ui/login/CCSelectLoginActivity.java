/*
 * Shows the login-method picker and drives third-party or phone login through to the next screen.
 * The list is built from login descriptors, with the last used method optionally shown alone next
 * to an "other" entry. Tapping a row starts a WeChat auth request, a Weibo SSO authorization, or a
 * phone registration activity. A successful auth code or token is passed to CCUserManager with one
 * shared listener. On server success the old local database is imported and a sync is started. The
 * sync-finished broadcast, heard only while the screen is resumed, sends the user to goal setting
 * or the main screen.
 */
package com.mellania.calorieCal.ui.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.models.logic.system.CCLoginTypeDescriptor;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.service.sync.SyncHelper;
import com.mellania.calorieCal.ui.base.BaseActivity;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.mellania.calorieCal.ui.goal.CCGoalSettingActivity;
import com.mellania.calorieCal.ui.home.MainActivity;
import com.mellania.calorieCal.util.DensityUtil;
import com.mellania.calorieCal.util.FullScreenHud;
import com.mellania.calorieCal.util.OldDbImportHelper;
import com.mellania.calorieCal.util.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

public class CCSelectLoginActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<CCLoginTypeDescriptor> listSource;
	private SsoHandler mWeiboSsoHandler;
	private IWXAPI mWxApi;
	private static final SecureRandom sRandom = new SecureRandom();
	/**
	 * Random state of the pending WeChat request. onResp clears it on each successful response, so
	 * only one reply per request can pass the state check.
	 */
	private String mWxAuthState;

	/**
	 * Registered in onResume and unregistered in onPause, so a finished sync only moves the user
	 * on while this screen is in front.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CCSelectLoginActivity.this.onSyncFinished();
		}
	};
	/**
	 * Reads listSource directly, so listSource must be assigned before the adapter is set on the
	 * list.
	 */
	private ListAdapter adapter = new ListAdapter() {

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public int getCount() {
			return listSource != null ? listSource.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			CCLoginTypeDescriptor desc = (CCLoginTypeDescriptor) getItem(position);
			// The "other" entry (0x10) gets view type 1 and every other type gets 0, which matches
			// getViewTypeCount returning 2.
			return desc.loginType == 0x10 ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. Icon and
			// background are then chosen by loginType.
			LayoutInflater inflater = LayoutInflater
					.from(CCSelectLoginActivity.this.getBaseContext());
			View contentView = inflater.inflate(R.layout.item_login_button,
					null);
			ImageView image = (ImageView) contentView
					.findViewById(R.id.item_login_image);
			TextView text = (TextView) contentView
					.findViewById(R.id.item_login_text);
			CCLoginTypeDescriptor item = (CCLoginTypeDescriptor) getItem(position);

			// Type codes: 2 is phone, 0x10 is other, 1 is Weibo, 0 is WeChat. "Other" gets only a
			// background and keeps the layout's default image.
			if (2 == item.loginType) {
				image.setImageResource(R.mipmap.icon_login_phone);
				contentView.setBackgroundResource(R.drawable.bg_button_phone);
			} else if (0x10 == item.loginType) {
				contentView.setBackgroundResource(R.drawable.bg_button_other);
			} else if (0x1 == item.loginType) {
				image.setImageResource(R.mipmap.icon_login_weibo);
				contentView.setBackgroundResource(R.drawable.bg_button_weibo);
			} else if (item.loginType == 0) {
				image.setImageResource(R.mipmap.icon_login_wechat);
				contentView.setBackgroundResource(R.drawable.bg_button_wechat);
			}
			// 34dp is converted to pixels for the current screen density and used as the row's
			// minimum height.
			int iconSize = DensityUtil.dip2px(
					CCSelectLoginActivity.this.getBaseContext(), 34.0F);
			contentView.setMinimumHeight(iconSize);
			String name = item.name;
			text.setText(item.isLastLoginType ? name + "(上次使用)" : name);
			return contentView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	};

	/**
	 * Builds the three real login options and marks the one whose type equals the saved last login
	 * type. expandAll picks between the short list and the full list.
	 */
	private void initLoginTypes(Boolean expandAll) {
		ArrayList<CCLoginTypeDescriptor> targetSource = new ArrayList<CCLoginTypeDescriptor>();
		ArrayList<CCLoginTypeDescriptor> lastType = new ArrayList<CCLoginTypeDescriptor>();

		targetSource.add(CCLoginTypeDescriptor.wechatTypeDescriptor());
		targetSource.add(CCLoginTypeDescriptor.weiboTypeDescriptor());
		targetSource.add(CCLoginTypeDescriptor.phoneTypeDescriptor());
		CCSettings settings = CCSettings.defaultSettings();
		int lastLoginType = settings.getLastLoginType();
		for (CCLoginTypeDescriptor desc : targetSource) {
			desc.isLastLoginType = desc.loginType == lastLoginType;
			if (desc.isLastLoginType) {
				lastType.add(desc);
			}
		}
		// show only the last used type plus "other" unless the full list was requested
		if (0x10 != lastLoginType && !expandAll && targetSource.size() > 1
				&& lastType.size() != 0) {
			// Example: if the saved type is 1 (Weibo) and expandAll is false, the list becomes
			// [Weibo(上次使用), other]. Tapping "other" calls this again with true to show all three.
			// If the saved type matches none of the three, lastType is empty and the full list is
			// shown.
			lastType.add(CCLoginTypeDescriptor.otherTypeDescriptor());
			listSource = lastType;
		} else {
			listSource = targetSource;
		}
		// The adapter is set again on every call, because this is how the list picks up the newly
		// assigned listSource.
		listView.setAdapter(adapter);
	}

	/**
	 * Hides the progress HUD that onLoginStarting showed before showing the reason.
	 */
	private void onLoginFailed(String reason) {
		FullScreenHud.hidden();
		ToastUtils.showToast(reason);
	}

	private void onLoginStarting() {
		FullScreenHud.showHud(this, R.string.login_progress);
	}

	/**
	 * The HUD stays visible here. It is only hidden when the sync-finished broadcast reaches
	 * onSyncFinished.
	 */
	private void onLoginSuccess() {
		Context context = getApplicationContext();
		OldDbImportHelper.importOldUserDb(context, CCUserManager
				.defaultManager().getDbContext());

		SyncHelper.sync();
	}

	private void onSyncFinished() {
		FullScreenHud.hidden();
		// go to main page or set goal page
		if (CCUserManager.defaultManager().currentHealthPlan() == null) {
			// With no health plan, goal setting opens for a result. Its return calls this method
			// again, which re-checks the plan.
			Intent intent = new Intent(this, CCGoalSettingActivity.class);
			intent.putExtra("user_data", true);
			this.startActivityForResult(intent, CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Shared by the WeChat and Weibo paths. A true response counts as success. A false response or
	 * an error is reported as a failure with a message.
	 */
	protected CCAPIListener<Boolean> getAPIListener() {
		return new CCAPIListener<Boolean>() {

			@Override
			public void onErrorResponse(final Exception e) {
				onLoginFailed("登录失败：" + e.getLocalizedMessage());
			}

			@Override
			public void onResponse(Boolean response) {
				if (response) {
					onLoginSuccess();
				} else {
					onLoginFailed("登录失败：服务器报错");
				}
			}
		};
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_select_login;
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.select_login_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listSource, which is the same list the adapter shows.
				CCLoginTypeDescriptor descriptor = listSource.get(position);
				Log.d("Login", descriptor.name);
				switch (descriptor.loginType) {
				case 0: {// wechat
					if (mWxApi == null) {
						mWxApi = WXAPIFactory.createWXAPI(
								CCSelectLoginActivity.this, "YOUR_WECHAT_APP_ID",
								false);
						mWxApi.registerApp("YOUR_WECHAT_APP_ID");
					}
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					// The state is 130 random bits written in base 32 after a fixed prefix. It is
					// kept so onResp can match the reply to this request.
					mWxAuthState = "iCalorie_Android_"
							+ new BigInteger(130, sRandom).toString(32);
					req.state = mWxAuthState;
					mWxApi.sendReq(req);
					// The HUD is shown after the request is sent. It is hidden by onLoginFailed or
					// onSyncFinished.
					onLoginStarting();
				}
					break;
				case 1: {// weibo
					AuthInfo authInfo = new AuthInfo(
							CCSelectLoginActivity.this, "YOUR_WEIBO_APP_KEY",
							"https://api.weibo.com/oauth2/default.html",
							"follow_app_official_microblog");
					// The handler is created once and reused. onActivityResult needs this instance
					// to pass the SSO result back to the SDK.
					if (mWeiboSsoHandler == null) {
						mWeiboSsoHandler = new SsoHandler(
								CCSelectLoginActivity.this, authInfo);
					}
					mWeiboSsoHandler
							.authorize(CCSelectLoginActivity.this.new WbAuthListener());
					onLoginStarting();
				}
					break;
				case 2: {// phone
					// Phone login runs in its own activity. Its outcome comes back through
					// onActivityResult.
					Intent intent = new Intent(CCSelectLoginActivity.this,
							PhoneRegisterActivity.class);
					startActivityForResult(intent,
							PhoneRegisterActivity.PhoneRegisterRequestCode);
				}
					break;
				case 0x10: {
					// other
					initLoginTypes(true);
				}
					break;
				default:
					break;
				}
			}
		});
		initLoginTypes(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A phone result closes this screen only when the "success" extra is true. Request codes
		// matched by neither check, including the phone code with null data, go on to the Weibo
		// branch.
		if (requestCode == PhoneRegisterActivity.PhoneRegisterRequestCode
				&& data != null) {
			if (!data.hasExtra("success")
					|| !data.getBooleanExtra("success", false)) {
				return;
			}
			this.finish();
		} else if (requestCode == CCGoalSettingActivity.REQUEST_CODE_FOR_GOAL) {
			onSyncFinished();
		} else if (mWeiboSsoHandler != null) {
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
			mWeiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v, int resourceId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static reference is set here and cleared in onDestroy, so it only points at a live
		// instance.
		MainApplication.loginActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.loginActivity = null;
		// Hides the HUD so it does not stay on screen after the activity is destroyed.
		FullScreenHud.hidden();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
	}

	/**
	 * Public so a WeChat response can be handed in. errCode 0 means the user approved. Any other
	 * code is reported with the SDK's error text.
	 */
	public void onResp(BaseResp resp) {
		int code = resp.errCode;
		if (code == 0) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// The expected state is read and cleared before the comparison. A missing or different
			// state fails the login without calling the server.
			String expectedState = mWxAuthState;
			mWxAuthState = null;
			if (expectedState == null || !expectedState.equals(authResp.state)) {
				onLoginFailed("登录失败");
				return;
			}
			Log.d("WeChat", authResp.toString());
			CCUserManager userManager = CCUserManager.defaultManager();
			// The one-time authorization code is exchanged through CCUserManager, and the result
			// comes back through the shared listener.
			userManager.loginByWeChat(authResp.code,
					getAPIListener());
		} else {
			onLoginFailed(resp.errStr);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this action trigger onSyncFinished.
		filter.addAction("com.mellania.calorieCal.service.sync.action.sync_finished");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = this.getIntent();
		// The launch intent may carry a "code" extra. Only 1013 shows a dialog, whose title string
		// is looked up by resource name at runtime.
		if (intent != null && intent.hasExtra("code")) {
			int code = intent.getIntExtra("code", 0);
			if (code == 1013) {
				Context context = MainApplication.getContext();
				// The replace turns hyphens into underscores so the name is a valid resource
				// identifier. This literal has none, so it is unchanged.
				String name = "response_status_client_message_1013".replace(
						'-', '_');
				int strId = context.getResources().getIdentifier(name,
						"string", context.getPackageName());
				new AlertDialog.Builder(this).setTitle(strId)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		}
	}

	/**
	 * Inner class so it can call the activity's getAPIListener and onLoginFailed.
	 */
	class WbAuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			// A valid session is sent to the server. Otherwise the "code" value from the bundle,
			// or an empty string if it is absent, is shown in the failure message and logged.
			if (token.isSessionValid()) {
				Log.d("Weibo", token.toString());
				CCUserManager userManager = CCUserManager.defaultManager();
				userManager.loginByWeibo(token, getAPIListener());
			} else {
				String code = values.getString("code", "");
				onLoginFailed("微博授权失败：" + code);
				Log.e("Weibo", code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

}
