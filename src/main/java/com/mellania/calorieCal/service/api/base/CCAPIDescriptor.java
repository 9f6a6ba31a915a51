/*
 * Describes one API call for APIRequest: the endpoint name, the HTTP method, the parameters, which
 * parameters go in the URL for non-GET calls, the body serialization and the callbacks. The
 * constructor makes the collections non-null and sets the method to GET, and APIRequest relies on
 * both.
 */
package com.mellania.calorieCal.service.api.base;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class CCAPIDescriptor {
    public static final int REQUEST_SERIALIZER_NORMAL = 0;
    public static final int REQUEST_SERIALIZER_GZIP = 1;

    public String apiName;
    public String apiPatternName;
    public ArrayList<String> apiNameParameterKeys;
    public HashMap<String, String> parameters;
    public ArrayList<String> queryParameterKeys;
    public int method;
    public Response.Listener<String> listener;
    public Response.ErrorListener errorListener;
    /**
     * Defaults to 0, which is REQUEST_SERIALIZER_NORMAL.
     */
    public int requestSerializerType;

    public CCAPIDescriptor() {
        apiNameParameterKeys = new ArrayList<String>();
        parameters = new HashMap<String, String>();
        queryParameterKeys = new ArrayList<String>();
        method = Request.Method.GET;
    }
}
