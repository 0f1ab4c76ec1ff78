/*
 * Runs one turn of the variant where a player either takes a card or puts cards down. The user's
 * turn opens the pack-down round straight away. An opponent's auto player decides after its
 * round-start animation by calling back into this manager. A requested card goes to the current
 * player. For the user it then ends the turn as if pass were pressed, and for an opponent it ends
 * that auto player's round.
 */
package miridex.rabloromi.single_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import miridex.rabloromi.game_logic.AutoPlayer;

public class DealCardOrPutDownStepManager extends StepManager {

    public DealCardOrPutDownStepManager(SingleGameManager gameManager) {
        super(gameManager);
    }

    @Override
    protected void stepWithUserPlayer(int currentPlayerNum) {
        startUserPackDownRound();
        gameManager.messageUserNext(true);
    }

    @Override
    protected void stepWithOpponentPlayer(final int currentPlayerNum) {
        final AutoPlayer player = autoPlayers[currentPlayerNum - 1];
        player.onRoundStarted(false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The auto player gets this manager so it can call onPlayerAskedForCard if it
                // decides to take a card.
                player.stepIfHasToChoose(DealCardOrPutDownStepManager.this, gameManager);
            }
        });
    }

    // deals a card to the current player
    public void onPlayerAskedForCard() {
        dealACardForPlayer(gameManager.getCurrentPlayerNum());
    }

    @Override
    public void onCardDealtToUser() {
        // Taking a card uses up the user's turn, so the turn goes on along the same path as a pass
        // button click.
        gameManager.onPassButtonClicked();
    }

    @Override
    protected void onCardDealtToOpponent() {
        AutoPlayer player = autoPlayers[gameManager.getCurrentPlayerNum() - 1];
        player.onRoundEnded(gameManager);
    }
}
