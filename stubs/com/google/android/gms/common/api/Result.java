/*
 * Stand-in for Google Play Games services (not Google's code): the result of an asynchronous call.
 */
package com.google.android.gms.common.api;

public interface Result {

    /** The stand-in keeps its data in memory, so its calls do not fail. */
    default Status getStatus() {
        return new Status();
    }
}
