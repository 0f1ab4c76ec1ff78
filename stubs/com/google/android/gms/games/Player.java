/*
 * Stand-in for Google Play Games services (not Google's code): a signed-in player.
 */
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {

    String getDisplayName();

    /** Always null in the stand-in: the players have no picture. */
    Uri getIconImageUri();
}
