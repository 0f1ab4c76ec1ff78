/*
 * Keeps a color-and-number copy of one player's hand, can rebuild that hand as fresh Card objects,
 * and can check whether a current hand holds the same cards.
 */
package miridex.rabloromi.online.data_logic;

import android.content.Context;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.SimpleCard;
import miridex.rabloromi.online.game_logic.IOnlinePlayer;
import miridex.rabloromi.online.game_logic.OnlinePlayer;

public class OnlinePlayerSnapshot {
    SimpleCard[] cards;

    public OnlinePlayerSnapshot(IOnlinePlayer player) {
        ArrayList<Card> playersCards = player.getCards();
        this.cards = new SimpleCard[playersCards.size()];
        for (Card card : playersCards) {
            cards[playersCards.indexOf(card)] = new SimpleCard(card.getColor(), card.getNumber());
        }
    }

    /**
     * Compares as a multiset, ignoring order: each recorded card removes one matching card from a
     * clone, so the player's own list is untouched. Example: a record of two identical cards,
     * checked against one such card plus a different one, matches the first, fails on the second
     * and returns false.
     */
    public boolean areCardsTheSame(OnlinePlayer player) {
        boolean same = false;
        ArrayList<Card> cardsNow = (ArrayList<Card>)player.getCards().clone();
        if (cards.length == cardsNow.size()) {
            for (SimpleCard simpleCard : cards) {
                Card foundCard = null;
                for (Card card : cardsNow) {
                    if (card.getColor() == simpleCard.getColor() && card.getNumber() == simpleCard.getNumber()) {
                        foundCard = card;
                        break;
                    }
                }
                if (foundCard == null) {
                    return same;
                } else
                    cardsNow.remove(foundCard);
            }
            same = true;
        }
        return same;
    }

    public void applySnapshot(OnlinePlayer player, Context context) {
        // Clearing first makes the restored hand replace the current one instead of adding to it.
        player.clearCards();
        for (SimpleCard card : cards) {
            player.addCard(new Card(card.getColor(), card.getNumber(), context));
        }
    }
}
