/*
 * Stand-in for Google Play Games services (not Google's code): a result that is delivered later,
 * on the main Looper.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
