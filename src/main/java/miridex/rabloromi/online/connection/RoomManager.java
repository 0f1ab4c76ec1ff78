/*
 * Tracks the real-time multiplayer room for the online game. It is the room-update and room-status
 * listener that ConnectionManager passes to the room config builders, so Play Games services drive
 * it through callbacks. Creation and join results store the room ID and variant and open the
 * waiting room UI. Connection then fills in this device's participant ID and the participant list,
 * sorted by ID. Later peer events re-read the room through updateRoom, which compares the old and
 * new lists and reports each leaver and new joiner to OnlineActivity once. MessageHandler reads
 * the room ID, participants and own ID from here to address its messages.
 */
package miridex.rabloromi.online.connection;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import miridex.rabloromi.online.OnlineActivity;

public class RoomManager implements RoomUpdateListener, RoomStatusUpdateListener {

    OnlineActivity activity;
    GoogleApiClient apiClient;
    /**
     * Sorted by participant ID after each refresh; null until the first connection or status
     * update.
     */
    ArrayList<Participant> participants;
    /**
     * This device's participant ID in the room, set in onConnectedToRoom; MessageHandler uses it
     * to skip sending to itself.
     */
    String myId = null;
    String roomId = null;

    /**
     * IDs already reported as leaving or as connected, so updateRoom never fires the same callback
     * twice for one participant; both lists are emptied only in onLeftRoom.
     */
    ArrayList<String> exitedPlayerIds = new ArrayList<>();
    ArrayList<String> joinedPlayerIds = new ArrayList<>();

    /**
     * Read from the room itself; rooms made by ConnectionManager carry the round rule plus one,
     * and a device joining by invitation learns the variant only here.
     */
    int currentRoomVariant;

    /**
     * If fewer joined participants than this remain after a disconnect, onDisconnectedFromRoom
     * ends the game.
     */
    static final int MIN_PLAYERS = 2;

    /**
     * Constructor
     * @param activity Current activity
     */
    public RoomManager(OnlineActivity activity){
        this.activity = activity;
        apiClient = activity.getGoogleApiClient();
    }

    /////////////////////////////////////////
    ///                                   ///
    ///                                   ///
    ///  Creation, joining and exiting    ///
    ///                                   ///
    ///                                   ///
    /////////////////////////////////////////

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // On failure the screen-on flag and waiting screen set by ConnectionManager are undone,
        // and roomId keeps its previous value.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            activity.stopKeepingScreenOn();

