/*
 * Card lists whose selected cards can be taken out, including desk combinations.
 */
package miridex.rabloromi.game_items;

import java.util.ArrayList;

public interface SelectableCardList {
    void removeSelectedCards(ArrayList<Card> selectedCards);
    ArrayList<Card> getSelectedCards();
    boolean isRegularCombination();
    void onAddViewPressed();
}
