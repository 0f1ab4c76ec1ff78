/*
 * Preferences file name for saved games, plus the value read back when none exists.
 */
package miridex.rabloromi.data_logic;

public class SaveGameConstants {
    public static final String SAVED_GAMES = "saved_games";
    public static final String SAVED_GAME = "saved_game";
    public static final String NONE = "none";
}
