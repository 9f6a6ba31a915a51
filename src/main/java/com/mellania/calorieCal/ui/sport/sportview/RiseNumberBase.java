/*
 * Contract for a counting number display: chain withNumber and setDuration, call start, and set an
 * end callback with setOnEnd.
 */
package com.mellania.calorieCal.ui.sport.sportview;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);
    RiseNumberTextView withNumber(float fromNumber, float toNumber);
    void start();
    RiseNumberTextView setDuration(long duration);
    void setOnEnd(RiseNumberTextView.EndListener callback);
}
