/*
 * The user's fields as the server returns them inside CCAuthResponse; Gson fills them by name, and
 * loginAsUser passes the object to CCUserProfileItem.updateWithResponse.
 */
package com.mellania.calorieCal.service.api.user;

public class CCUserResponse {
    public String userId;
    public String userName;
    public String avatarURL;
    public int gender;
    public String mobile;
    public String weiboID;
    public String wechatID;
    public String email;
    public String facebookID;
    public String province;
    public String city;
    public float height;
    public double birthday;
    public boolean isVIP;
    public double vipStartDate;
    public double vipExpireDate;
    public boolean isNew;
    public boolean hasUsedFreePlanGift;
    public String token;
}
