/*
 * Stand-in for Google Play Games services (not Google's code): an API a GoogleApiClient is built
 * with. The client tells it when it connects and disconnects.
 */
package com.google.android.gms.common.api;

public abstract class Api {

    protected abstract void onConnect(GoogleApiClient client);

    protected abstract void onDisconnect(GoogleApiClient client);
}
