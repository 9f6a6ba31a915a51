/*
 * Builds the common part of a statistics event as JSON. The constructor records the app key,
 * channel, version, user info, event index and a timestamp in seconds. A non-null
 * StatSpecifyReportedInfo overrides the key, channel and version wherever its strings are valid.
 * Subclasses supply the event type and their own fields: buildJson writes the common keys, then
 * passes the same object to addEventFields. The mid is static, so all events share one cached
 * value.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.mid.sdk.common.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.StatStorage;
import com.tencent.wxop.stat.common.JsonUtils;
import com.tencent.wxop.stat.common.UserInfo;
import com.tencent.wxop.stat.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {

	/**
	 * Shared by all instances, and reloaded in the constructor only when the cached value fails
	 * MidUtil.isMidValid.
	 */
	protected static String sMid = null;
	protected String appKey = null;
	protected int sessionId;
	protected long timestamp;
	protected int index;
	protected Context context;
	protected UserInfo netInfo = null;
	protected String customUserId = null;
	protected String installChannel = null;
	protected String appVersion = null;
	protected boolean important = false;
	private StatSpecifyReportedInfo specifyInfo = null;

	/**
	 * getEventType is called here, before the subclass constructor body runs, so overrides must
	 * not depend on subclass fields.
	 */
	StatEvent(Context context, int sessionId,
			StatSpecifyReportedInfo statSpecifyReportedInfo) {
		this.context = context;
		this.timestamp = System.currentTimeMillis() / 1000;
		this.sessionId = sessionId;
		this.installChannel = StatConfig.getInstallChannel(context);
		this.appVersion = Util.getAppVersion(context);
		this.appKey = StatConfig.getAppKey(context);
		if (statSpecifyReportedInfo != null) {
			this.specifyInfo = statSpecifyReportedInfo;
			if (Util.isStringValid(statSpecifyReportedInfo.getAppKey())) {
				this.appKey = statSpecifyReportedInfo.getAppKey();
			}
			if (Util.isStringValid(statSpecifyReportedInfo.getInstallChannel())) {
				this.installChannel = statSpecifyReportedInfo.getInstallChannel();
			}
			if (Util.isStringValid(statSpecifyReportedInfo.getVersion())) {
				this.appVersion = statSpecifyReportedInfo.getVersion();
			}
			this.important = statSpecifyReportedInfo.isImportant();
		}
		this.customUserId = StatConfig.getCustomUserId(context);
		this.netInfo = StatStorage.getInstance(context).getUserInfo(this.context);
		// Network detector events use the negated type value as their index instead of taking one
		// from Util.getEventIndex.
		if (getEventType() == EventType.NETWORK_DETECTOR) {
			this.index = -EventType.NETWORK_DETECTOR.getValue();
		} else {
			this.index = Util.getEventIndex(this.context);
		}
		// Reload the locally stored mid when the cached one is not valid; fall back to "0"
		if (!MidUtil.isMidValid(sMid) && !Util.isStringValid((sMid = StatConfig.getLocalMidOnly(context)))) {
			sMid = "0";
		}
	}

	public abstract EventType getEventType();

	public abstract boolean addEventFields(JSONObject json) throws JSONException;

	public boolean buildJson(JSONObject json) {
		try {
			JsonUtils.jsonPut(json, "ky", this.appKey);
			json.put("et", getEventType().getValue());
			if (this.netInfo != null) {
				json.put("ui", this.netInfo.getUserId());
				JsonUtils.jsonPut(json, "mc", this.netInfo.getMac());
				int nt = this.netInfo.getUserType();
				json.put("ut", nt);
				// The install flag is added only when the user type is 0 and the install status is
				// 1.
				if (nt == 0 && Util.getInstallStatus(this.context) == 1) {
					json.put("ia", 1);
				}
			}
			JsonUtils.jsonPut(json, "cui", this.customUserId);
			// Session environment events leave out the version and the channel.
			if (getEventType() != EventType.SESSION_ENV) {
				JsonUtils.jsonPut(json, "av", this.appVersion);
				JsonUtils.jsonPut(json, "ch", this.installChannel);
			}
			if (this.important) {
				json.put("impt", 1);
			}
			JsonUtils.jsonPut(json, "mid", sMid);
			json.put("idx", this.index);
			json.put("si", this.sessionId);
			json.put("ts", this.timestamp);
			json.put("dts", Util.getTimeDiff(this.context, false));
			
			// Any exception from the common fields or from addEventFields is caught and gives
			// false, and the keys already written stay in json.
			return addEventFields(json);
		} catch (Throwable th) {
			return false;
		}
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public StatSpecifyReportedInfo getSpecifyInfo() {
		return this.specifyInfo;
	}

	public Context getContext() {
		return this.context;
	}

	public boolean isImportant() {
		return this.important;
	}

	/**
	 * The result of buildJson is ignored, so a failed build still returns whatever keys were
	 * written before the failure.
	 */
	public String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			buildJson(json);
			return json.toString();
		} catch (Throwable th) {
			return "";
		}
	}
}
