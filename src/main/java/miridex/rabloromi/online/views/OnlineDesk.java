/*
 * Adapts the shared desk to online play: moves the user makes on the desk become GameStep records
 * passed to the OnlineGameManager, and steps received for opponents are replayed by matching cards
 * by color and number. Opponent steps move cards from a hand to a combination, from a combination
 * back to a hand, or between combinations, with the desk notified around each change. Cards are
 * dealt from the pack with animations, either straight into the user's row or flying to an
 * opponent's seat. Irregular combinations are tracked in a list, and the manager is told when the
 * first appears and when none remain. setGameManager must be called before these callbacks run.
 */
package miridex.rabloromi.online.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.game_items.SimpleCard;
import miridex.rabloromi.game_items.UserCardRow;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.online.data_logic.GameStep;
import miridex.rabloromi.online.game_logic.IOnlinePlayer;
import miridex.rabloromi.online.game_logic.OnlineGameManager;
import miridex.rabloromi.online.game_logic.OnlinePlayer;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class OnlineDesk extends Desk {

    /**
     * Set through setGameManager; most overrides forward to it without a null check.
     */
    OnlineGameManager gameManager;

    public OnlineDesk(Context context) {
        super(context);
    }

    public OnlineDesk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlineDesk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGameManager(OnlineGameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    protected void onOutOfCards() {
        gameManager.onOutOfCards();
    }

    @Override
    protected void onUserWon() {

    }

    @Override
    public void onUserRowGoalSelected(Card goalCard) {
        userCardRow.setGoalSelectable(false);

        // With no list holding selected cards, only the goal flag is cleared.
        if (selectedList != null) {
            ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.CARD_SLIDE);
            ArrayList<Card> selectedCards = selectedList.getSelectedCards();
            // An end id of PLAYERS_OWN_CARDS marks the user's hand as the destination;
            // makeOpponentStep reads it the same way.
            GameStep step = new GameStep(((RegularCombination)selectedList).getId(), GameStep.PLAYERS_OWN_CARDS, selectedCards);

            removeSelectedCardsFromPreviousList(selectedCards);

            // The row is filled before the manager hears of the row change and then of the step.
            userCardRow.addCards(selectedCards);
            gameManager.onUserCardRowChanged();
            gameManager.onUserTookAStep(step);
            userCardRow.hideSelections();
            checkPackedDownPoints();

            onWidthChanged();
        }
    }

    @Override
    public void onGoalCombinationSelected(RegularCombination combination) {
        // Points are re-checked on entry and again after the move, so the check also runs when
        // nothing is selected.
        checkPackedDownPoints();

        if (selectedList != null) {
            userCardRow.setGoalSelectable(false);

            ArrayList<Card> selectedCards = selectedList.getSelectedCards();
            // When the source is the user's row rather than a combination, its selected cards are
            // first put back to the desk through UserCardRow.
            if (!selectedList.isRegularCombination()) {
                ((UserCardRow)selectedList).putSelectedCardsBackToDesk(selectedCards);
            }

            // A start id of PLAYERS_OWN_CARDS marks the user's hand as the source.
            int startId = selectedList.isRegularCombination() ? ((RegularCombination)selectedList).getId() : GameStep.PLAYERS_OWN_CARDS;
            GameStep step = new GameStep(startId, combination.getId(), selectedCards);

            combination.addCards(selectedCards);

            removeSelectedCardsFromPreviousList(selectedCards);

            gameManager.onUserTookAStep(step);
            onCombinationChanged(combination);

            // Only a move out of the hand changes the user's row, so only then is the manager
            // told.
            if (!selectedList.isRegularCombination())
                gameManager.onUserCardRowChanged();

            cardsOnDesk.checkRegularCombinations();

            checkPackedDownPoints();
        }
    }

    @Override
    public void checkPackedDownPoints() {
        // The manager is asked only while the user is active and has not yet put down; in every
        // other state this does nothing.
        if (currentState == DeskState.USER_ACTIVE_NOT_PUT_DOWN) {
            gameManager.checkPackedDownPoints();
        }
    }

    @Override
    public void onUserCardRowChanged() {
    }

    /**
     * PLAYERS_OWN_CARDS as start means from the player's hand, as end back to it; if both are
     * PLAYERS_OWN_CARDS, the first branch wins.
     */
    public void makeOpponentStep(GameStep gameStep, OnlinePlayer player) {
        if (gameStep.startCombinationId == GameStep.PLAYERS_OWN_CARDS) {
            putDownPlayersCardsToACombination(gameStep, player);
        }
        else if (gameStep.endCombinationId == GameStep.PLAYERS_OWN_CARDS) {
            moveCardsBackToPlayersHand(gameStep, player);
        }
        else {
            moveCardsBetweenCombinations(gameStep);
        }
    }

    /**
     * Each wanted card takes the first matching hand card not already taken. For example, a step
     * listing two red 7s against a hand holding three picks the first two. Wanted cards with no
     * match are skipped without error.
     */
    private void putDownPlayersCardsToACombination(GameStep gameStep, OnlinePlayer player) {
        ArrayList<Card> cards = new ArrayList<>();
        SimpleCard[] cardsToMove = gameStep.cardsToMove;

        RegularCombination endCombination = cardsOnDesk.getCombinationWithId(gameStep.endCombinationId);

        for (SimpleCard oneCard : cardsToMove) {
            for (Card myCard : player.getCards()) {
                if (myCard.getColor() == oneCard.getColor()
                        && myCard.getNumber() == oneCard.getNumber()
                        && !cards.contains(myCard)) {
                    cards.add(myCard);

                    break;
                }
            }
        }

        // Each matched card is revealed at the opponent's seat, taken from the hand and added to
        // the target; the desk is told once, after all cards have moved.
        for (Card oneCard : cards) {
            showOpponentCard(player.getType(), oneCard);

            player.removeCard(oneCard);
            endCombination.addACard(oneCard);
        }

        cardsOnDesk.onOpponentPlayerChangedCombination(endCombination);
    }

    /**
     * The start combination is announced as about to change before any card leaves it. Matched
     * cards then go to the opponent's hand and slide to the seat.
     */
    private void moveCardsBackToPlayersHand(GameStep gameStep, OnlinePlayer player) {
        RegularCombination startCombination = cardsOnDesk.getCombinationWithId(gameStep.startCombinationId);

        cardsOnDesk.onOpponentPlayerWillChangeCombination(startCombination);

        ArrayList<Card> cards = new ArrayList<>();
        SimpleCard[] cardsToMove = gameStep.cardsToMove;

        for (SimpleCard oneCard : cardsToMove) {
            for (Card myCard : startCombination.getCards()) {
                if (myCard.getColor() == oneCard.getColor()
                        && myCard.getNumber() == oneCard.getNumber()
                        && !cards.contains(myCard)) {
                    cards.add(myCard);

                    break;
                }
            }
        }

        for (Card oneCard : cards) {
            startCombination.removeACard(oneCard);

            player.addCard(oneCard);

            moveCardBackToPlayersHand(oneCard, player.getType());
        }
    }

    /**
     * The angle is 0 for TOP and 90 for every other seat. The view is removed from mainChild when
     * the slide ends, so the card no longer shows on the desk.
     */
    private void moveCardBackToPlayersHand(final Card card, Player.PlayerType type) {
        Point end = getCardPlace(type);
        int angle = (type == Player.PlayerType.TOP) ? 0 : 90;

        ((SoundPlayingActivity)getContext()).playSound(SoundManager.SoundType.CARD_SLIDE);

        card.move(end.x, end.y, angle, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mainChild.removeView(card);
            }
        }, Speed.SHOW_DURATION);
    }

    /**
     * Cards are matched in the start combination the same way as in the other replays. The change
     * is announced for the start before removal and for the end after adding.
     */
    private void moveCardsBetweenCombinations(GameStep gameStep) {
        RegularCombination startCombination = cardsOnDesk.getCombinationWithId(gameStep.startCombinationId);
        RegularCombination endCombination = cardsOnDesk.getCombinationWithId(gameStep.endCombinationId);
        ArrayList<Card> cards = new ArrayList<>();
        SimpleCard[] cardsToMove = gameStep.cardsToMove;

        for (SimpleCard oneCard : cardsToMove) {
            for (Card myCard : startCombination.getCards()) {
                if (myCard.getColor() == oneCard.getColor()
                        && myCard.getNumber() == oneCard.getNumber()
                        && !cards.contains(myCard)) {
                    cards.add(myCard);

                    break;
                }
            }
        }

        cardsOnDesk.onOpponentPlayerWillChangeCombination(startCombination);

        for (Card oneCard : cards) {
            startCombination.removeACard(oneCard);
            endCombination.addACard(oneCard);
        }

        cardsOnDesk.onOpponentPlayerChangedCombination(endCombination);
    }

    @Override
    public boolean hasUserPackedDown() {
        return gameManager.hasUserPackedDown();
    }

    @Override
    public void onIrregularCombinationFound(RegularCombination combination) {
        // Duplicates are ignored, so the manager hears only when a new combination joins the list.
        if (!irregularCombinations.contains(combination)) {
            irregularCombinations.add(combination);

            gameManager.onIrregularCombinationFound();
        }
    }

    @Override
    public void onIrregularCombinationRemoved(RegularCombination combination) {
        irregularCombinations.remove(combination);

        // The manager hears only when the list becomes empty. For example, with two irregular
        // combinations, removing one sends nothing and removing the second sends the call.
        if (irregularCombinations.isEmpty()) {
            gameManager.onIrregularCombinationRemoved();
        }
    }

    /**
     * Clears the list without telling the manager.
     */
    public void clearIrregularCombinations() {
        irregularCombinations.clear();
    }



    /**
     * Adds the card to the hand before it flies. The angle is 90 for LEFT or RIGHT and 0
     * otherwise. If the context is gone when the animation ends, the view is kept and endEvent is
     * not fired.
     */
    private void dealNextCardToOnlineOpponentPlayer(final Card card, OnlinePlayer player, final Animator.AnimatorListener endEvent) {
        Player.PlayerType opponentType = player.getType();
        Point endPoint = getCardPlace(opponentType);
        int angle = (player.getType() == Player.PlayerType.LEFT || player.getType() == Player.PlayerType.RIGHT) ? 90 : 0;

        player.addCard(card);

        card.move(endPoint.x, endPoint.y, angle, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() != null) {
                    mainChild.removeView(card);

                    if (endEvent != null)
                        endEvent.onAnimationEnd(animation);
                }
            }
        }, Speed.DEAL_DURATION);
    }

    /**
     * For the user, the card enters the row at once and endEvent fires right away with a null
     * Animator, so listeners must accept null.
     */
    private void dealCardToOnlinePlayer(final Card card, final IOnlinePlayer player, final Animator.AnimatorListener endEvent) {
        if (player.isUserPlayer()) {
            userCardRow.addCard(card, true);

            if (endEvent != null)
                endEvent.onAnimationEnd(null);
        }
        else {
            dealNextCardToOnlineOpponentPlayer(card, (OnlinePlayer)player, endEvent);
        }
    }

    /**
     * The card joins the opponent's hand at once, then is laid down in the middle and flown to the
     * seat. The follow-up does not add it again and is skipped if the context is gone.
     */
    public void dealCardFromPackToOnlineOpponent(CardPack cardPack, final OnlinePlayer player, final Animator.AnimatorListener endEvent) {
        final Card card = cardPack.popNextCard();

        player.addCard(card);

        card.bringToFront();

        Point end = getMiddleCardPlace();

        card.setTranslationX(end.x);
        card.setTranslationY(end.y);

        card.putDown(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!noContext())
                    dealNextCardToOpponentPlayer(card, player, endEvent);
            }
        });
    }

    public void dealCardFromPackToOnlinePlayer(CardPack cardPack, final IOnlinePlayer onlinePlayer, final Animator.AnimatorListener endEvent) {
        // The size is read before the pop, so a pack with exactly one card yields true. For
        // example, a size of 1 means the pack is empty after this deal and onOutOfCards follows.
        final boolean outOfCardsAfterDeal = cardPack.getCards().size() == 1;
        final Card card = cardPack.popNextCard();

        card.bringToFront();

        // A hidden pack first shows the card laid down in the middle and deals it after that
        // animation; otherwise the card is dealt at once.
        if (cardPack.isHidden()) {
            Point end = getMiddleCardPlace();

            card.setTranslationX(end.x);
            card.setTranslationY(end.y);

            card.putDown(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!noContext()) {
                        dealCardToOnlinePlayer(card, onlinePlayer, endEvent);

                        // Out-of-cards is reported only after the last card has been handed on.
                        if (outOfCardsAfterDeal)
                            onOutOfCards();
                    }
                }
            });
        }
        else {
            dealCardToOnlinePlayer(card, onlinePlayer, endEvent);

            if (outOfCardsAfterDeal)
                onOutOfCards();
        }
    }

    /**
     * Unlike dealNextCardToOnlineOpponentPlayer, this leaves the hand untouched, because its
     * caller has already added the card.
     */
    private void dealNextCardToOpponentPlayer(final Card card, OnlinePlayer player, final Animator.AnimatorListener endEvent) {
        Player.PlayerType opponentType = player.getType();
        Point endPoint = getCardPlace(opponentType);
        int angle = (player.getType() == Player.PlayerType.LEFT || player.getType() == Player.PlayerType.RIGHT) ? 90 : 0;

        card.move(endPoint.x, endPoint.y, angle, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getContext() != null) {
                    mainChild.removeView(card);

                    if (endEvent != null)
                        endEvent.onAnimationEnd(animation);
                }
            }
        }, Speed.DEAL_DURATION);
    }
}
