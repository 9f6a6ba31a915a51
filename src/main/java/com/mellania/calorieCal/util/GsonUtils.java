package com.mellania.calorieCal.util;

import com.google.gson.Gson;

/**
 * One Gson shared by the managers, the API layer and the sync service. It keeps Gson's default
 * field naming, so Java field names are the JSON keys.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
