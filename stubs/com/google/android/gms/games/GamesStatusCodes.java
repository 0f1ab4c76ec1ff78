/*
 * Stand-in for Google Play Games services (not Google's code): status codes of room callbacks.
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
}
