/*
 * Stand-in for Google Play Games services (not Google's code): leaderboards kept in memory, with
 * the best submitted score per player and board.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Leaderboards {

    interface LoadPlayerScoreResult extends Result {

        /** Null when the player has no score on the board. */
        LeaderboardScore getScore();
    }

    PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection);

    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    /** The Play Games leaderboard screen, answered by whoever runs the game. */
    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
}
