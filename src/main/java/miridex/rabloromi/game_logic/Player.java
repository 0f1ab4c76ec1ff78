/*
 * Base for game participants: holds a name, an avatar drawable id, points, a hand of cards and a
 * seat position that subclasses set. Hand changes go through addCard, removeCard and clearCards,
 * which subclasses override to react to them.
 */
package miridex.rabloromi.game_logic;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;

public abstract class Player {

    /**
     * Seat positions around the table; AutoPlayer stores one for each opponent.
     */
    public enum PlayerType {
        LEFT,
        LEFT_CORNER,
        TOP,
        RIGHT_CORNER,
        RIGHT
    }

    private String name;
    private int imageRes;
    private int points;

    protected ArrayList<Card> cards = new ArrayList<>();
    PlayerType type;

    public Player(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    /**
     * Returns the live list, so changes made through it bypass the overridable hand methods.
     */
    public ArrayList<Card> getCards() {
        return cards;
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    public void removeCard(Card card) {
        cards.remove(card);
    }

    public void clearCards() {
        cards.clear();
    }

    public PlayerType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
