/*
 * Stand-in for Google Play Games services (not Google's code): an OAuth scope. The stand-in asks
 * for no permission, so it carries nothing.
 */
package com.google.android.gms.common.api;

public final class Scope {
}
