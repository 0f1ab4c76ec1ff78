/*
 * Stand-in for Google Play Games services (not Google's code): the signed-in player of a client.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Players {

    String getCurrentPlayerId(GoogleApiClient client);

    Player getCurrentPlayer(GoogleApiClient client);
}
