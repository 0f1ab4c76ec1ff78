/*
 * Stand-in for Google Play Games services (not Google's code): a player's score on a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {

    long getRawScore();

    /** 1 plus the number of players with a higher score on the board. */
    long getRank();
}
