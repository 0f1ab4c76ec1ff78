/*
 * Stand-in for Google Play Games services (not Google's code): a result with nothing but success.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    public boolean isSuccess() {
        return true;
    }
}
