/*
 * Keeps the signed-in user's session: it sends login, registration, SMS and token-refresh requests
 * through CCAPIEngine and turns the replies into local state. Successful login and registration
 * replies go through processLoginResponse and loginAsUser, which set the user id and save the
 * profile, token and health plan. The user id in CCSettings selects the per-user SQLite database,
 * which getDbContext opens lazily and clearUserInfo closes, so the id should only change through
 * setUserId or logout. Weight, BMR and health-plan records live in that database, and BMR lookups
 * by day are cached in CacheHelper, which addBMRHistory clears for each affected day.
 */
package com.mellania.calorieCal.service.api.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.common.CCUserSettings;
import com.mellania.calorieCal.db.SQLiteContext;
import com.mellania.calorieCal.db.SQLiteContextTransaction;
import com.mellania.calorieCal.models.logic.userAccount.CCBMRHistoryItem;
import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCTokenInfo;
import com.mellania.calorieCal.models.logic.userAccount.CCUserProfileItem;
import com.mellania.calorieCal.models.logic.userAccount.CCWeightHistoryItem;
import com.mellania.calorieCal.service.api.base.CCAPIDescriptor;
import com.mellania.calorieCal.service.api.base.CCAPIEngine;
import com.mellania.calorieCal.service.api.base.CCAPIListener;
import com.mellania.calorieCal.ui.base.MainApplication;
import com.mellania.calorieCal.ui.login.CCSelectLoginActivity;
import com.mellania.calorieCal.util.CCPasswordHelper;
import com.mellania.calorieCal.util.CacheHelper;
import com.mellania.calorieCal.util.GsonUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CCUserManager {

    /**
     * Passed by fetchSMSForRegisterByMobile; with it the server's checkType is used as is.
     */
    private static final int SMSCallBackTypeForRegister = 1;

    /**
     * Passed by fetchSMSForResetPasswordByMobile; it also caps checkType at 2, so a reset never
     * takes the automatic-login path used for checkType 3.
     */
    private static final int SMSCallBackTypeForResetPassword = 2;

    /**
     * Created lazily by defaultManager under the class lock.
     */
    private static CCUserManager mInstance;

    /**
     * Cache for userProfile; clearUserInfo resets it whenever the user id changes.
     */
    private CCUserProfileItem userProfileItem;

    /**
     * Database of the user id that was current when getDbContext first ran; clearUserInfo closes
     * and resets it, so it does not outlive a change of user made through setUserId or logout.
     */
    private SQLiteContext dbContext;

    /**
     * Builds the mobile login request but does not queue it; resetPasswordByMobile reuses it and
     * only swaps the endpoint and adds the code. A reply always goes through processLoginResponse
     * with source 2, whichever endpoint it came from.
     */
    private CCAPIDescriptor getLoginAPIDescriptor(String phoneNum, String password, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = new CCAPIDescriptor();

        descriptor.apiName = "user/login";
        descriptor.method = Request.Method.POST;
        descriptor.parameters.put("mobile", phoneNum);
        descriptor.parameters.put("password", CCPasswordHelper.encryptPassword(password));

        descriptor.listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                processLoginResponse(response, 2, listener);
            }
        };

        // Transport failures reach the caller as errors, unlike a reply with a non-positive
        // status, which processLoginResponse reports as onResponse(false).
        descriptor.errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        return descriptor;
    }
    /**
     * Builds the shared register request used for WeChat, Weibo and mobile sign-up; callers add
     * their own credentials before queuing it.
     */
    private CCAPIDescriptor getRegisterAPIDescriptor(final int source, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = new CCAPIDescriptor();
        descriptor.apiName = "user/register";
        descriptor.method = Request.Method.POST;

        // Maps the caller's source to the registerType sent to the server: loginByWeibo passes 1
        // and sends 10, loginByWeChat passes 0 and sends 11, and registerByMobile passes 2, which
        // matches no branch and keeps the default 1.
        int registerType = 1;
        if (1 == source) {
            registerType = 10;
        } else if (0 == source) {
            registerType = 11;
        } else if (8 == source) {
            registerType = 12;
        } else if (9 == source) {
            registerType = 13;
        } else if (7 == source) {
            registerType = 15;
        }

        descriptor.parameters.put("registerType", String.valueOf(registerType));
        descriptor.listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Registration is answered with the same login payload, so a successful reply logs
                // the user in directly.
                processLoginResponse(response, source, listener);
            }
        };
        descriptor.errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        return descriptor;
    }
    /**
     * Requests a verification SMS and reports through the listener the step the UI should take
     * next, which is the checkType after any capping.
     */
    private void fetchSMSByMobile(String phoneNum, String password, final int forType, final CCAPIListener<Integer> listener) {
        CCAPIDescriptor descriptor = new CCAPIDescriptor();
        descriptor.apiName = "user/send-sms";
        descriptor.method = Request.Method.POST;

        descriptor.parameters.put("mobile", phoneNum);
        descriptor.parameters.put("password", CCPasswordHelper.encryptPassword(password));

        descriptor.listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                CCSmsResponse smsResponse = GsonUtils.getGson().fromJson(response, CCSmsResponse.class);

                // There are three outcomes: a positive status with data continues the flow, a
                // positive status without data is mapped to a localized message, and anything else
                // gives a fixed error.
                if (smsResponse.ret > 0 && smsResponse.data != null) {
                    int realSMSCallBackType = smsResponse.data.checkType;
                    if (forType == SMSCallBackTypeForResetPassword) {
                        // Example: checkType 3 for a reset becomes min(3, 2) = 2, while for
                        // registration 3 stays 3.
                        realSMSCallBackType = Math.min(realSMSCallBackType, SMSCallBackTypeForResetPassword);
                    }
                    // checkType 3: the response already carries login data, so log in directly
                    if (SMSCallBackTypeForResetPassword + 1 == realSMSCallBackType) {
                        // The same reply text is parsed again as a CCAuthResponse; no listener is
                        // passed, so a failure is reported here instead of by
                        // processLoginResponse.
                        if (!processLoginResponse(response, 2, null)) {
                            // 无法自动登录的情况下通知UI出错
                            if (listener != null) {
                                listener.onErrorResponse(new Exception("登录失败"));
                                return;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onResponse(realSMSCallBackType);
                    }
                } else if (smsResponse.ret > 0) { // 错误代码
                    if (listener != null) {
                        // The numeric status is the fallback message text.
                        String error_code = "" + smsResponse.ret;
                        try {
                            MainApplication app = (MainApplication)MainApplication.getContext();
                            // Looks up a string resource named after the status, e.g. ret 5 gives
                            // response_status_client_message_5; if no such resource exists the
                            // lookup throws and the catch keeps the numeric text.
                            String key_string = "response_status_client_message_" + smsResponse.ret;
                            key_string = key_string.replace('-', '_');
                            int body_id = app.getResources().getIdentifier(key_string, "string", app.getPackageName());
                            error_code = app.getString(body_id);
                        } catch (Exception ex) {
                            // do nothing
                        }
                        listener.onErrorResponse(new Exception(error_code));
                    }
                } else {
                    if (listener != null) {
                        listener.onErrorResponse(new Exception("服务器报错"));
                    }
                }
            }
        };

        descriptor.errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };

        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }

    /**
     * Precondition: authResponse.data.user is set. setUserId runs first so the old user's database
     * is closed and later getDbContext calls open the new user's. The stored profile is read from
     * that user's database, or a default one is made, then overwritten with the server fields and
     * saved. The listener always gets the save result, but the token and health plan are stored
     * only when the save succeeded.
     */
    private void loginAsUser(CCAuthResponse authResponse, int source, final CCAPIListener<Boolean> listener) {
        setUserId(authResponse.data.user.userId);
        CCUserProfileItem userProfile = userProfileById(authResponse.data.user.userId);
        if (userProfile == null) {
            userProfile = CCUserProfileItem.newDefaultUserProfile();
        }

        userProfile.updateWithResponse(authResponse.data.user);
        Boolean isOK = saveUserProfile(userProfile);
        if (isOK) {
            if (authResponse.data.tokenInfo != null) {
                // The server gives a lifetime in seconds; adding the current epoch seconds makes
                // it an absolute expiry, e.g. 7200 received at 1000 gives 8200, which
                // tryRefreshTokenForce compares against.
                authResponse.data.tokenInfo.setExpireTime(authResponse.data.tokenInfo.getExpire() + System.currentTimeMillis() / 1000);
                CCSettings.defaultSettings().setTokenInfo(authResponse.data.tokenInfo);
            }

            // A plan in the reply replaces the stored one and the plan settings screen is not
            // needed; without one, the flag asks the UI to show that screen.
            if (authResponse.data.healthPlan != null) {
                CCUserSettings.currentSettings().setShouldShowHealthPlanSettings(false);
                updateHealthPlan(authResponse.data.healthPlan);
            } else {
                CCUserSettings.currentSettings().setShouldShowHealthPlanSettings(true);
            }
        }
        if (listener != null) {
            listener.onResponse(isOK);
        }
    }

    /**
     * Returns true only when a user was logged in, and then the listener's answer comes from
     * loginAsUser. A positive status without data becomes an error with a localized message, and a
     * status of zero or below becomes onResponse(false).
     */
    private boolean processLoginResponse(String response, int source, final CCAPIListener<Boolean> listener) {
        CCAuthResponse authResponse = GsonUtils.getGson().fromJson(response, CCAuthResponse.class);

        if (authResponse.ret > 0 && authResponse.data != null) {
            loginAsUser(authResponse, source, listener);
            return true;
        } else if (authResponse.ret > 0) {
            if (listener != null) {
                String error_code = "" + authResponse.ret;
                try {
                    MainApplication app = (MainApplication)MainApplication.getContext();
                    // Same resource lookup as in fetchSMSByMobile; on any failure the numeric
                    // status is kept as the message.
                    String key_string = "response_status_client_message_" + authResponse.ret;
                    key_string = key_string.replace('-', '_');
                    int body_id = app.getResources().getIdentifier(key_string, "string", app.getPackageName());
                    error_code = app.getString(body_id);
                } catch (Exception ex) {
                    // do nothing
                }
                listener.onErrorResponse(new Exception(error_code));
            }
        } else {
            if (listener != null) {
                listener.onResponse(false);
            }
        }
        return false;
    }

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public static synchronized CCUserManager defaultManager() {
        if (mInstance == null) {
            mInstance = new CCUserManager();
        }
        return mInstance;
    }

    /**
     * Opens the database keyed by the stored user id on first use. The id is read only then, so a
     * change of id must reset dbContext through clearUserInfo, as setUserId and logout do.
     */
    public synchronized SQLiteContext getDbContext() {
        if (dbContext == null) {
            String userId = CCSettings.defaultSettings().getUserId();
            dbContext = new SQLiteContext(userId);
        }
        return dbContext;
    }

    /**
     * Closing the old database before storing the new id means the next getDbContext opens the new
     * user's data.
     */
    public synchronized void setUserId(String userId) {
        clearUserInfo();
        CCSettings.defaultSettings().setUserId(userId);
    }

    public String getUserId() {
        return CCSettings.defaultSettings().getUserId();
    }

    public void loginByMobile(String phoneNum, String password, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = getLoginAPIDescriptor(phoneNum, password, listener);

        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }
    /**
     * Uses the register endpoint with source 0 and the WeChat code; a successful reply logs the
     * user in like any other.
     */
    public void loginByWeChat(String code, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = getRegisterAPIDescriptor(0, listener);

        descriptor.parameters.put("code", code);
        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }
    /**
     * Sends the Weibo tokens and uid; the phone number is added only when the token carries a
     * non-empty one.
     */
    public void loginByWeibo(Oauth2AccessToken token, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = getRegisterAPIDescriptor(1, listener);

        descriptor.parameters.put("accessToken", token.getToken());
        descriptor.parameters.put("refreshToken", token.getRefreshToken());
        descriptor.parameters.put("platformId", token.getUid());
        if (token.getPhoneNum() != null && token.getPhoneNum().length() > 0) {
            descriptor.parameters.put("mobile", token.getPhoneNum());
        }
        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }

    /**
     * The listener receives checkType, which is 3 when an automatic login took place.
     */
    public void fetchSMSForRegisterByMobile(String phoneNum, String password, final CCAPIListener<Integer> listener) {
        fetchSMSByMobile(phoneNum, password, SMSCallBackTypeForRegister, listener);
    }

    public void fetchSMSForResetPasswordByMobile(String phoneNum, String password, final CCAPIListener<Integer> listener) {
        fetchSMSByMobile(phoneNum, password, SMSCallBackTypeForResetPassword, listener);
    }

    /**
     * Source 2 leaves registerType at its default of 1; identifyCode is the SMS code obtained
     * earlier.
     */
    public void registerByMobile(String phoneNum, String password, String identifyCode, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = getRegisterAPIDescriptor(2, listener);

        descriptor.parameters.put("mobile", phoneNum);
        descriptor.parameters.put("password", CCPasswordHelper.encryptPassword(password));
        descriptor.parameters.put("identifyCode", identifyCode);
        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }

    /**
     * Reuses the login request, so a successful reply logs the user in right away.
     */
    public void resetPasswordByMobile(String phoneNum, String password, String identifyCode, final CCAPIListener<Boolean> listener) {
        CCAPIDescriptor descriptor = getLoginAPIDescriptor(phoneNum, password, listener);

        descriptor.apiName = "user/reset";
        descriptor.parameters.put("identifyCode", identifyCode);
        CCAPIEngine.getInstance().addToRequestQueue(descriptor);
    }

    /**
     * The id is cleared before the database is closed so hasLogin turns false at once; the login
     * screen starts as a new task because the context here is the application, and the task is
     * cleared first so that no screen of the logged-out user stays below it.
     */
    public synchronized void logout(int flags) {
        CCSettings.defaultSettings().setUserId(null);

        clearUserInfo();

        Intent loginIntent = new Intent(MainApplication.getContext(), CCSelectLoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.putExtra("code", flags);

        MainApplication.getContext().startActivity(loginIntent);
    }

    /**
     * True for any non-empty stored id; null and empty both count as logged out.
     */
    public Boolean hasLogin() {
        String userId = CCSettings.defaultSettings().getUserId();
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Not synchronized itself; its callers setUserId and logout hold the instance lock.
     */
    private void clearUserInfo() {
        if (dbContext != null) {
            dbContext.close();
            dbContext = null;
        }
        userProfileItem = null;
    }

    /**
     *
     * @return null if not hasLogin
     */
    public synchronized CCUserProfileItem userProfile() {
        if (!CCSettings.defaultSettings().hasLogin()) {
            return null;
        }

        // The row is cached only when it is found; if it is missing, the query runs again on the
        // next call.
        if (userProfileItem == null) {
            SQLiteContext context = getDbContext();
            userProfileItem = context.query(CCUserProfileItem.class).where("uid = ?", CCSettings.defaultSettings().getUserId()).get();
        }

        return userProfileItem;
    }

    /**
     * Falls back to 20 when no one is logged in, the same value BMROnDate returns when there is no
     * history.
     */
    public int currentDefaultBMR() {
        CCUserProfileItem user = userProfile();
        if (user == null) {
            return 20;
        }
        // With neither weight history nor a health plan, 50 is used, as saveUserProfile does.
        CCWeightHistoryItem weightItem = weightOnDate(new Date());
        // weightOnDate(now) takes the last weight recorded up to the end of today, or else the
        // health plan's beginning weight.
        double weight = weightItem != null ? weightItem.getWeight() : 50;
        return (int) user.getBMR(weight);
    }

    /**
     * Opens a separate short-lived context for the given id and closes it in finally, so it works
     * before setUserId has switched dbContext. Being static synchronized, it locks the class, not
     * the manager instance.
     */
    private static synchronized CCUserProfileItem userProfileById(String userId) {
        SQLiteContext context = new SQLiteContext(userId);
        try {
            return context.query(CCUserProfileItem.class).where("uid = ?", userId).limit(1).get();
        } finally {
            context.close();
        }
    }

    /**
     * Returns the latest weight recorded on or before the given local day, or else an unsaved item
     * built from the health plan; returns null when neither exists.
     */
    public CCWeightHistoryItem weightOnDate(Date date) {
        Calendar comps = new GregorianCalendar();
        comps.setTime(date);
        // The cutoff is the day's 23:59:59 in epoch seconds, the unit of addTime, so a record at
        // 10:00 that day and any earlier record both pass.
        comps.set(Calendar.HOUR_OF_DAY, 23);
        comps.set(Calendar.MINUTE, 59);
        comps.set(Calendar.SECOND, 59);

        CCWeightHistoryItem historyItem = getDbContext().query(CCWeightHistoryItem.class)
                .where("addTime <= ?", String.valueOf(comps.getTimeInMillis() / 1000))
                .orderBy("addTime DESC")
                .limit(1)
                .get();
        if (historyItem == null) {
            CCHealthPlanItem healthPlanItem = currentHealthPlan();
            if (healthPlanItem != null) {
                historyItem = new CCWeightHistoryItem();
                historyItem.setWeight(healthPlanItem.getBeginningWeight());
                historyItem.setAddTime(healthPlanItem.getStartDate());
                historyItem.setSource(0);
            }
        }
        return historyItem;
    }

    /**
     * Same fallback as weightOnDate, with no date limit.
     */
    public CCWeightHistoryItem latestWeight() {
        CCWeightHistoryItem historyItem = getDbContext().query(CCWeightHistoryItem.class)
                .orderBy("addTime DESC")
                .limit(1)
                .get();
        if (historyItem == null) {
            CCHealthPlanItem healthPlanItem = currentHealthPlan();
            if (healthPlanItem != null) {
                historyItem = new CCWeightHistoryItem();
                historyItem.setWeight(healthPlanItem.getBeginningWeight());
                historyItem.setAddTime(healthPlanItem.getStartDate());
                historyItem.setSource(0);
            }
        }
        return historyItem;
    }

    /**
     * The transaction deletes every profile row before adding the new one, so the table holds one
     * row. After a commit, a BMR entry is derived at the current time with reasons 0, using the
     * latest weight or 50. The return value reports only the profile save, not that entry.
     */
    public boolean saveUserProfile(final CCUserProfileItem userProfile) {
        SQLiteContextTransaction tx = getDbContext().transaction(new SQLiteContextTransaction.TransactionFunction() {
            @Override
            public boolean run(SQLiteContext context) {
                context.delete(CCUserProfileItem.class,  null);
                return context.add(userProfile);
            }
        });
        boolean bResult = tx.commit();
        if (bResult) {
            CCWeightHistoryItem weightItem = latestWeight();
            double currentWeight = 50;
            if (weightItem != null) {
                currentWeight = weightItem.getWeight();
            }
            addBMRHistoryWithHeight(userProfile.getHeight(), userProfile.getAge(), userProfile.getGender(), currentWeight, System.currentTimeMillis() / 1000, 0);
        }
        return bResult;
    }

    public List<CCBMRHistoryItem> allBMRHistory() {
        return getDbContext().query(CCBMRHistoryItem.class).list();
    }

    /**
     * Returns the BMR entry in effect on the given local day: the newest one added before the next
     * midnight, from any source when source is -1, otherwise from that source only.
     */
    private CCBMRHistoryItem bmrHistoryItemOnDate(Date date, int source) {
        Calendar comps = new GregorianCalendar();
        comps.setTime(date);
        comps.set(Calendar.HOUR_OF_DAY, 0);
        comps.set(Calendar.MINUTE, 0);
        comps.set(Calendar.SECOND, 0);

        // The cache key is the local midnight in epoch seconds. removeBmrHistoryCacheOnDate must
        // build the same key, or stale entries survive. Only lookups of any source are cached.
        String cacheKey = String.format("BMR%d", comps.getTimeInMillis() / 1000);
        CCBMRHistoryItem historyItem = source == -1 ? CacheHelper.get(cacheKey, CCBMRHistoryItem.class) : null;
        if (historyItem != null) {
            return historyItem;
        }
        // Moving to the next midnight lets records from anywhere in the day count; e.g. for 15:00
        // on day D, the key uses D's midnight and the cutoff is D+1's midnight.
        comps.add(Calendar.DAY_OF_MONTH, 1);
        String dateLine = String.valueOf(comps.getTimeInMillis() / 1000);

        if (source == -1) {
            historyItem = getDbContext().query(CCBMRHistoryItem.class)
                    .where("addTime <= ?", dateLine)
                    .orderBy("addTime desc")
                    .limit(1)
                    .get();
        } else {
            historyItem = getDbContext().query(CCBMRHistoryItem.class)
                    .where("addTime <= ? and source = ?", dateLine, String.valueOf(source))
                    .orderBy("addTime desc")
                    .limit(1)
                    .get();
        }

        // Only found items are cached, so a day without history is queried again each time.
        if (historyItem != null && source == -1) {
            CacheHelper.put(cacheKey, historyItem);
        }
        return historyItem;
    }

    public int BMROnDate(Date date) {
        return BMROnDate(date, -1);
    }

    /**
     * Falls back to 20 when no entry exists up to that day.
     */
    public int BMROnDate(Date date, int source) {
        CCBMRHistoryItem bmr = bmrHistoryItemOnDate(date, source);
        if (bmr != null) {
            return (int)bmr.getBMR();
        }
        return 20;
    }

    /**
     * Takes the first row; updateHealthPlan keeps at most one.
     */
    public CCHealthPlanItem currentHealthPlan() {
        return getDbContext().query(CCHealthPlanItem.class).limit(1).get();
    }

    /**
     * Deletes all rows of the plan's class and then adds the plan, inside one transaction; the
     * return value is the commit result.
     */
    public boolean updateHealthPlan(final CCHealthPlanItem healthPlan) {
        SQLiteContextTransaction transaction = getDbContext().transaction(new SQLiteContextTransaction.TransactionFunction() {
            @Override
            public boolean run(SQLiteContext context) {
                context.delete(healthPlan.getClass(), null);
                return context.add(healthPlan);
            }
        });
        return transaction.commit();
    }

    /**
     * Expects a logged-in user with a profile, since its height, age and gender feed the derived
     * BMR entry, which is dated at the weight's addTime with reasons 1.
     */
    public boolean addWeightHistoryItem(CCWeightHistoryItem weightHistoryItem) {
        boolean bResult = getDbContext().add(weightHistoryItem);
        if (bResult) {
            CCUserProfileItem userProfile = userProfile();
            addBMRHistoryWithHeight(userProfile.getHeight(), userProfile.getAge(), userProfile.getGender(), weightHistoryItem.getWeight(), weightHistoryItem.getAddTime(), 1);
        }
        return bResult;
    }

    /**
     * addTime is in epoch seconds and is converted to milliseconds for the day lookup. The profile
     * built here only serves getBMR and is never saved. Returns false without writing when the
     * entry in effect that day has source 0.
     */
    public boolean addBMRHistoryWithHeight(double height, int age, int gender, double weight, double addTime, int reasons) {
        Date forDate = new Date();
        forDate.setTime((long)(addTime * 1000.0));
        CCBMRHistoryItem originHistoryItem = bmrHistoryItemOnDate(forDate, -1);
        // 手动设定身高体重后，相对 “手动输入”来自动计算bmr而言具有最高优先级
        if (originHistoryItem != null && originHistoryItem.getSource() == 0) {
            return false;
        }

        CCUserProfileItem profileItem = new CCUserProfileItem();
        profileItem.setAge(age);
        profileItem.setHeight(height);
        profileItem.setGender(gender);
        CCBMRHistoryItem historyItem = new CCBMRHistoryItem();
        historyItem.setBMR(profileItem.getBMR(weight));
        historyItem.setAddTime(addTime);
        historyItem.setSource(1); // 源自于体重的改变
        historyItem.setReasons(reasons);
        return addBMRHistory(historyItem);
    }

    /**
     * A zero addTime means now. The id is the table's last id plus one, and CONFLICT_REPLACE makes
     * an insert whose id is already present replace that row.
     */
    public boolean addBMRHistory(CCBMRHistoryItem bmr) {
        if (bmr.getAddTime() == 0) {
            bmr.setAddTime(System.currentTimeMillis() / 1000);
        }
        long identifier = getDbContext().lastIdentify(CCBMRHistoryItem.class);
        bmr.setId(identifier + 1);

        boolean bResult = getDbContext().add(bmr, SQLiteDatabase.CONFLICT_REPLACE);
        if (bResult) {
            Calendar day = new GregorianCalendar();
            day.setTimeInMillis((long)(bmr.getAddTime() * 1000.0));
            // The record counts for its own day and each later one, so the cache is cleared from
            // its day through today, whatever the record's time of day.
            Date end = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
            do {
                removeBmrHistoryCacheOnDate(day.getTime());
                day.add(Calendar.DAY_OF_MONTH, 1);
            } while (!day.getTime().after(end));
        }
        return bResult;
    }

    /**
     * Must build the key the same way as bmrHistoryItemOnDate: BMR followed by the local midnight
     * of the date in epoch seconds.
     */
    private void removeBmrHistoryCacheOnDate(Date date) {
        Calendar comps = new GregorianCalendar();
        comps.setTime(date);
        comps.set(Calendar.HOUR_OF_DAY, 0);
        comps.set(Calendar.MINUTE, 0);
        comps.set(Calendar.SECOND, 0);

        String cacheKey = String.format("BMR%d", comps.getTimeInMillis() / 1000);
        CacheHelper.delete(cacheKey);
    }

    /**
     * Without stored token info, nothing is sent and the listener gets true. Otherwise a request
     * is sent when forced or when the token expires within 30 minutes; e.g. expireTime 8200 and
     * now 6500 give 8300 > 8200, so it refreshes.
     */
    public void tryRefreshTokenForce(boolean force, final CCAPIListener<Boolean> listener) {
        boolean hasProcessRequest = false;
        CCTokenInfo tokenInfo = CCSettings.defaultSettings().getTokenInfo();
        if (tokenInfo != null) {
            double now = System.currentTimeMillis() / 1000;
            double willexpireTime = now + 30*60; // 30分钟阀值
            if (force || willexpireTime > tokenInfo.getExpireTime()) {
                hasProcessRequest = true;
                CCAPIDescriptor descriptor = new CCAPIDescriptor();
                descriptor.apiName = "token/refresh";
                descriptor.method = Request.Method.POST;

                descriptor.parameters.put("refreshToken", tokenInfo.getRefreshToken());
                descriptor.listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        CCAuthResponse authResponse = GsonUtils.getGson().fromJson(response, CCAuthResponse.class);
                        // Success here needs ret to be exactly 1, while the login paths accept any
                        // positive ret; the listener's answer follows the same test.
                        if (authResponse.ret == 1 && authResponse.data != null) {
                            authResponse.data.tokenInfo.setExpireTime(authResponse.data.tokenInfo.getExpire() + System.currentTimeMillis() / 1000);
                            CCSettings.defaultSettings().setTokenInfo(authResponse.data.tokenInfo);
                        }
                        if (listener != null) {
                            listener.onResponse(authResponse.ret == 1);
                        }
                    }
                };

                descriptor.errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", error.toString());
                        if (listener != null) {
                            listener.onErrorResponse(error);
                        }
                    }
                };

                CCAPIEngine.getInstance().addToRequestQueue(descriptor);
            }
        }
        if (!hasProcessRequest) {
            if (listener != null) {
                listener.onResponse(true);
            }
        }
    }
}
