/*
 * Stand-in for Google Play Games services (not Google's code): how to create or join a room. The
 * getters are the stand-in's own, for the in-process service.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

/**
 * Collects a room's listeners, variant, invitees, invitation id and auto-match criteria through a
 * builder, which the in-process service then reads back through the getters.
 */
public final class RoomConfig {

    public static final class Builder {

        private final RoomConfig config = new RoomConfig();

        private Builder(RoomUpdateListener listener) {
            config.roomUpdateListener = listener;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setVariant(int variant) {
            config.variant = variant;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            config.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a new one, unlike Play Games services, so
         * a later builder call still changes a config already built.
         */
        public RoomConfig build() {
            return config;
        }
    }

    private RoomUpdateListener roomUpdateListener;
    private RoomStatusUpdateListener roomStatusUpdateListener;
    private RealTimeMessageReceivedListener messageReceivedListener;
    private int variant;
    private Bundle autoMatchCriteria;
    private final ArrayList<String> invitedPlayerIds = new ArrayList<>();
    private String invitationId;

    private RoomConfig() {
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /**
     * The counts are players to auto-match, besides the creator and its invitees. The stand-in
     * has no exclusive roles, so the bit mask is not kept.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return roomUpdateListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return roomStatusUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return messageReceivedListener;
    }

    public int getVariant() {
        return variant;
    }

    /** Null when no auto-match is asked for. */
    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return invitedPlayerIds;
    }

    public String getInvitationId() {
        return invitationId;
    }
}
