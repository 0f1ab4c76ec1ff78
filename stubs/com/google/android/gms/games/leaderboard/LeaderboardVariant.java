/*
 * Stand-in for Google Play Games services (not Google's code): leaderboard time spans and
 * collections. The stand-in keeps one all-time public board per id.
 */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {

    int TIME_SPAN_ALL_TIME = 2;

    int COLLECTION_PUBLIC = 0;
}
