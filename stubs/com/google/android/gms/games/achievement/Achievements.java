/*
 * Stand-in for Google Play Games services (not Google's code): achievements, unlocked per player
 * and kept in memory.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements {

    void unlock(GoogleApiClient client, String achievementId);

    /**
     * The Play Games achievements screen, answered by whoever runs the game. Its extra "unlocked"
     * lists the ids the player has unlocked.
     */
    Intent getAchievementsIntent(GoogleApiClient client);
}
