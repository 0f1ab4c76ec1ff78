/*
 * Stand-in for Google Play Games services (not Google's code): the entry points. Every one of them
 * is the same in-process service, shared by all the clients in the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {

    public static final Api API = PlayGamesService.API;
    public static final Scope SCOPE_GAMES = new Scope();

    /** Select-players result: ArrayList of the chosen player ids. */
    public static final String EXTRA_PLAYER_IDS = "players";

    // Each field has the name of its type, so the types are written in full.
    public static final com.google.android.gms.games.Players Players = PlayGamesService.INSTANCE;
    public static final com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer RealTimeMultiplayer = PlayGamesService.INSTANCE;
    public static final com.google.android.gms.games.multiplayer.Invitations Invitations = PlayGamesService.INSTANCE;
    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = PlayGamesService.INSTANCE;
    public static final com.google.android.gms.games.achievement.Achievements Achievements = PlayGamesService.INSTANCE;

    private Games() {
    }

    /**
     * Signing out takes effect when the client disconnects, which leaves its room.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return PlayGamesService.result(new Status());
    }
}
