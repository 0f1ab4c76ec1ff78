/*
 * Stand-in for Google Play Games services (not Google's code): the outcome of a failed connection.
 * The stand-in's connect() never fails, so it carries nothing.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