            // stop showing the waiting screen
            activity.stopWaiting();
        }
        else{
            roomId = room.getRoomId();
            currentRoomVariant = room.getVariant();

            // Integer.MAX_VALUE is passed as the number of participants needed before the waiting
            // room UI may start the game; the result returns to the activity under
            // RC_WAITING_ROOM.
            Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(apiClient, room, Integer.MAX_VALUE);
            activity.startActivityForResult(i, OnlineActivity.RC_WAITING_ROOM);
        }

    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            activity.stopKeepingScreenOn();

            // stop showing the waiting screen
            activity.stopWaiting();
        }
        else{
            // Show waiting room UI
            roomId = room.getRoomId();
            currentRoomVariant = room.getVariant();
            Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(apiClient, room, Integer.MAX_VALUE);
            activity.startActivityForResult(i, OnlineActivity.RC_WAITING_ROOM);
        }

    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d("DEBUG", "onConnectedToRoom.");

        // get room ID, participants and my ID:
        myId = room.getParticipantId(Games.Players.getCurrentPlayerId(apiClient));
        participants = room.getParticipants();
        // Sorting here as well as in updateRoom gives every device the same participant order from
        // the first connection onward.
        orderParticipants();

        // Keeps a room ID already stored by onRoomCreated or onJoinedRoom and only fills it when
        // none is stored.
        if(roomId == null){
            roomId = room.getRoomId();
        }

        currentRoomVariant = room.getVariant();

        Log.d("DEBUG", "Room ID: " + roomId);
        Log.d("DEBUG", "My ID " + myId);

        Log.d("DEBUG", "<< CONNECTED TO ROOM>>");
    }

    /**
     * Checks room to see which players have joined or exited the game
     * @param room Current room
     */
    private void updateRoom(Room room) {
        ArrayList<String> participantIdsBefore = new ArrayList<>();
        ArrayList<String> participantIdsBeforeForJoin = new ArrayList<>();

        // When participants is still null the before list stays empty, so this first update only
        // stores and sorts the new list and reports no joins or leaves.
        if (participants != null) {
            for (Participant p : participants)
                participantIdsBefore.add(p.getParticipantId());
        }

        participants = room.getParticipants();
        orderParticipants();

        if (!participantIdsBefore.isEmpty()) {
            for (Participant p : participants) {
                // After this loop, participantIdsBefore holds earlier ids that are neither joined
                // nor still invited, which are the leavers. participantIdsBeforeForJoin holds every
                // joined id, including this device's own.
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    participantIdsBefore.remove(p.getParticipantId());
                    participantIdsBeforeForJoin.add(p.getParticipantId());
                } else if (p.getStatus() == Participant.STATUS_INVITED)
                    participantIdsBefore.remove(p.getParticipantId());
            }
            // Example: before [A,B,C]; now A and C are joined and B is neither joined nor invited;
            // joinedPlayerIds is [A] and exitedPlayerIds is empty. The loop above leaves [B] as
            // leavers and [A,C] as joiners, and removing known joiners gives [C]. B is reported as
            // left and C as connected, and both are recorded so the next update skips them.
            for (String s : joinedPlayerIds) {
                participantIdsBeforeForJoin.remove(s);
            }

            for (String s : exitedPlayerIds)
                participantIdsBefore.remove(s);

            if (!participantIdsBefore.isEmpty()) {
                for (String s : participantIdsBefore) {
                    activity.onParticipantLeftRoom(s);
                    exitedPlayerIds.add(s);
                }
            }

            if (!participantIdsBeforeForJoin.isEmpty()) {
                for (String s : participantIdsBeforeForJoin) {
                    activity.onParticipantConnected(s);
                    joinedPlayerIds.add(s);
                }
            }

        }
    }

    /**
     * Class to compare players based on their IDs
     */
    class ParticipantComparer implements Comparator<Participant>{
        @Override
        public int compare(Participant participant1, Participant participant2) {
            // Plain string comparison, so the order is lexicographic: "p_10" sorts before "p_2".
            return participant1.getParticipantId().compareTo(participant2.getParticipantId());
        }
    }

    /**
     * Arranges all participants in room by their IDs to ensure that players will have same positions
     */
    private void orderParticipants(){
        Collections.sort(participants, new ParticipantComparer());
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {

        updateRoom(room);

        int activeParticipantsNum = 0;
        // Counts over the list that updateRoom just refreshed; with MIN_PLAYERS at 2, a single
        // joined participant, such as this device alone, triggers the callback.
        for(Participant p : participants){
            if(p.getStatus() == Participant.STATUS_JOINED)
                activeParticipantsNum++;
        }

        if(activeParticipantsNum < MIN_PLAYERS) {

            activity.onDisconnectedFromRoomBecauseOtherPlayersExit();
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getMyId() {
        return myId;
    }

    /**
     * Leaves current room
     */
    public void leaveRoom() {
        Log.d("DEBUG", "Leaving room.");
        // roomId is cleared after the leave attempt even if it threw, so isInRoom reports false
        // afterwards; while the client is disconnected nothing changes.
        if (roomId != null && apiClient.isConnected()) {
            try {
                Games.RealTimeMultiplayer.leave(apiClient, this, roomId);
            }catch (Exception e){
                Log.d("Error leaving room:", e.getMessage());
            }
            roomId = null;
        }
    }

    /**
     * Returns if player is currently in room
     * @return True if player is in room and false if he is not
     */
    public boolean isInRoom(){
        return roomId != null;
    }

    public int getCurrentRoomVariant() {
        return currentRoomVariant;
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Only failure is handled here; on success the waiting room UI opened earlier carries on.
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            activity.stopKeepingScreenOn();
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String s) {
        // Clearing these lets a later room report its joins and leaves again.
        exitedPlayerIds.clear();
        joinedPlayerIds.clear();
    }

    @Override
    public void onPeersConnected(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) { }

    @Override
    public void onPeerLeft(Room room, List<String> list) {
        updateRoom(room);
    }

    @Override
    public void onRoomConnecting(Room room) { }

    @Override
    public void onRoomAutoMatching(Room room) { }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> list) { }

    @Override
    public void onPeerDeclined(Room room, List<String> list) {
        // Status-changing peer events all funnel into updateRoom; the event's ID list is ignored
        // and the room's own participant statuses decide.
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> list) {
        updateRoom(room);
    }
}
