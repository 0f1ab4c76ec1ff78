package miridex.rabloromi.online.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;

import miridex.rabloromi.R;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.online.OnlineActivity;

/**
 * Starts the three ways into a room: invite, quick game and accepting an invitation. Each route
 * sends room events to the shared RoomManager and messages to the activity's MessageHandler.
 */
public class ConnectionManager {

    OnlineActivity activity;
    GoogleApiClient apiClient;
    RoomManager roomManager;

    final int CARD_DEAL_TYPE;

    static final String TAG = "DEBUG";

    /**
     * Constructor
     *
     * @param activity Current activity
     */
    public ConnectionManager(OnlineActivity activity, RoomManager manager){
        this.activity = activity;
        this.roomManager = manager;
        apiClient = activity.getGoogleApiClient();
        // Read once, at construction. A later change to "round_rule" only affects rooms made by a
        // new ConnectionManager. A missing value falls back to rule 0.
        CARD_DEAL_TYPE = activity.getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE).getInt(SharedPreferenceConstants.ROUND_RULE, SharedPreferenceConstants.ROUND_RULE_DEFAULT);

    }

    /////////////////////////////////////////////////
    ///                                           ///
    ///                                           ///
    ///  Create or join room / handle game invites///
    ///                                           ///
    ///                                           ///
    /////////////////////////////////////////////////

    /**
     * Callback to handle result of select players activity
     * @param response Response code
     * @param data Data from select players activity
     */
    public void handleSelectPlayersResult(int response, Intent data) {

        // On cancel, no room is created and the screen is not kept on.
        if (response != Activity.RESULT_OK) {
            // user canceled
            Log.w(TAG, "*** select players UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Both counts being 0 means every seat was filled by an invite, so no auto-match criteria
        // are set.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(roomManager);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(activity.getMessageHandler());
        rtmConfigBuilder.setRoomStatusUpdateListener(roomManager);
        // Offset by one so the variant stays positive, e.g. stored rule 0 becomes variant 1.
        // Auto-matching only pairs players that asked for the same variant.
        rtmConfigBuilder.setVariant(CARD_DEAL_TYPE+1);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        Games.RealTimeMultiplayer.create(apiClient, rtmConfigBuilder.build());
        Log.d(TAG, "Room created, waiting for it to be ready...");

        // Prevent screen from sleeping during handshake
        activity.keepScreenOn();
    }

    /**
     * Creates room for quick game
     * @param minPlayers Minimum players for the room
     */
    public void startQuickGame(int minPlayers) {
        // Counts are opponents, excluding this player, so a quick game holds at most 4 people.
        final int MAX_PLAYERS = 3;
        Bundle am = RoomConfig.createAutoMatchCriteria(minPlayers, MAX_PLAYERS, 0);

        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(roomManager);
        roomConfigBuilder.setAutoMatchCriteria(am);
        roomConfigBuilder.setVariant(CARD_DEAL_TYPE+1);
        roomConfigBuilder.setMessageReceivedListener(activity.getMessageHandler());
        roomConfigBuilder.setRoomStatusUpdateListener(roomManager);
        RoomConfig roomConfig = roomConfigBuilder.build();

        // show waiting screen
        activity.startWaiting(R.string.please_wait);
        Games.RealTimeMultiplayer.create(apiClient, roomConfig);

        // prevent screen from sleeping during handshake
        activity.keepScreenOn();
    }

    /**
     * Accepts invitation to room
     * @param invId ID of invitation to accept
     */
    public void acceptInviteToRoom(String invId) {
        // accept the invitation
        Log.d(TAG, "Accepting invitation: " + invId);
        activity.startWaiting(R.string.please_wait);
        // No variant is set when accepting; RoomManager reads the joined room's variant back in
        // onJoinedRoom.
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(roomManager);
        roomConfigBuilder.setInvitationIdToAccept(invId)
                .setMessageReceivedListener(activity.getMessageHandler())
                .setRoomStatusUpdateListener(roomManager);
        Games.RealTimeMultiplayer.join(apiClient, roomConfigBuilder.build());

        // prevent screen from sleeping during handshake
        activity.keepScreenOn();
    }

    //////////////////////////////////////
    ///                                ///
    ///                                ///
    ///  Data about current player     ///
    ///                                ///
    ///                                ///
    //////////////////////////////////////

    /**
     * Returns name of current player
     * @return Name of current player
     */
    public String getPlayerName(){
        // Needs a connected apiClient.
        return Games.Players.getCurrentPlayer(apiClient).getDisplayName();
    }

    /**
     * Returns URI to image of current player
     * @return URI to image of current player
     */
    public Uri getPlayerImageUri(){
        return Games.Players.getCurrentPlayer(apiClient).getIconImageUri();
    }

    ////////////////////////////////////////
    ///                                  ///
    ///                                  ///
    ///  Showing invites to play game    ///
    ///                                  ///
    ///                                  ///
    ////////////////////////////////////////

    // Starts the invite to play a new game
    public void startPlayWithFriends(){
        // Opponent counts exclude this player, the same 1 to 3 range as a quick game.
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 3;
        Intent inviteIntent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(apiClient, MIN_OPPONENTS, MAX_OPPONENTS);
        activity.startActivityForResult(inviteIntent, OnlineActivity.RC_SELECT_PLAYERS);
    }

    // Starts the invite shower
    public void showInvitations(){
        Intent intent = Games.Invitations.getInvitationInboxIntent(apiClient);
        activity.startActivityForResult(intent, OnlineActivity.RC_INVITATION_INBOX);
    }

}
