/*
 * Checks what LeaderboardsAndAchievementsManager sends to Play Games after a game. Earlier results
 * are first submitted straight to the three leaderboards; a manager is then created and idled
 * through loadData so it reads them; then onGameEnded runs, and the boards and the achievements
 * screen are read back through the same GoogleApiClient. onGameEnded builds on what loadData
 * loaded, so the looper must be idled between the two calls. Each test gets a freshly set-up
 * OnlineActivity for its signed-in client, and tears it down afterwards.
 */
package miridex.rabloromi.online;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The counts sent to the three leaderboards after a game, built on the player's loaded results,
 * and the one achievement tier the points reach.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsAndAchievementsManagerTest {

    private static final String MOST_POINTS = "CgkIi4fkpaIEEAIQAg";
    private static final String MOST_WINS = "CgkIi4fkpaIEEAIQAw";
    private static final String MOST_GAMES = "CgkIi4fkpaIEEAIQBA";
    private static final String BEGINNER = "CgkIi4fkpaIEEAIQBQ";
    private static final String ADVANCED = "CgkIi4fkpaIEEAIQBg";
    private static final String PRO = "CgkIi4fkpaIEEAIQBw";

    private ActivityController<OnlineActivity> device;
    /**
     * Taken from the activity after setup, so every submit and load in a test goes through the
     * client it signed in with.
     */
    private GoogleApiClient client;

    @Before
    public void signIn() {
        device = Robolectric.buildActivity(OnlineActivity.class).setup();
        idle();
        client = device.get().getGoogleApiClient();
    }

    @After
    public void closeDevice() {
        // Pause, stop and destroy in lifecycle order, then idle so work queued by the teardown
        // runs inside this test.
        device.pause().stop().destroy();
        idle();
    }

    @Test
    public void everyGameCountsAndAWinAddsAWinAndItsPointsToTheLoadedResults() {
        LeaderboardsAndAchievementsManager manager = managerWithEarlierResults(10, 4, 1400);
        // 200 points count as a win: games 10 to 11, wins 4 to 5, points 1400 + 200 = 1600.
        manager.onGameEnded(200);
        assertEquals(11, score(MOST_GAMES));
        assertEquals(5, score(MOST_WINS));
        assertEquals(1600, score(MOST_POINTS));
        // 1600 points reach the first tier only.
        assertEquals(Collections.singletonList(BEGINNER), unlocked());

        // With 0 points the game still counts, but no win and no points are added.
        manager.onGameEnded(0);
        assertEquals(12, score(MOST_GAMES));
        assertEquals(5, score(MOST_WINS));
        assertEquals(1600, score(MOST_POINTS));
    }

    @Test
    public void onlyTheHighestTierReachedIsUnlocked() {
        // 4900 + 200 = 5100 reaches the second tier, and BEGINNER is not unlocked alongside it.
        managerWithEarlierResults(0, 0, 4900).onGameEnded(200);
        assertEquals(Collections.singletonList(ADVANCED), unlocked());
        // 9950 + 50 = 10000 reaches the top tier; ADVANCED from the game above is still listed,
        // and the list is sorted because its order is not fixed.
        managerWithEarlierResults(0, 0, 9950).onGameEnded(50);
        assertEquals(Arrays.asList(ADVANCED, PRO), sorted(unlocked()));
    }

    @Test
    public void aPlayerWithoutResultsStartsFromNothing() {
        // Nothing is submitted first, so loadData finds no results and the counts start at zero.
        LeaderboardsAndAchievementsManager manager = new LeaderboardsAndAchievementsManager(device.get(), client);
        manager.loadData();
        idle();
        // 30 points are a win: one game, one win, 30 points, and no tier reached.
        manager.onGameEnded(30);
        assertEquals(1, score(MOST_GAMES));
        assertEquals(1, score(MOST_WINS));
        assertEquals(30, score(MOST_POINTS));
        assertEquals(Collections.emptyList(), unlocked());
    }

    private LeaderboardsAndAchievementsManager managerWithEarlierResults(long games, long wins, long points) {
        // Submitted before the manager exists, so these are the values its loadData reads.
        Games.Leaderboards.submitScore(client, MOST_GAMES, games);
        Games.Leaderboards.submitScore(client, MOST_WINS, wins);
        Games.Leaderboards.submitScore(client, MOST_POINTS, points);
        LeaderboardsAndAchievementsManager manager = new LeaderboardsAndAchievementsManager(device.get(), client);
        manager.loadData();
        idle();
        return manager;
    }

    private long score(String leaderboard) {
        // -1 stays when no score comes back, since the callback writes only when the result holds
        // one.
        long[] score = {-1};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderboard,
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(result -> {
            if (result.getScore() != null)
                score[0] = result.getScore().getRawScore();
        });
        // The result callback runs on the main looper, which must be idled before score[0] is
        // read.
        idle();
        return score[0];
    }

    /** The achievements the Play Games achievements screen shows as unlocked. */
    private ArrayList<String> unlocked() {
        return Games.Achievements.getAchievementsIntent(client).getStringArrayListExtra("unlocked");
    }

    private static ArrayList<String> sorted(ArrayList<String> list) {
        Collections.sort(list);
        return list;
    }

    private static void idle() {
        // One second of simulated time lets pending client callbacks and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
