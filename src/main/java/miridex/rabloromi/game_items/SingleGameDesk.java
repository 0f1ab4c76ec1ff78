/*
 * Desk for a single-player game that forwards game events to a SingleGameManager, set through
 * setGameManager before any callback runs. While the user is active it keeps a list of irregular
 * combinations, telling the manager when one is newly found and when the last one goes. When the
 * user's card row is picked as a goal, it either hands a card on to the next player or moves the
 * selected cards into the row.
 */
package miridex.rabloromi.game_items;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import miridex.rabloromi.single_game.SingleGameManager;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class SingleGameDesk extends Desk {

    SingleGameManager gameManager;

    public SingleGameDesk(Context context) {
        super(context);
    }

    public SingleGameDesk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleGameDesk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOutOfCards() {
        gameManager.onOutOfCards();
    }

    @Override
    protected void onUserWon() {
        gameManager.onUserWon();
    }

    @Override
    public void checkPackedDownPoints() {
        // Calls in any other state are ignored.
        if(currentState == DeskState.USER_ACTIVE_NOT_PUT_DOWN) {
            gameManager.checkPackedDownPoints();
        }
    }

    @Override
    public void onUserCardRowChanged() {
        gameManager.onUserCardRowChanged();
    }

    @Override
    public boolean hasUserPackedDown() {
        return gameManager.hasUserPackedDown();
    }

    /**
     * The row stops being a goal first. If the user is inactive during a game, the clicked card is
     * handed over for the next player. Otherwise the selected cards leave their source list and
     * join the user's row, and the desk then clears selections, re-marks desk combinations, checks
     * points and updates widths. With no selected list nothing moves.
     */
    @Override
    public void onUserRowGoalSelected(Card card) {
        userCardRow.setGoalSelectable(false);
        if(getCurrentState() == DeskState.USER_NOT_ACTIVE && gameManager.isInGame()){
            gameManager.onUserChoseCardForNextPlayer(card);
        } else {
            if (selectedList != null) {
                ((SoundPlayingActivity) getContext()).playSound(SoundManager.SoundType.CARD_SLIDE);
                ArrayList<Card> selectedCards = selectedList.getSelectedCards();
                removeSelectedCardsFromPreviousList(selectedCards);
                userCardRow.addCards(selectedCards);
                gameManager.onUserCardRowChanged();
                userCardRow.hideSelections();
                cardsOnDesk.checkRegularCombinations();
                checkPackedDownPoints();
                onWidthChanged();
            }
        }
    }

    @Override
    public void onIrregularCombinationFound(RegularCombination combination) {
        if(getCurrentState() != DeskState.USER_NOT_ACTIVE) {
            // A combination already listed is not added or reported again.
            if (!irregularCombinations.contains(combination)) {
                irregularCombinations.add(combination);
                gameManager.onIrregularCombinationFound();
            }
        }
    }

    @Override
    public void onIrregularCombinationRemoved(RegularCombination combination) {
        if(getCurrentState() != DeskState.USER_NOT_ACTIVE) {
            irregularCombinations.remove(combination);
            // The manager hears of a removal only once no irregular combination is left.
            if (irregularCombinations.isEmpty()) {
                gameManager.onIrregularCombinationRemoved();
            }
        }
    }

    public void setGameManager(SingleGameManager gameManager) {
        this.gameManager = gameManager;
    }



}
