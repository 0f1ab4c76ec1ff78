/*
 * Saves a game string under the default rule settings, then changes one stored rule at a time and
 * checks that the changed settings find no saved game and read SaveGameConstants.NONE. Each key is
 * removed before the next, so only one rule differs at once, and the final check shows the first
 * save survived all seven lookups.
 */
package miridex.rabloromi.data_logic;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miridex.rabloromi.single_game.SingleGameSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A saved game belongs to the rule settings it was played with.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedGameSettingsDataTest {

    @Test
    public void everyRuleSettingKeepsItsOwnSavedGame() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE);
        // Each SingleGameSettings is built fresh from the preferences, so it carries the rule
        // values stored at that moment.
        SavedGameSettingsData.saveGameString(context, "saved", new SingleGameSettings(context));
        assertTrue(SavedGameSettingsData.isThereASavedGameWithSettings(context, new SingleGameSettings(context)));
        assertEquals("saved", SavedGameSettingsData.getSavedGameString(context, new SingleGameSettings(context)));

        String[] ruleKeys = {"opponent_count", "points_to_pack_down", "dealt_cards_before_start", "round_rule",
                "point_deal_rule", "out_of_cards_rule", "round_count_rule"};
        for (String key : ruleKeys) {
            prefs.edit().putInt(key, 1).commit();
            SingleGameSettings other = new SingleGameSettings(context);
            assertFalse(key, SavedGameSettingsData.isThereASavedGameWithSettings(context, other));
            assertEquals(key, SaveGameConstants.NONE, SavedGameSettingsData.getSavedGameString(context, other));
            // Removing the key, rather than writing another value, puts that rule back to its
            // default for the next round.
            prefs.edit().remove(key).commit();
        }
        assertEquals("saved", SavedGameSettingsData.getSavedGameString(context, new SingleGameSettings(context)));
    }
}
