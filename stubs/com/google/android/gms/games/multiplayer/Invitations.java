/*
 * Stand-in for Google Play Games services (not Google's code): invitations sent to the player.
 */
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Invitations {

    /** Replaces the client's earlier listener. */
    void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener);

    /**
     * The Play Games invitation inbox, answered by whoever runs the game. Its extra "invitations"
     * lists the player's pending invitations.
     */
    Intent getInvitationInboxIntent(GoogleApiClient client);
}
