/*
 * Stand-in for Google Play Games services (not Google's code): the one in-process service behind
 * every GoogleApiClient in the process. Players, rooms, invitations, leaderboard scores and
 * unlocked achievements are kept in memory; every result and callback is posted to the main Looper.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Keeps, in memory, the Play Games state of every client in the process. Each client becomes one
 * player, numbered the first time it connects, and create and join seat those players in rooms, so
 * auto-matching can only pair players of this process. Scores and unlocked achievements are kept
 * in maps keyed by player id. GoogleApiClient reports connects and disconnects through API, and a
 * disconnect leaves each joined room, which can close the room and withdraw its invitations. Room
 * callbacks, messages, invitation notices and PendingResults are posted to the main Looper, and
 * room callbacks are dropped if the seat has left or its client has disconnected by then. Unlike
 * the real service, nothing reaches a server or another device.
 */
final class PlayGamesService implements Players, RealTimeMultiplayer, Invitations, Leaderboards, Achievements {

    static final PlayGamesService INSTANCE = new PlayGamesService();

    /** Games.API: the clients tell the service through it when they connect and disconnect. */
    static final Api API = new Api() {
        @Override
        protected void onConnect(GoogleApiClient client) {
            INSTANCE.connect(client);
        }

        @Override
        protected void onDisconnect(GoogleApiClient client) {
            INSTANCE.disconnect(client);
        }
    };

    /** Sent with onJoinedRoom when the invitation is gone; any status but STATUS_OK. */
    private static final int STATUS_NO_SUCH_INVITATION = 1;

    private int playerCount, participantCount, roomCount, invitationCount, tokenCount;

    /** Each client is one player, numbered in the order the clients first connect. */
    private final HashMap<GoogleApiClient, PlayerRecord> players = new HashMap<>();
    private final HashMap<GoogleApiClient, OnInvitationReceivedListener> invitationListeners = new HashMap<>();
    /** Rooms with at least one joined player, forming or connected, in creation order. */
    private final LinkedHashMap<String, LiveRoom> rooms = new LinkedHashMap<>();
    /** Invitations not yet accepted, whose rooms are still open. */
    private final LinkedHashMap<String, Invite> invitations = new LinkedHashMap<>();
    /** Best score per leaderboard id and player id. */
    private final HashMap<String, HashMap<String, Long>> scores = new HashMap<>();
    /** Unlocked achievement ids per player id. */
    private final HashMap<String, HashSet<String>> achievements = new HashMap<>();

    private PlayGamesService() {
    }

    private void connect(GoogleApiClient client) {
        if (!players.containsKey(client)) {
            playerCount++;
            players.put(client, new PlayerRecord("player_" + playerCount, "Player " + playerCount));
        }
    }

    /**
     * A client that disconnects gets no more invitations and leaves its room.
     */
    private void disconnect(GoogleApiClient client) {
        invitationListeners.remove(client);
        for (LiveRoom room : new ArrayList<>(rooms.values())) {
            Seat seat = room.joinedSeat(client);
            if (seat != null)
                leave(room, seat);
        }
    }

    /**
     * The client's player. Like the real client, throws while the client is not connected.
     */
    private PlayerRecord player(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return players.get(client);
    }

    private PlayerRecord playerById(String playerId) {
        for (PlayerRecord p : players.values())
            if (p.id.equals(playerId))
                return p;
        throw new IllegalArgumentException("No such player: " + playerId);
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Players                          ///
    ///                                   ///
    /////////////////////////////////////////

    @Override
    public String getCurrentPlayerId(GoogleApiClient client) {
        return player(client).id;
    }

    @Override
    public Player getCurrentPlayer(GoogleApiClient client) {
        return player(client);
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Rooms                            ///
    ///                                   ///
    /////////////////////////////////////////

    @Override
    public void create(GoogleApiClient client, RoomConfig config) {
        Seat seat = new Seat(player(client), client, config);
        ArrayList<String> invitees = config.getInvitedPlayerIds();
        Bundle criteria = config.getAutoMatchCriteria();
        // The creator's range of opponents: its invitees plus the players to auto-match.
        seat.minOpponents = invitees.size() + (criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS));
        seat.maxOpponents = invitees.size() + (criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS));

        // Without invitees the player is auto-matched into a forming room, if one fits.
        LiveRoom room = invitees.isEmpty() ? openRoomFor(seat, config.getVariant()) : null;
        if (room == null) {
            room = new LiveRoom("room_" + ++roomCount, config.getVariant());
            rooms.put(room.id, room);
        }
        ArrayList<Seat> earlier = new ArrayList<>(room.seats);
        room.seats.add(seat);
        ArrayList<Seat> invited = new ArrayList<>();
        for (String playerId : invitees) {
            Seat invitedSeat = new Seat(playerById(playerId), null, null);
            invitedSeat.status = Participant.STATUS_INVITED;
            room.seats.add(invitedSeat);
            invited.add(invitedSeat);
        }

        Room snapshot = room.snapshot();
        deliver(seat, c -> c.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, snapshot));
        List<String> joined = Collections.singletonList(seat.participantId);
        for (Seat other : earlier)
            deliver(other, c -> c.getRoomStatusUpdateListener().onPeerJoined(snapshot, joined));

