/*
 * Stand-in for Google Play Games services (not Google's code): told of invitations to the player.
 */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
