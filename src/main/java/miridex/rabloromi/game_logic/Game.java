/*
 * Declares an empty class Game with no fields or methods.
 */
package miridex.rabloromi.game_logic;

public class Game {
}
