/*
 * Gson target for replies to login, register, reset and token refresh: the status code comes from
 * CCAPIResponse, and data carries the user, token and health plan.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.models.logic.userAccount.CCHealthPlanItem;
import com.mellania.calorieCal.models.logic.userAccount.CCTokenInfo;
import com.mellania.calorieCal.service.api.base.CCAPIResponse;

public class CCAuthResponse extends CCAPIResponse {
    public CCAuthResponseData data;

    class CCAuthResponseData {
        public CCUserResponse user;
        public double loginDate;
        public CCTokenInfo tokenInfo;
        public CCHealthPlanItem healthPlan;
    }
}
