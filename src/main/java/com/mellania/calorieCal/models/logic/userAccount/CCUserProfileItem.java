/*
 * Holds a user's profile in the UserProfile table, keyed by rowid, with userId stored in a column
 * named uid. Birthday is kept as epoch seconds. Age, birth year, BMI and BMR are computed on
 * demand from it and from height, gender and a supplied weight, rather than stored.
 * newDefaultUserProfile seeds a blank profile, and updateWithResponse merges a server user
 * response into an existing instance.
 */
package com.mellania.calorieCal.models.logic.userAccount;

import com.mellania.calorieCal.db.annotation.Column;
import com.mellania.calorieCal.db.annotation.Table;
import com.mellania.calorieCal.service.api.user.CCUserResponse;

import java.util.Calendar;
import java.util.Date;

@Table(name = "UserProfile")
public class CCUserProfileItem {
    @Column(isPrimary = true)
    private long rowid;

    @Column(name = "uid")
    private String userId;
    private String userName;
    private String avatarURL;
    private String email;
    private String mobile;
    private double height;
    /**
     * Epoch seconds, as getBirthYear reads it and setBirthYear writes it.
     */
    private long birthday;
    private int gender;
    private String city;
    private String province;
    private String weiboID;
    private String wechatID;

    private String facebookID;

    private double vipExpireDate;
    private double vipStartDate;
    private boolean isNew;
    private boolean isVIP;
    private boolean hasUsedFreePlanGift;

    /**
     * Seeds height 160, gender 2 and age 25. setAge stores a birthday early in the year 25 years
     * before the current one, so getAge returns 25 while the calendar year stays the same.
     */
    public static CCUserProfileItem newDefaultUserProfile() {
        CCUserProfileItem userProfileItem = new CCUserProfileItem();
        userProfileItem.setHeight(160);
        userProfileItem.setGender(2);
        userProfileItem.setAge(25);
        return userProfileItem;
    }

    /**
     * Counts calendar years only, so month and day of birth never lower the result.
     */
    public int getAge() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return year - getBirthYear();
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    /**
     * Height is in centimetres, hence the 10000 factor: weight 60 and height 160 give 600000 /
     * 25600 = 23.4375. A height of 0 yields infinity, or NaN when the weight is also 0.
     */
    public float getBMI(double weight) {
        return (float)(10000* weight/(height*height));
    }

    /**
     * Age comes from getAge, so it is a plain year difference. Weight 60, height 160, age 25 and
     * gender 2 give 600 + 1000 - 125 - 161 = 1314, which times 4.184 is about 5498. Any gender
     * code other than 2 takes the +5 branch.
     */
    public double getBMR(double currentWeight) {
        int age = getAge();
        // gender 2 uses the female Mifflin-St Jeor formula; result converted from kcal to kJ
        if (gender== 2)
            return (10 * currentWeight + 6.25 * height - 5 * age - 161)*4.184f;
        return (10 * currentWeight + 6.25 * height - 5 * age + 5)*4.184f;
    }

    /**
     * Scales seconds to milliseconds. Date.getYear counts from 1900 in the device's local time
     * zone, so near a year boundary the result depends on that zone.
     */
    public int getBirthYear() {
        Date date = new Date();
        date.setTime(birthday*1000);
        return date.getYear()+1900;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public int getGender() {
        return gender;
    }

    public double getHeight() {
        return height;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public double getVipExpireDate() {
        return vipExpireDate;
    }

    public double getVipStartDate() {
        return vipStartDate;
    }

    public String getWechatID() {
        return wechatID;
    }

    public String getWeiboID() {
        return weiboID;
    }

    public boolean isHasUsedFreePlanGift() {
        return hasUsedFreePlanGift;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isVIP() {
        return isVIP;
    }

    /**
     * Only the year survives: the birthday is rebuilt from the current year minus age, so any
     * stored month and day are lost.
     */
    public void setAge(int age) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setBirthYear(year - age);
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    /**
     * Starts from the current time, then overwrites the year, month index 1, day 1 and the clock
     * to 00:00:00 in local time. Integer division drops the leftover milliseconds when the result
     * is stored as seconds.
     */
    public void setBirthYear(int year) {
        Date date = new Date();
        date.setYear(year - 1900);
        date.setMonth(1);
        date.setDate(1);
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        this.birthday = date.getTime()/1000;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasUsedFreePlanGift(boolean hasUsedFreePlanGift) {
        this.hasUsedFreePlanGift = hasUsedFreePlanGift;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }

    public void setVipExpireDate(double vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public void setVipStartDate(double vipStartDate) {
        this.vipStartDate = vipStartDate;
    }

    public void setWechatID(String wechatID) {
        this.wechatID = wechatID;
    }

    public void setWeiboID(String weiboID) {
        this.weiboID = weiboID;
    }

    /**
     * Fields are merged in three groups. userName, birthday, gender, height, userId, avatarURL,
     * city and province change only when the response holds a non-null, positive or non-zero
     * value. mobile, email and the three account IDs become empty strings when absent. The flags
     * and both VIP dates are always copied.
     */
    public void updateWithResponse(CCUserResponse response) {
        if (response.userName != null)
            this.userName = response.userName;
        if (response.birthday > 0)
            this.birthday = (long) response.birthday;
        if (response.gender != 0)
            this.gender = response.gender;
        if (response.height > 0)
            this.height = response.height;
        if (response.userId != null)
            this.userId = response.userId;
        if (response.avatarURL != null)
            this.avatarURL = response.avatarURL;
        if (response.mobile != null)
            this.mobile = response.mobile;
        else
            this.mobile = "";
        if (response.email != null)
            this.email = response.email;
        else
            this.email = "";

        if (response.city != null)
            this.city = response.city;
        if (response.province != null)
            this.province = response.province;
        if (response.weiboID != null)
            this.weiboID = response.weiboID;
        else
            this.weiboID = "";

        if (response.wechatID != null)
            this.wechatID = response.wechatID;
        else
            this.wechatID = "";

        if (response.facebookID != null)
            this.facebookID = response.facebookID;
        else
            this.facebookID = "";

        this.hasUsedFreePlanGift = response.hasUsedFreePlanGift;
        this.isNew = response.isNew;
        this.isVIP = response.isVIP;
        this.vipStartDate = response.vipStartDate;
        this.vipExpireDate = response.vipExpireDate;
    }
}
