/*
 * Stand-in for Google Play Games services (not Google's code): a player's seat in one room. Each
 * Participant is a snapshot, taken when the callback that carries it was posted.
 */
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public interface Participant {

    int STATUS_INVITED = 1;
    int STATUS_JOINED = 2;
    int STATUS_LEFT = 4;

    /** Unique across rooms, and different from the player id. */
    String getParticipantId();

    int getStatus();

    String getDisplayName();

    Uri getIconImageUri();
}
