/*
 * Holds SharedPreferences key names and default values for the user's general options and the
 * single-game settings, plus an array of allowed values for each single-game rule.
 */
package miridex.rabloromi.data_logic;

/**
 * Class for different constants to be used in the {@link android.content.SharedPreferences}
 */

public abstract class SharedPreferenceConstants {
    public static final String DEFAULT_USERNAME = "User";
    public static final String USERNAME = "user_name";
    public static final String SOUND = "sound_effects";
    public static final String EASY_MODE = "easy_mode";
    public static final boolean EASY_MODE_DEFAULT = false;
    public static final String JOKERS = "jokers";
    public static final boolean JOKERS_DEFAULT = true;
    public static final String SPEED = "speed";
    public static final int SPEED_DEFAULT = 2;

    public static final String SINGLE_GAME_PREFERENCES = "single_game_prefs";

    /**
     * SavedGameSettingsData writes the same key text literally when it builds a saved-game key, so
     * a rename must be made in both places.
     */
    public static final String OPPONENT_COUNT = "opponent_count";
    public static final int OPPONENT_NUM_DEFAULT = 3;

    public static final String POINTS_TO_PACK_DOWN = "points_to_pack_down";
    public static final int PACK_DOWN_POINTS_DEFAULT = 0;
    public static final int[] PACK_DOWN_POINT_VALUES = new int[]{1, 20, 30, 50, 51};

    public static final String DEALT_CARDS = "dealt_cards_before_start";
    public static final int DEALT_CARDS_DEFAULT = 3;
    /**
     * DEALT_CARDS_DEFAULT is 3, which is not one of these values; read as a position in this
     * array, it picks 14.
     */
    public static final int[] DEALT_CARDS_VALUES = new int[]{5, 10, 11, 14, 15};

    public static final String ROUND_RULE = "round_rule";
    public static final int ROUND_RULE_DEFAULT = 0;
    /**
     * Each named rule constant equals its position in the matching VALUES array. For example,
     * ROUND_RULE_EITHER_PACK_DOWN_OR_PULL is 1 and ROUND_RULE_VALUES[1] is 1, and the same holds
     * for the point deal, round count and out-of-cards rules.
     */
    public static final int[] ROUND_RULE_VALUES = new int[]{0, 1};
    public static final int ROUND_RULE_BOTH_PACK_DOWN_AND_PULL = 0;
    public static final int ROUND_RULE_EITHER_PACK_DOWN_OR_PULL = 1;

    public static final String POINT_DEAL_RULE = "point_deal_rule";
    public static final int POINT_DEAL_RULE_DEFAULT = 0;
    public static final int[] POINT_DEAL_RULE_VALUES = new int[]{0, 1, 2};
    public static final int POINT_DEAL_RULE_100_FOR_THE_WINNER_MINUS_CARD_VALUES = 0;
    public static final int POINT_DEAL_RULE_DEAL_POINTS_BY_CARD_VALUES = 1;
    public static final int POINT_DEAL_RULE_DEAL_POINTS_BY_CARD_COUNT = 2;

    public static final String ROUND_COUNT_RULE = "round_count_rule";
    public static final int ROUND_COUNT_RULE_DEFAULT = 0;
    public static final int[] ROUND_COUNT_RULE_VALUES = new int[]{0, 1, 2};
    public static final int ONE_ROUND_FOR_EACH_PLAYER = 0;
    public static final int TWO_ROUNDS_FOR_EACH_PLAYER = 1;
    public static final int THREE_ROUNDS_FOR_EACH_PLAYER = 2;

    public static final String OUT_OF_CARDS_RULE = "out_of_cards_rule";
    public static final int OUT_OF_CARDS_RULE_DEFAULT = 0;
    public static final int[] OUT_OF_CARDS_RULE_VALUES = new int[]{0, 1, 2};
    public static final int NEW_PACK_IF_OUT_OF_CARDS = 0;
    public static final int PULL_CARD_IF_OUT_OF_CARDS = 1;
    public static final int THROW_CARD_IF_OUT_OF_CARDS = 2;
}
