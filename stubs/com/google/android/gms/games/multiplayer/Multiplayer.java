/*
 * Stand-in for Google Play Games services (not Google's code): keys of the multiplayer extras.
 */
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {

    /** An Invitation: in a connection hint, or in the invitation inbox's result. */
    String EXTRA_INVITATION = "invitation";

    /** Select-players result, and auto-match criteria: how many more players to auto-match. */
    String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
}
