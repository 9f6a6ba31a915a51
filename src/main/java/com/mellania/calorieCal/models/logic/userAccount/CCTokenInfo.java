/*
 * Holds a token, a refresh token and two expiry numbers, expire and expireTime, behind plain
 * accessors. Nothing here links or checks the two expiry values, so callers decide how each one is
 * read.
 */
package com.mellania.calorieCal.models.logic.userAccount;

public class CCTokenInfo {
    private String token;
    private String refreshToken;
    private double expireTime;
    private double expire;

    public double getExpire() {
        return expire;
    }

    public double getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setExpire(double expire) {
        this.expire = expire;
    }

    public void setExpireTime(double expireTime) {
        this.expireTime = expireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
