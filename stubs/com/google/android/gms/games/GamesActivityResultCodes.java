/*
 * Stand-in for Google Play Games services (not Google's code): result codes of the Play Games
 * screens, beside Activity.RESULT_OK and RESULT_CANCELED.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /** The player chose to leave the room in the waiting room. */
    public static final int RESULT_LEFT_ROOM = 10005;
}
