/*
 * Stand-in for Google Play Games services (not Google's code): real-time rooms, matched and run in
 * process. Every callback is posted to the main Looper.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface RealTimeMultiplayer {

    interface ReliableMessageSentCallback {

        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /**
     * With invitees, the room waits for each of them to join. With auto-match criteria only, the
     * player is matched with others who asked for the same variant.
     */
    void create(GoogleApiClient client, RoomConfig config);

    /** Accepts the invitation named in the config. */
    void join(GoogleApiClient client, RoomConfig config);

    void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId);

    /** Returns the message's token, or -1 when the sender or the recipient is not in the room. */
    int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId);

    /** The Play Games waiting room, answered by whoever runs the game. */
    Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart);

    /** The Play Games player picker, answered by whoever runs the game. */
    Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers);
}
