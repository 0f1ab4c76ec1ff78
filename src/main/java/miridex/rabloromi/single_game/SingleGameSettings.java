/*
 * Reads the single-game options from a private SharedPreferences file when constructed and keeps
 * them in fields, so the game reads settings through getters instead of going to storage each
 * time. Six rule options are stored as indexes and turned into real values through the matching
 * value arrays in SharedPreferenceConstants. The opponent count, easy-mode flag and user name are
 * read as stored. Only the user name is written back, by setUserName. Other changes in storage are
 * seen only after load() runs again.
 */
package miridex.rabloromi.single_game;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import miridex.rabloromi.data_logic.SharedPreferenceConstants;

public class SingleGameSettings {

    SharedPreferences preferences;
    int autoPlayerCount;
    int dealtCardsAtStart;
    int pointsToPackDown;
    int pointRuleType;//we save the ruletype for easier access
    int roundRuleType;//we save the ruletype for easier access
    int outOfCardsType;
    int roundCountType;

    String userName;
    boolean easyGame;

    public SingleGameSettings(Context context)
    {
        preferences = context.getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE);
        // Must come after the preferences assignment, because load() reads every field from it.
        load();
    }
    public void load()
    {
        autoPlayerCount = preferences.getInt(SharedPreferenceConstants.OPPONENT_COUNT,SharedPreferenceConstants.OPPONENT_NUM_DEFAULT);
        // The stored number is an index into the value array, not the card count itself: a stored
        // 2 yields DEALT_CARDS_VALUES[2]. A missing key falls back to the default index, and an
        // index outside the array throws ArrayIndexOutOfBoundsException. The next five lines work
        // the same way.
        dealtCardsAtStart =SharedPreferenceConstants.DEALT_CARDS_VALUES[preferences.getInt(SharedPreferenceConstants.DEALT_CARDS,SharedPreferenceConstants.DEALT_CARDS_DEFAULT)];
        pointsToPackDown = SharedPreferenceConstants.PACK_DOWN_POINT_VALUES[preferences.getInt(SharedPreferenceConstants.POINTS_TO_PACK_DOWN,SharedPreferenceConstants.PACK_DOWN_POINTS_DEFAULT)];
        roundRuleType =SharedPreferenceConstants.ROUND_RULE_VALUES[preferences.getInt(SharedPreferenceConstants.ROUND_RULE,SharedPreferenceConstants.ROUND_RULE_DEFAULT)];
        pointRuleType = SharedPreferenceConstants.POINT_DEAL_RULE_VALUES[preferences.getInt(SharedPreferenceConstants.POINT_DEAL_RULE,SharedPreferenceConstants.POINT_DEAL_RULE_DEFAULT)];
        outOfCardsType =SharedPreferenceConstants.OUT_OF_CARDS_RULE_VALUES[preferences.getInt(SharedPreferenceConstants.OUT_OF_CARDS_RULE,SharedPreferenceConstants.OUT_OF_CARDS_RULE_DEFAULT)];
        roundCountType = SharedPreferenceConstants.ROUND_COUNT_RULE_VALUES[preferences.getInt(SharedPreferenceConstants.ROUND_COUNT_RULE,SharedPreferenceConstants.ROUND_COUNT_RULE_DEFAULT)];
        easyGame = preferences.getBoolean(SharedPreferenceConstants.EASY_MODE,SharedPreferenceConstants.EASY_MODE_DEFAULT);
        // There is no default name, so getUserName returns null until a name has been stored.
        userName = preferences.getString(SharedPreferenceConstants.USERNAME,null);
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // The field is set first so getUserName returns the new name at once, while apply() writes
        // to storage asynchronously.
        preferences.edit().putString(SharedPreferenceConstants.USERNAME,userName).apply();
    }

    public boolean isEasyGame() {
        return easyGame;
    }

    public int getAutoPlayerCount() {
        return autoPlayerCount;
    }

    public int getDealtCardsAtStart() {
        return dealtCardsAtStart;
    }

    public int getPointsToPackDown() {
        return pointsToPackDown;
    }

    public int getPointRuleType() {
        return pointRuleType;
    }

    public int getRoundRuleType() {
        return roundRuleType;
    }

    public int getOutOfCardsType() {
        return outOfCardsType;
    }

    public int getRoundCountType() {
        return roundCountType;
    }
}
