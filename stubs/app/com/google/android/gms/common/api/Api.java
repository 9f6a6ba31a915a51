// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not served here):
// names an API added to a GoogleApiClient (e.g. Wearable.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
