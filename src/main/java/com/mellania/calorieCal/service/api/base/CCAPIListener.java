/*
 * Callback pair for a typed API result or the Exception in its place.
 */
package com.mellania.calorieCal.service.api.base;

public interface CCAPIListener<T> {
    public void onResponse(T response);
    public void onErrorResponse(Exception error);
}
