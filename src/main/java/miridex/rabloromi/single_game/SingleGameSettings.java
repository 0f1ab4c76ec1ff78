package miridex.rabloromi.single_game;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import miridex.rabloromi.data_logic.SharedPreferenceConstants;

/**
 * A snapshot of the single game preferences taken at construction; later changes are seen only
 * after load() runs again.
 */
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
        preferences = context.getApplicationContext().getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE);
        load();
    }
    public void load()
    {
        autoPlayerCount = preferences.getInt("opponent_count",3);
        // Preferences store an index into each values array, not the value itself; an index beyond
        // an array's length throws here.
        dealtCardsAtStart =SharedPreferenceConstants.DEALT_CARDS_VALUES[preferences.getInt("dealt_cards_before_start",3)];
        pointsToPackDown = SharedPreferenceConstants.PACK_DOWN_POINT_VALUES[preferences.getInt("points_to_pack_down",0)];
        roundRuleType =SharedPreferenceConstants.ROUND_RULE_VALUES[preferences.getInt("round_rule",0)];
        pointRuleType = SharedPreferenceConstants.POINT_DEAL_RULE_VALUES[preferences.getInt("point_deal_rule",0)];
        outOfCardsType =SharedPreferenceConstants.OUT_OF_CARDS_RULE_VALUES[preferences.getInt("out_of_cards_rule",0)];
        roundCountType = SharedPreferenceConstants.ROUND_COUNT_RULE_VALUES[preferences.getInt("round_count_rule",0)];
        easyGame = preferences.getBoolean("easy_mode",false);
        // Stays null until a name has been saved, hence the nullable getter.
        userName = preferences.getString("user_name",null);
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // The field is set first because apply() writes in the background, so the getter returns
        // the new name at once.
        this.userName = userName;
        preferences.edit().putString("user_name",userName).apply();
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
