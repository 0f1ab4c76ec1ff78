/*
 * Runs one turn of the variant where every player first gets a card dealt and then may put cards
 * down. The user's turn (player number 0) shows the next-step message and deals a card at once. An
 * opponent's turn runs its auto player's round-start animation and deals the card when that ends.
 * Once the card lands, the user gets the pack-down round and the opponent's auto player plays
 * against the cards on the desk.
 */
package miridex.rabloromi.single_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import miridex.rabloromi.game_logic.AutoPlayer;

public class DealCardAndPutDownStepManager extends StepManager {

    public DealCardAndPutDownStepManager(SingleGameManager gameManager) {
        super(gameManager);
    }

    @Override
    public void step(final int currentPlayerNum) {
        if (currentPlayerNum == 0) {
            gameManager.messageUserNext(true);
            stepWithUserPlayer(currentPlayerNum);
        } else {
            graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NONE);
            stepWithOpponentPlayer(currentPlayerNum);
        }
    }

    @Override
    protected void stepWithUserPlayer(final int currentPlayerNum) {
        dealACardForPlayer(0);
    }

    @Override
    protected void stepWithOpponentPlayer(final int currentPlayerNum) {
        // Opponents are numbered from 1, so player number n maps to autoPlayers[n - 1].
        AutoPlayer player = autoPlayers[currentPlayerNum - 1];
        player.onRoundStarted(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The deal only happens if the game manager still has a context when the animation
                // finishes.
                if (gameManager.context != null) {
                    dealACardForPlayer(currentPlayerNum);
                }
            }
        });
    }

    @Override
    public void onCardDealtToUser() {
        // Hides the card pack before the user's pack-down round starts.
        gameManager.getCardPack().hide(null);
        startUserPackDownRound();
    }

    @Override
    protected void onCardDealtToOpponent() {
        AutoPlayer player = autoPlayers[gameManager.getCurrentPlayerNum() - 1];
        player.step(gameManager, desk.getCardsOnDesk());
    }
}
