/*
 * Gson target for the SMS request reply; checkType decides the next step in CCUserManager.
 */
package com.mellania.calorieCal.service.api.user;

import com.mellania.calorieCal.service.api.base.CCAPIResponse;

public class CCSmsResponse extends CCAPIResponse {

    public CCSmsResponseData data;

    class CCSmsResponseData {
        public int checkType;
    }
}
