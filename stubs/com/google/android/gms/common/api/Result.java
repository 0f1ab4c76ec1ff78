/*
 * Stand-in for Google Play Games services (not Google's code): the result of an asynchronous call.
 */
package com.google.android.gms.common.api;

public interface Result {
}
