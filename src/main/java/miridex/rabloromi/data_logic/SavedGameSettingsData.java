/*
 * Stores one saved game string for each combination of game settings in the saved_games
 * SharedPreferences file. getSettingsDataBundle turns seven settings into a JSON string that
 * serves as the preference key, and the other three methods use that key to read, write or check
 * for a saved game. Settings that differ in any of these values produce different keys, so they
 * never see each other's saved game.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;
import android.content.SharedPreferences;

import miridex.rabloromi.single_game.SingleGameSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedGameSettingsData {

    /**
     * The key names match strings in SharedPreferenceConstants but are written out here. The
     * resulting text is the storage key, so renaming a key or adding a setting makes earlier saves
     * unreachable.
     */
    public static String getSettingsDataBundle(SingleGameSettings gameSettings){
        JSONObject settingsObject = new JSONObject();

        String retVal = "";
        try {
            settingsObject.put("opponent_count", gameSettings.getAutoPlayerCount());
            settingsObject.put("points_to_pack_down", gameSettings.getPointsToPackDown());
            settingsObject.put("dealt_cards_before_start", gameSettings.getDealtCardsAtStart());
            settingsObject.put("round_rule", gameSettings.getRoundRuleType());
            settingsObject.put("point_deal_rule", gameSettings.getPointRuleType());
            settingsObject.put("out_of_cards_rule", gameSettings.getOutOfCardsType());
            settingsObject.put("round_count_rule", gameSettings.getRoundCountType());
            retVal = settingsObject.toString();
        } catch (JSONException e) {
            // Nothing to do here
        }

        return retVal;
    }

    public static String getSavedGameString(Context context, SingleGameSettings gameSettings){
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SaveGameConstants.SAVED_GAMES, Context.MODE_PRIVATE);

        String settingsDataName = getSettingsDataBundle(gameSettings);

        // Returns SaveGameConstants.NONE when nothing is stored under the key for these settings.
        return sharedPreferences.getString(settingsDataName, SaveGameConstants.NONE);
    }

    public static void saveGameString(Context context, String gameString, SingleGameSettings gameSettings){
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SaveGameConstants.SAVED_GAMES, Context.MODE_PRIVATE);

        String settingsDataName = getSettingsDataBundle(gameSettings);

        // apply() writes asynchronously and replaces any earlier save stored under the same
        // settings key.
        sharedPreferences.edit().putString(settingsDataName, gameString).apply();
    }

    public static boolean isThereASavedGameWithSettings(Context context, SingleGameSettings gameSettings){
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SaveGameConstants.SAVED_GAMES, Context.MODE_PRIVATE);

        String settingsDataName = getSettingsDataBundle(gameSettings);

        // Checks only whether the key exists, not what value is stored under it.
        return sharedPreferences.contains(settingsDataName);
    }
}
