/*
 * Stand-in for Google Play Games services (not Google's code): an invitation into a room.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {

    String getInvitationId();

    Participant getInviter();
}
