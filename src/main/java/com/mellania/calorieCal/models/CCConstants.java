package com.mellania.calorieCal.models;

import com.mellania.calorieCal.R;
import com.mellania.calorieCal.ui.base.MainApplication;

public class CCConstants {

    /**
     * Base URL of the API server, without a trailing "/": the string resource api_host.
     */
    public static String getApiHost() {
        return MainApplication.getContext().getString(R.string.api_host);
    }
}
