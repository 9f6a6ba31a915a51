/*
 * Turns a CCAPIDescriptor into a signed Volley string request for the app's API and filters the
 * replies. The constructor builds the URL from the host and API name, common device and session
 * parameters, and then either all GET parameters or the descriptor's chosen query keys. It wraps
 * the descriptor's listener, then signs the request by hashing the sorted query, a body digest and
 * a key into a "sign" parameter, which getUrl() then reports. For non-GET calls the remaining
 * parameters become a form-encoded body, gzip-compressed when the descriptor asks for it. Replies
 * are gunzipped when marked so, checked for a status code, and either forwarded raw to the
 * descriptor's listener or turned into a logout.
 */
package com.mellania.calorieCal.service.api.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mellania.calorieCal.common.CCSettings;
import com.mellania.calorieCal.models.CCConstants;
import com.mellania.calorieCal.models.logic.userAccount.CCTokenInfo;
import com.mellania.calorieCal.service.api.user.CCUserManager;
import com.mellania.calorieCal.util.CCPasswordHelper;
import com.mellania.calorieCal.util.GsonUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class APIRequest extends StringRequest {
    private Context context;
    private CCAPIDescriptor apiDescriptor;

    /**
     * Set once by sign() in the constructor; calling setApiDescriptor() later does not re-sign or
     * rebuild this URL.
     */
    private String mSignedUrl;

    public APIRequest(Context ctx, CCAPIDescriptor descriptor) {
        super(descriptor.method,
                createUrl(ctx, descriptor),
                createListener(descriptor),
                descriptor.errorListener);
        // Both fields must be set before sign(), because sign() computes the body and getBody()
        // and getParams() read apiDescriptor.
        context = ctx;
        apiDescriptor = descriptor;

        sign();
    }

    // region Overrides
    @Override
    public byte[] getBody() throws AuthFailureError {
        // GET requests carry all their parameters in the URL, so they have no body.
        if (this.getMethod() == Request.Method.GET) return null;

        Map<String, String> params = new HashMap<String, String>(this.getParams());
        // Keys listed in queryParameterKeys were already placed in the URL by createUrl(), so they
        // are removed here to avoid sending them twice.
        if (this.getMethod() != Request.Method.GET && this.getApiDescriptor().queryParameterKeys.size() > 0) {
            for (String key: this.getApiDescriptor().queryParameterKeys) {
                if (params.containsKey(key)) {
                    params.remove(key);
                }
            }
        }

        byte out[] = null;
        if (params != null && params.size() > 0) {
            byte[] bys = encodeParameters(params, getParamsEncoding());
            // If compression throws, out stays null and the request is sent without a body.
            if (this.getApiDescriptor().requestSerializerType == CCAPIDescriptor.REQUEST_SERIALIZER_GZIP) {
                if (bys.length > 0) {
                    try {
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        GZIPOutputStream go = new GZIPOutputStream(bo);
                        go.write(bys);
                        go.close();
                        out = bo.toByteArray();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                out = bys;
            }
        }
        return out;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        // The gzip headers pair with the compressed body from getBody(). Content-Type is set in
        // every case because the body is always form-encoded.
        if (this.getApiDescriptor().requestSerializerType == CCAPIDescriptor.REQUEST_SERIALIZER_GZIP) {
            headers.put("Content-Encoding", "gzip");
            headers.put("Accept-Encoding", "gzip");
        }
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley's base Request returns null here, hence the fallback map before the descriptor's
        // parameters are merged in.
        Map<String, String> params = super.getParams();
        if (params == null){
            params = new HashMap<String, String>();
        }

        if (this.getApiDescriptor().parameters.size() > 0) {
            params.putAll(this.getApiDescriptor().parameters);
        }
        return params;
    }

    @Override
    public String getUrl() {
        // Volley reads the address through this method, so the request goes to the signed URL
        // rather than the unsigned one given to the superclass.
        return mSignedUrl;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String header = response.headers.get("Content-Encoding");
        // The body is inflated in 1 KB chunks, and out.toString() decodes it with the platform
        // default charset. If reading fails, the method falls through to the superclass, which
        // decodes the raw bytes as text.
        if (!TextUtils.isEmpty(header) && "gzip".equalsIgnoreCase(header)) {
            String jsonString;
            try {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream input = new ByteArrayInputStream(response.data);
                GZIPInputStream gzip = new GZIPInputStream(input);
                byte[] buffer = new byte[1024];
                int n = 0;
                while ((n = gzip.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                }
                gzip.close();
                input.close();
                out.close();
                jsonString = out.toString();
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
            }
        }

        return super.parseNetworkResponse(response);
    }
    // endregion

    // region Private
    private static Response.Listener<String> createListener(final CCAPIDescriptor descriptor) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("BaseResponse", response);
                // Stays true unless the status code causes a logout, in which case the caller's
                // listener is never called.
                boolean returnToUser = true;

                CCAPIResponse baseRes = null;
                try {
                    baseRes = GsonUtils.getGson().fromJson(response, CCAPIResponse.class);
                } catch (JsonParseException e) {
                }
                // An empty or unparsable body reaches the caller as an error.
                if (baseRes == null) {
                    if (descriptor.errorListener != null) {
                        descriptor.errorListener.onErrorResponse(new ParseError(new Exception(response)));
                    }
                    return;
                }
                // Only these three codes end the session, and only while a user is logged in. When
                // no user is logged in, the response still reaches the listener with its error
                // code.
                switch (baseRes.ret) {
                    case CCAPIResponse.CCResponseStatus.CCResponseStatusInvalidUserToken:
                    case CCAPIResponse.CCResponseStatus.CCResponseStatusDeviceChanged:
                    case CCAPIResponse.CCResponseStatus.CCResponseStatusInvalidRefreshToken:
                        if (CCSettings.defaultSettings().hasLogin()) {
                            CCUserManager.defaultManager().logout(baseRes.ret);
                            returnToUser = false;
                        }
                        break;
                }

                if (returnToUser) {
                    if (descriptor.listener != null) {
                        // The listener receives the raw JSON text rather than the parsed
                        // CCAPIResponse, so each caller parses its own payload type.
                        descriptor.listener.onResponse(response);
                    }
                }
            }
        };
    }

    private static String urlByAppendCommonParameters(Context ctx, String url) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        // Kept only when the manifest has no meta-data bundle. If the bundle exists but lacks the
        // entry, getString returns null and the channel becomes "android_Cal_null".
        String channel = "Unknown";
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if (appInfo != null && appInfo.metaData != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup failed, info is null and the app version is reported as "0".
        String versionName = info != null ? info.versionName : "0";
        HashMap<String, String> commonParameters = new HashMap<String, String>();
        commonParameters.put("sysver", Build.VERSION.RELEASE);                                          //系统版本号
        commonParameters.put("model", Build.BRAND + "-" + Build.MODEL);                                 //设备品牌与型号
        commonParameters.put("appver", versionName);                                                    //App版本号
        commonParameters.put("udid", CCSettings.defaultSettings().getUDID());                           //设备码
        commonParameters.put("apikey", "YOUR_API_KEY");                                                 //apikey
        commonParameters.put("apiver", "1");                                                            //apiVer
        commonParameters.put("appchan", "android_Cal_" + channel);                                      //appchan
        commonParameters.put("t", String.valueOf( System.currentTimeMillis()));                         //时间戳

        // A logged-out user sends "-" as userId, and a missing token record sends "-" as token, so
        // both keys are always present in the URL.
        String userId = CCSettings.defaultSettings().hasLogin() ? CCSettings.defaultSettings().getUserId() : "-";
        commonParameters.put("userId", userId);                                                         //userId
        CCTokenInfo tokenInfo = CCSettings.defaultSettings().getTokenInfo();
        String token = tokenInfo != null ? tokenInfo.getToken() : "-";
        commonParameters.put("token", token);

        return urlByAppendingParameters(url, commonParameters);
    }

    private static String urlByAppendingKeyValue(String urlString, String key, String value){
        try {
            URL url = new URL(urlString);
            StringBuilder query = new StringBuilder();
            if(!TextUtils.isEmpty(url.getQuery())){
                query.append(url.getQuery());
                query.append("&");
            }

            query.append(URLEncoder.encode(key, "utf-8")).append("=").append(URLEncoder.encode(value, "utf-8"));

            StringBuilder fileBuilder = new StringBuilder(url.getPath());
            fileBuilder.append("?");
            fileBuilder.append(query.toString());

            if(!TextUtils.isEmpty(url.getRef())){
                fileBuilder.append("#");
                fileBuilder.append(url.getRef());
            }

            URL targetURL = null;

            // URL.getPort() is -1 when the address has no explicit port, so the port-less
            // constructor is used to avoid writing one.
            if(url.getPort() < 0){
                targetURL = new URL(url.getProtocol(), url.getHost(), fileBuilder.toString());
            } else {
                targetURL = new URL(url.getProtocol(), url.getHost(), url.getPort() , fileBuilder.toString());
            }

            return targetURL.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return urlString;
        }
    }

    /**
     * Appends each pair as "key=value&" and then trims the last character; for "h/a" and {x: "1"}
     * that yields "h/a?x=1". Only values are encoded, while keys go in as given. HashMap order
     * makes the pair order vary between runs, which is why sign() sorts the keys.
     */
    private static String urlByAppendingParameters(String url, HashMap<String, String> parameters) {
        if (parameters == null || parameters.size() <= 0) {
            return url;
        }

        if (url == null) {
            return url;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        try {
            Iterator<String> iterator = parameters.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = parameters.get(key);
                builder.append(String.format("%s=%s&", key, URLEncoder.encode(value, "utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.substring(0, builder.length()-1);
    }

    private static String createUrl(Context context, CCAPIDescriptor descriptor) {
        String url = String.format("%s/%s", CCConstants.getApiHost(), descriptor.apiName);

        url = urlByAppendCommonParameters(context, url);
        // GET sends every descriptor parameter in the URL. Other methods put only the listed query
        // keys here and leave the rest to getBody(); a listed key with no entry in parameters is
        // skipped.
        if (descriptor.method == Request.Method.GET) {
            url = urlByAppendingParameters(url, descriptor.parameters);
        } else if (descriptor.queryParameterKeys.size() > 0) {
            for (String key: descriptor.queryParameterKeys) {
                if (descriptor.parameters.containsKey(key)) {
                    url = urlByAppendingKeyValue(url, key, descriptor.parameters.get(key));
                }
            }
        }

        return url;
    }

    /**
     * getBody() calls this only with a non-empty map, so the last character is the trailing '&'
     * removed below.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            if (encodedParams.charAt(encodedParams.length() - 1) == '&') {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    // Appends a "sign" parameter: MD5 of method, host, path, sorted query, body digest and the signing key
    private void sign() {
        URL url = null;
        try {
            // super.getUrl() holds the unsigned URL built by createUrl(); this.getUrl() would
            // return mSignedUrl, which is still null at this point.
            url = new URL(super.getUrl());
        } catch (Exception e) {
        }

        if (url == null) {
            mSignedUrl = super.getUrl();
            return;
        }

        HashMap<String, String> queryParameters = new HashMap<String, String>();
        String query = url.getQuery();
        // createUrl() always appends the common parameters, so a query is present. Pairs without a
        // value are skipped, and values stay URL-encoded as they appear in the address.
        String[] parameters = query.split("&");
        for (String parameter: parameters) {
            String[] pair = parameter.split("=");
            if (pair.length < 2) continue;
            queryParameters.put(pair[0], pair[1]);
        }

        // Sorting gives a reproducible order, and pairs are joined with no separator; for example,
        // apiver=1 and t=5 give "apiver=1t=5".
        ArrayList<String> sortedKeys = new ArrayList<String>(queryParameters.keySet());
        Collections.sort(sortedKeys);

        String queryString = "";
        for (String key: sortedKeys) {
            queryString = queryString + String.format("%s=%s", key, queryParameters.get(key));
        }

        byte[] body = new byte[0];
        try {
            // getBody() runs here on the descriptor's parameters, so the digest matches the body
            // Volley later sends as long as those parameters are unchanged. For GET the body is
            // null and no digest is added.
            body = this.getBody();
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        if (body != null && body.length > 0) {
            queryString = queryString + String.format("body=%s", CCPasswordHelper.md5(body));
        }

        // Any method other than POST is signed as "GET".
        String method = this.getMethod() == Request.Method.POST ? "POST" : "GET";
        String hashSource = String.format("%s%s%s%s%s", method, url.getHost(), url.getPath(), queryString, "YOUR_SIGNING_KEY");
        try {
            // The concatenated source is URL-encoded before hashing, so the server must encode it
            // the same way to check the signature.
            hashSource = URLEncoder.encode(hashSource, "utf-8");
            hashSource = CCPasswordHelper.md5(hashSource);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mSignedUrl = urlByAppendingKeyValue(super.getUrl(), "sign", hashSource);

    }
    // endregion

    // region Getters and Setters
    public CCAPIDescriptor getApiDescriptor() {
        return apiDescriptor;
    }

    public Context getContext() {
        return context;
    }

    public void setApiDescriptor(CCAPIDescriptor apiDescriptor) {
        this.apiDescriptor = apiDescriptor;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    // endregion
}
