/*
 * Keeps the signed-in player's all-time totals of games, wins and points, mirrored from three
 * public leaderboards, and pushes updated totals after each game. loadData seeds the three
 * counters asynchronously from the service. onGameEnded then increments them locally, submits them
 * and unlocks at most one points achievement by threshold. Because a load result that arrives
 * after a local increment overwrites it, loadData's callbacks need to have run before the first
 * game ends. The two loadXOfLeaderboardTo methods read the player's rank or raw score from one
 * board and hand the text to a TextView through its own post queue.
 */
package miridex.rabloromi.online;

import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardsAndAchievementsManager {
    /**
     * The three leaderboards this class reads and writes; getId is the only link from a type to
     * its constant, so a new constant needs its own case or getId returns null.
     */
    public enum LeaderboardType {
        MOST_POINTS, MOST_GAMES, MOST_WINS;
        /**
         * Maps each type to its leaderboard id.
         */
        public String getId() {
            String id = null;
            switch (this) {
                case MOST_POINTS:
                    id = MOST_POINTS_LEADERBOARD;
                    break;
                case MOST_GAMES:
                    id = MOST_GAMES_LEADERBOARD;
                    break;
                case MOST_WINS:
                    id = MOST_WINS_LEADERBOARD;
                    break;
            }
            return id;
        }
    }
    // leaderboards
    final static String MOST_GAMES_LEADERBOARD = "CgkIi4fkpaIEEAIQBA";
    final static String MOST_POINTS_LEADERBOARD = "CgkIi4fkpaIEEAIQAg";
    final static String MOST_WINS_LEADERBOARD = "CgkIi4fkpaIEEAIQAw";
    // achievements
    final static String POINTS_BEGINNER              = "CgkIi4fkpaIEEAIQBQ";
    final static String POINTS_ADVANCED              = "CgkIi4fkpaIEEAIQBg";
    final static String POINTS_PRO                   = "CgkIi4fkpaIEEAIQBw";

    /**
     * Points thresholds checked from the top down by checkAchievements, so a total of 6200 unlocks
     * only POINTS_ADVANCED.
     */
    final static int BEGINNER_BOUNDARY = 1500;
    final static int ADVANCED_BOUNDARY = 5000;
    final static int PRO_BOUNDARY = 10000;

    OnlineActivity activity;
    GoogleApiClient apiClient;

    /**
     * Running totals, written both by the loadData callbacks and by onGameEnded; they start at 0
     * until a load succeeds.
     */
    long games;
    long wins;
    long points;

    public LeaderboardsAndAchievementsManager(OnlineActivity onlineActivity, GoogleApiClient apiClient) {
        activity = onlineActivity;
        this.apiClient = apiClient;
    }

    /**
     * The three loads run asynchronously and each sets its own counter whenever its result
     * arrives, in no fixed order. A player with no score on a board gets 0, and a load that fails
     * keeps the counter as it was.
     */
    public void loadData() {
        // Each load reads the all-time public variant, the same variant the rank and score display
        // methods read, so the counters and the shown values come from one entry.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, MOST_GAMES_LEADERBOARD, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        if (scoreResult.getScore() != null) {
                            games = scoreResult.getScore().getRawScore();
                        } else if (scoreResult.getStatus().isSuccess())
                            games = 0;
                    }
                });
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, MOST_WINS_LEADERBOARD, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        if (scoreResult.getScore() != null) {
                            wins = scoreResult.getScore().getRawScore();
                        } else if (scoreResult.getStatus().isSuccess())
                            wins = 0;
                    }
                });
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, MOST_POINTS_LEADERBOARD, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        if (scoreResult.getScore() != null) {
                            points = scoreResult.getScore().getRawScore();
                        } else if (scoreResult.getStatus().isSuccess())
                            points = 0;
                    }
                });
    }

    /**
     * Every call counts as a game, but only a positive userPlusPoints counts as a win and adds
     * points. For example, with 10 games, 3 wins and 1400 points, onGameEnded(250) gives 11, 4 and
     * 1650, submits all three, and unlocks POINTS_BEGINNER because 1650 >= 1500. onGameEnded(0) or
     * a negative value only raises games to 11 and submits that.
     */
    public void onGameEnded(int userPlusPoints) {
        games++;
        sendLeaderboardScore(LeaderboardType.MOST_GAMES, games);
        if (userPlusPoints>0) {
            wins++;
            points += userPlusPoints;
            sendLeaderboardScore(LeaderboardType.MOST_WINS, wins);
            sendLeaderboardScore(LeaderboardType.MOST_POINTS, points);
            checkAchievements();
        }
    }

    /**
     * submitScore is called without a result callback, so a failed submission goes unnoticed here
     * and the local counter keeps its new value.
     */
    private void sendLeaderboardScore(LeaderboardType type, long score) {
        Games.Leaderboards.submitScore(apiClient, type.getId(), score);
    }

    /**
     * Only the highest tier reached is unlocked on each call, so a total that jumps from 1400 to
     * 5200 unlocks POINTS_ADVANCED but not POINTS_BEGINNER. Because this runs after every win, an
     * achievement that is already unlocked is requested again.
     */
    private void checkAchievements() {
        if (points >= PRO_BOUNDARY)
            Games.Achievements.unlock(apiClient, POINTS_PRO);
        else if (points >= ADVANCED_BOUNDARY)
            Games.Achievements.unlock(apiClient, POINTS_ADVANCED);
        else if (points >= BEGINNER_BOUNDARY)
            Games.Achievements.unlock(apiClient, POINTS_BEGINNER);
    }

    /**
     * Shows the player's rank followed by a dot, so rank 3 becomes "3."; defaultText is shown when
     * the player has no entry on the board or the load fails.
     */
    public void loadRankOfLeaderboardTo(LeaderboardType type, final TextView textView, final String defaultText) {
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, type.getId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        String textToPost;
                        if (scoreResult.getScore() != null) {
                            // getRank yields a long and is narrowed to int before formatting.
                            int myRank = (int)scoreResult.getScore().getRank();
                            textToPost = String.valueOf(myRank)+".";
                        } else {
                            textToPost = defaultText;
                        }
                        // The anonymous Runnable can only capture a final local, and textToPost is
                        // assigned in two branches, so it is copied here.
                        final String text = textToPost;
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(text);
                            }
                        });
                    }
                });
    }

    /**
     * Same flow as loadRankOfLeaderboardTo, but it shows the raw score as plain digits, for
     * example 1650 as "1650".
     */
    public void loadScoreOfLeaderboardTo(LeaderboardType type, final TextView textView, final String defaultText) {
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, type.getId(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        String textToPost;
                        if (scoreResult.getScore() != null) {
                            long myScore = scoreResult.getScore().getRawScore();
                            textToPost = String.valueOf(myScore);
                        }
                        else {
                            textToPost = defaultText;
                        }
                        final String text = textToPost;
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(text);
                            }
                        });
                    }
                });
    }
}
