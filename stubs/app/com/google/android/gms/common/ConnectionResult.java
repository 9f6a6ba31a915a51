// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base, not served here).
// Only the type and its printable form; the stand-in GoogleApiClient never fails to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