        Participant inviter = seat.snapshot();
        for (Seat invitedSeat : invited) {
            Invite invite = new Invite("invitation_" + ++invitationCount, room, invitedSeat, inviter);
            invitations.put(invite.id, invite);
            toInvitee(invite, l -> l.onInvitationReceived(invite));
        }
        connectIfComplete(room);
    }

    /**
     * A forming room of the same variant where, with the player in, everyone's opponents stay
     * within their maximum. Invited seats count, as they will be filled.
     */
    private LiveRoom openRoomFor(Seat seat, int variant) {
        for (LiveRoom room : rooms.values()) {
            if (room.connected || room.variant != variant)
                continue;
            int opponents = room.seats.size();
            boolean fits = opponents <= seat.maxOpponents;
            for (Seat s : room.seats)
                fits &= opponents <= s.maxOpponents;
            if (fits)
                return room;
        }
        return null;
    }

    @Override
    public void join(GoogleApiClient client, RoomConfig config) {
        PlayerRecord me = player(client);
        Invite invite = invitations.get(config.getInvitationId());
        if (invite == null || invite.seat.player != me) {
            RoomUpdateListener listener = config.getRoomUpdateListener();
            post(() -> listener.onJoinedRoom(STATUS_NO_SUCH_INVITATION, null));
            return;
        }
        invitations.remove(invite.id);
        Seat seat = invite.seat;
        seat.client = client;
        seat.config = config;
        seat.status = Participant.STATUS_JOINED;

        Room snapshot = invite.room.snapshot();
        deliver(seat, c -> c.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_OK, snapshot));
        List<String> joined = Collections.singletonList(seat.participantId);
        for (Seat other : invite.room.seats)
            if (other != seat)
                deliver(other, c -> c.getRoomStatusUpdateListener().onPeerJoined(snapshot, joined));
        connectIfComplete(invite.room);
    }

    /**
     * A room connects once no seat is still invited and everyone has at least their minimum of
     * opponents. Each player then gets, in order: onConnectedToRoom, onPeersConnected,
     * onP2PConnected per peer and onRoomConnected.
     */
    private void connectIfComplete(LiveRoom room) {
        if (room.connected)
            return;
        int opponents = room.seats.size() - 1;
        for (Seat s : room.seats)
            if (s.status == Participant.STATUS_INVITED || opponents < s.minOpponents)
                return;
        room.connected = true;

        Room snapshot = room.snapshot();
        for (Seat seat : room.seats) {
            ArrayList<String> peers = new ArrayList<>();
            for (Seat other : room.seats)
                if (other != seat)
                    peers.add(other.participantId);
            deliver(seat, c -> c.getRoomStatusUpdateListener().onConnectedToRoom(snapshot));
            deliver(seat, c -> c.getRoomStatusUpdateListener().onPeersConnected(snapshot, peers));
            for (String peer : peers)
                deliver(seat, c -> c.getRoomStatusUpdateListener().onP2PConnected(peer));
            deliver(seat, c -> c.getRoomUpdateListener().onRoomConnected(GamesStatusCodes.STATUS_OK, snapshot));
        }
    }

    @Override
    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        post(() -> {
            if (client.isConnected())
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
        });
        LiveRoom room = rooms.get(roomId);
        Seat seat = room == null ? null : room.joinedSeat(client);
        if (seat != null)
            leave(room, seat);
    }

    /**
     * The others get onPeerLeft and, in a connected room, onPeersDisconnected and
     * onP2PDisconnected, and then one left alone there onDisconnectedFromRoom. A room with nobody
     * joined is closed and its invitations withdrawn.
     */
    private void leave(LiveRoom room, Seat seat) {
        seat.status = Participant.STATUS_LEFT;
        // A forming room forgets the player; a connected room keeps it, as left.
        if (!room.connected)
            room.seats.remove(seat);

        Room snapshot = room.snapshot();
        List<String> left = Collections.singletonList(seat.participantId);
        List<Seat> joined = new ArrayList<>();
        for (Seat other : room.seats) {
            if (other.status != Participant.STATUS_JOINED)
                continue;
            joined.add(other);
            deliver(other, c -> c.getRoomStatusUpdateListener().onPeerLeft(snapshot, left));
            if (room.connected) {
                deliver(other, c -> c.getRoomStatusUpdateListener().onPeersDisconnected(snapshot, left));
                deliver(other, c -> c.getRoomStatusUpdateListener().onP2PDisconnected(seat.participantId));
            }
        }

        if (room.connected && joined.size() == 1)
            deliver(joined.get(0), c -> c.getRoomStatusUpdateListener().onDisconnectedFromRoom(snapshot));

        if (!joined.isEmpty()) {
            connectIfComplete(room);
        } else {
            rooms.remove(room.id);
            for (Invite invite : new ArrayList<>(invitations.values())) {
                if (invite.room == room) {
                    invitations.remove(invite.id);
                    toInvitee(invite, l -> l.onInvitationRemoved(invite.id));
                }
            }
        }
    }

    @Override
    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        LiveRoom room = rooms.get(roomId);
        Seat sender = room == null ? null : room.joinedSeat(client);
        Seat recipient = null;
        if (room != null)
            for (Seat s : room.seats)
                if (s.participantId.equals(recipientParticipantId) && s.status == Participant.STATUS_JOINED)
                    recipient = s;
        if (sender == null || recipient == null)
            return -1;

        int token = ++tokenCount;
        RealTimeMessage message = new RealTimeMessage(sender.participantId, messageData.clone());
        deliver(recipient, c -> c.getMessageReceivedListener().onRealTimeMessageReceived(message));
        if (callback != null)
            post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId));
        return token;
    }

    @Override
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        // This stub ignores minParticipantsToStart, which the real waiting room uses to decide
        // when to offer to start the game. The intent only names the screen and the room.
        return screen("WAITING_ROOM", room.getRoomId());
    }

    @Override
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        // This stub ignores minPlayers and maxPlayers, whereas the real selection screen uses them
        // to limit how many opponents can be picked.
        return screen("SELECT_OPPONENTS", player(client).id);
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Invitations                      ///
    ///                                   ///
    /////////////////////////////////////////

    @Override
    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        invitationListeners.put(client, listener);
    }

    @Override
    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        PlayerRecord me = player(client);
        ArrayList<Invitation> pending = new ArrayList<>();
        for (Invite invite : invitations.values())
            if (invite.seat.player == me)
                pending.add(invite);
        return screen("INVITATION_INBOX", me.id).putParcelableArrayListExtra("invitations", pending);
    }

    /**
     * Posts to every connected client of the invited player that has an invitation listener.
     */
    private void toInvitee(Invite invite, Consumer<OnInvitationReceivedListener> callback) {
        for (Map.Entry<GoogleApiClient, PlayerRecord> entry : players.entrySet()) {
            if (entry.getValue() != invite.seat.player)
                continue;
            GoogleApiClient client = entry.getKey();
            post(() -> {
                OnInvitationReceivedListener listener = invitationListeners.get(client);
                if (listener != null && client.isConnected())
                    callback.accept(listener);
            });
        }
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Leaderboards and achievements    ///
    ///                                   ///
    /////////////////////////////////////////

    /**
     * There is one board per id: the time span and collection are not told apart.
     */
    @Override
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        HashMap<String, Long> board = scores.get(leaderboardId);
        Long best = board == null ? null : board.get(player(client).id);
        LeaderboardScore score = null;
        if (best != null) {
            long rank = 1;
            for (long other : board.values())
                if (other > best)
                    rank++;
            score = new Score(best, rank);
        }
        LeaderboardScore found = score;
        return result((LoadPlayerScoreResult) () -> found);
    }

    @Override
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // This stub always keeps the higher of two scores, and the rank in
        // loadCurrentPlayerLeaderboardScore counts only higher scores as better. Real leaderboards
        // can instead be set to treat lower scores as better.
        scores.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(player(client).id, score, Math::max);
    }

    @Override
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return screen("LEADERBOARD", leaderboardId);
    }

    @Override
    public void unlock(GoogleApiClient client, String achievementId) {
        achievements.computeIfAbsent(player(client).id, id -> new HashSet<>()).add(achievementId);
    }

    @Override
    public Intent getAchievementsIntent(GoogleApiClient client) {
        PlayerRecord me = player(client);
        return screen("ACHIEVEMENTS", me.id).putStringArrayListExtra("unlocked",
                new ArrayList<>(achievements.getOrDefault(me.id, new HashSet<>())));
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Delivery                         ///
    ///                                   ///
    /////////////////////////////////////////

    /**
     * A Play Games screen: the action names it, the data Uri holds the room, player or
     * leaderboard id, so that two screens' intents differ.
     */
    private static Intent screen(String name, String id) {
        return new Intent("com.google.android.gms.games." + name, Uri.fromParts("playgames", id, null));
    }

    static <R extends Result> PendingResult<R> result(R result) {
        return new PendingResult<R>() {
            @Override
            public void setResultCallback(ResultCallback<? super R> callback) {
                post(() -> callback.onResult(result));
            }
        };
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts a room callback or message to a seat's listeners. It is dropped if by then the player
     * has left the room or disconnected.
     */
    private static void deliver(Seat seat, Consumer<RoomConfig> callback) {
        post(() -> {
            if (seat.status == Participant.STATUS_JOINED && seat.client.isConnected())
                callback.accept(seat.config);
        });
    }

    /////////////////////////////////////////
    ///                                   ///
    ///  Records                          ///
    ///                                   ///
    /////////////////////////////////////////

    private static final class PlayerRecord implements Player {
        final String id, name;

        PlayerRecord(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public Uri getIconImageUri() {
            // This stub always returns null, whereas the real player gives a Uri when the account
            // has an icon.
            return null;
        }
    }

    /**
     * A player's place in a live room. An invited seat has no client or config until it is joined.
     */
    private final class Seat {
        // Zero-padded, so that sorting the ids as text keeps the order of creation.
        final String participantId = String.format(Locale.ROOT, "p_%06d", ++participantCount);
        final PlayerRecord player;
        GoogleApiClient client;
        RoomConfig config;
        int status = Participant.STATUS_JOINED;
        int minOpponents = 0, maxOpponents = Integer.MAX_VALUE;

        Seat(PlayerRecord player, GoogleApiClient client, RoomConfig config) {
            this.player = player;
            this.client = client;
            this.config = config;
        }

        Participant snapshot() {
            return new Member(participantId, player, status);
        }
    }

    private static final class LiveRoom {
        final String id;
        final int variant;
        final ArrayList<Seat> seats = new ArrayList<>();
        boolean connected;

        LiveRoom(String id, int variant) {
            this.id = id;
            this.variant = variant;
        }

        Seat joinedSeat(GoogleApiClient client) {
            for (Seat s : seats)
                if (s.client == client && s.status == Participant.STATUS_JOINED)
                    return s;
            return null;
        }

        Room snapshot() {
            ArrayList<Participant> participants = new ArrayList<>();
            for (Seat s : seats)
                participants.add(s.snapshot());
            return new RoomSnapshot(id, variant, participants);
        }
    }

    private static final class Member implements Participant {
        final String participantId;
        final PlayerRecord player;
        final int status;

        Member(String participantId, PlayerRecord player, int status) {
            this.participantId = participantId;
            this.player = player;
            this.status = status;
        }

        @Override
        public String getParticipantId() {
            return participantId;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public String getDisplayName() {
            return player.getDisplayName();
        }

        @Override
        public Uri getIconImageUri() {
            return player.getIconImageUri();
        }
    }

    private static final class RoomSnapshot implements Room {
        final String roomId;
        final int variant;
        final ArrayList<Participant> participants;

        RoomSnapshot(String roomId, int variant, ArrayList<Participant> participants) {
            this.roomId = roomId;
            this.variant = variant;
            this.participants = participants;
        }

        @Override
        public String getRoomId() {
            return roomId;
        }

        @Override
        public int getVariant() {
            return variant;
        }

        @Override
        public String getParticipantId(String playerId) {
            for (Participant p : participants)
                if (((Member) p).player.id.equals(playerId))
                    return p.getParticipantId();
            return null;
        }

        @Override
        public ArrayList<Participant> getParticipants() {
            return new ArrayList<>(participants);
        }
    }

    /**
     * Public, with its CREATOR, so that Parcel can rebuild it: only the id is parcelled, and the
     * pending invitation is looked up again (null once it is accepted or withdrawn).
     */
    public static final class Invite implements Invitation {
        public static final Creator<Invite> CREATOR = new Creator<Invite>() {
            @Override
            public Invite createFromParcel(Parcel in) {
                return INSTANCE.invitations.get(in.readString());
            }

            @Override
            public Invite[] newArray(int size) {
                return new Invite[size];
            }
        };

        final String id;
        final LiveRoom room;
        final Seat seat;
        final Participant inviter;

        Invite(String id, LiveRoom room, Seat seat, Participant inviter) {
            this.id = id;
            this.room = room;
            this.seat = seat;
            this.inviter = inviter;
        }

        @Override
        public String getInvitationId() {
            return id;
        }

        @Override
        public Participant getInviter() {
            return inviter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }
    }

    private static final class Score implements LeaderboardScore {
        final long rawScore, rank;

        Score(long rawScore, long rank) {
            this.rawScore = rawScore;
            this.rank = rank;
        }

        @Override
        public long getRawScore() {
            return rawScore;
        }

        @Override
        public long getRank() {
            return rank;
        }
    }
}
