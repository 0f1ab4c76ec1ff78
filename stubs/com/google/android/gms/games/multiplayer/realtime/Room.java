/*
 * Stand-in for Google Play Games services (not Google's code): a snapshot of a room, taken when the
 * callback that carries it was posted.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room {

    String getRoomId();

    int getVariant();

    /** The participant id of the given player in this room, or null. */
    String getParticipantId(String playerId);

    /** A new list on every call. */
    ArrayList<Participant> getParticipants();
}
