/*
 * Drives a computer opponent: it keeps a hand inherited from Player, shows the hand size and
 * points on a PlayerView, and plays a turn on the shared CardsOnDesk. step first tries to pack
 * down. After that, NextStepTask computes card movements off the UI thread through
 * AutoPlayerLogic, and the handler replays them one after another with delays before starting
 * another pass. A turn with nothing more to play ends by asking the step manager for a card,
 * ending the round, or declaring a win when the hand is empty.
 */
package miridex.rabloromi.game_logic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.PlayerView;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;
import miridex.rabloromi.game_items.CardsOnDesk;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.helper_classes.CardComparer;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.single_game.DealCardOrPutDownStepManager;
import miridex.rabloromi.single_game.SingleGameManager;

public class AutoPlayer extends Player {

    /**
     * Used by getCard to pick a random card from the hand.
     */
    Random random;
    /**
     * Created on the constructing thread, so every delayed movement and follow-up pass runs on
     * that thread's looper; the constructor therefore needs a thread with a Looper.
     */
    Handler handler;

    PlayerView view;
    /**
     * True once this player has laid down its opening combinations. It makes step skip the
     * pack-down attempt and changes which card getCard picks; only setPackedDown and
     * onGameFinished reset it.
     */
    private boolean packedDown = false;
    /**
     * Set by stepIfHasToChoose; while it is null, a turn with nothing to play ends the round
     * instead of asking for a card.
     */
    DealCardOrPutDownStepManager stepManager;

    private AutoPlayer(String name, int image, PlayerView view, PlayerType type) {
        super(name, image);
        this.view = view;
        this.type = type;
        random = new Random();
        handler = new Handler();
    }

    /**
     * Starts a turn in which drawing is allowed; keeping the manager lets step and NextStepTask
     * call onPlayerAskedForCard when nothing can be played.
     */
    public void stepIfHasToChoose(DealCardOrPutDownStepManager stepManager, SingleGameManager gameManager) {
        this.stepManager = stepManager;
        step(gameManager, gameManager.getDesk().getCardsOnDesk());
    }

    /**
     * Picks a random gender, then a name and avatar of that gender held by no non-null entry of
     * playersArray, sets the points and shows the player on the view.
     */
    public static AutoPlayer create(AutoPlayer[] playersArray, int points, PlayerView view, PlayerType playerType) {
        RandomPlayerMaker.Gender gender = RandomPlayerMaker.getRandomGender();
        String name = RandomPlayerMaker.getRandomName(view.getContext(), gender, playersArray);
        int imageRes = RandomPlayerMaker.getRandomAvatar(gender, playersArray);

        AutoPlayer player = new AutoPlayer(name, imageRes, view, playerType);
        player.setPoints(points);
        player.loadView();

        return player;
    }

    public Context getContext() {
        return view.getContext();
    }

    /**
     * Same as the other factory, but with a given name and avatar, so no uniqueness check is done.
     */
    public static AutoPlayer create(String name, int imageRes, int points, PlayerView view, PlayerType type) {
        AutoPlayer player = new AutoPlayer(name, imageRes, view, type);
        player.setPoints(points);
        player.loadView();

        return player;
    }

    /**
     * Each change to the hand also refreshes the card count shown on the view.
     */
    @Override
    public void addCard(Card card) {
        super.addCard(card);
        updateCardCounterView();
    }

    @Override
    public void removeCard(Card card) {
        super.removeCard(card);
        updateCardCounterView();
    }

    @Override
    public void clearCards() {
        super.clearCards();
        updateCardCounterView();
    }

    /**
     * Chooses a card from the hand: PULL_CARD_IF_OUT_OF_CARDS takes a random one, and any other
     * value uses the sorted rule below. Requires a non-empty hand, since both branches index into
     * it.
     */
    public Card getCard(int whichCard) {
        Card card;
        ArrayList<Card> cardsTemp;

        switch (whichCard) {
            // 1: pick any card at random
            case SharedPreferenceConstants.PULL_CARD_IF_OUT_OF_CARDS:
                card = cards.get(random.nextInt(cards.size()));
                break;

            default:
                if (packedDown) {
                    // highest non-joker card
                    cardsTemp = (ArrayList<Card>) cards.clone();
                    Collections.sort(cardsTemp, new CardComparer());

                    // The walk stops at index 0: in a sorted hand of three whose cards 1 and 2 are
                    // jokers, i goes 2, 1, 0 and card 0 is returned, even if it is a joker too.
                    int i = cardsTemp.size() - 1;
                    while (i > 0 && cardsTemp.get(i).getColor() == CardValues.Color.JOKER) {
                        i--;
                    }

                    card = cardsTemp.get(i);

                } else {
                    // lowest non-joker card
                    cardsTemp = (ArrayList<Card>) cards.clone();
                    Collections.sort(cardsTemp, new CardComparer());

                    int i = 0;
                    while (i < cardsTemp.size() && cardsTemp.get(i).getColor() == CardValues.Color.JOKER) {
                        i++;
                    }

                    // When every card is a joker, i equals the size, so the last sorted card is
                    // used instead.
                    if (i < cardsTemp.size()) {
                        card = cardsTemp.get(i);
                    } else
                        card = cardsTemp.get(cardsTemp.size() - 1);
                }
                break;
        }

        return card;
    }

    /**
     * One planning pass: computes movements in the background, replays them through the handler,
     * then schedules the next pass. count tells whether an empty result may still ask for a card.
     */
    private class NextStepTask extends AsyncTask<Void, Void, ArrayList<AutoPlayerLogic.CardMovement>> {

        SingleGameManager gameManager;
        CardsOnDesk cardsOnDesk;
        Context context;
        /**
         * 0 when the turn began already packed down, 1 after a pack-down, and one more for each
         * later pass.
         */
        int count;
        ArrayList<RegularCombination> combinations;

        public NextStepTask(SingleGameManager gameManager, CardsOnDesk cardsOnDesk, int count) {
            this.gameManager = gameManager;
            this.cardsOnDesk = cardsOnDesk;
            this.count = count;
            this.context = view.getContext();
            // Plans against a copy of the desk's combination list without its empty combination,
            // so removing that entry leaves the desk's own list unchanged.
            combinations = (ArrayList<RegularCombination>) cardsOnDesk.getAllRegularCombinations().clone();
            combinations.remove(cardsOnDesk.getEmptyCombination());
        }

        @Override
        protected ArrayList<AutoPlayerLogic.CardMovement> doInBackground(Void... voids) {

            // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so nothing
            // is played on a finishing activity; the planner call below still runs. The view's
            // context must be an AppCompatActivity for the cast.
            if (null == gameManager || null == context ||
                    ((AppCompatActivity) context).isFinishing()) {
                cancel(true);
            }

            return AutoPlayerLogic.getMovementsForNextStep(
                    cardsOnDesk,
                    cards,
                    combinations
            );
        }

        @Override
        protected void onPostExecute(ArrayList<AutoPlayerLogic.CardMovement> cardMovements) {
            super.onPostExecute(cardMovements);

            // Nothing to play: an empty hand wins. Otherwise only the first pass of an
            // already-packed-down turn with a step manager asks for a card, and every later pass
            // ends the round.
            if (cardMovements.isEmpty()) {

                if (cards.size() == 0) {
                    onPlayerWon(gameManager);
                } else if (count != 0 || null == stepManager) {
                    onRoundEnded(gameManager);
                } else {
                    stepManager.onPlayerAskedForCard();
                }
                return;
            }

            for (AutoPlayerLogic.CardMovement movement : cardMovements) {
                // Movements are staggered by position: with D = Speed.MOVE_DURATION and three
                // movements, they start at 0, D and 2D.
                int index = cardMovements.indexOf(movement);

                applyCardMovement(index * Speed.MOVE_DURATION, cardsOnDesk, movement);
            }

            // The next pass waits until every staggered movement has run, plus 50 ms (3D + 50 for
            // three movements), so planning sees the desk after all of them.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the pass loop when the view reports no context.
                    if (view.getContext() == null) {
                        return;
                    }

                    if (cards.size() > 0) {
                        new NextStepTask(gameManager, cardsOnDesk, count + 1).execute();
                    } else {
                        onPlayerWon(gameManager);
                    }
                }
            }, Speed.MOVE_DURATION * cardMovements.size() + 50);
        }
    }

    /**
     * Replays one planned movement after startDelay ms. Cards coming from the hand (no previous
     * combination) are announced to the desk one by one; cards moved from another combination are
     * first removed from it. The target combination then receives the cards, and the desk is told
     * that it changed.
     */
    private void applyCardMovement(int startDelay, final CardsOnDesk cardsOnDesk, final AutoPlayerLogic.CardMovement movement) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Card card : movement.cards) {
                    // A null card anywhere aborts the whole movement before any combination is
                    // touched.
                    if (null == card) {
                        return;
                    }
                }

                if (null == movement.previousCombination) {
                    cardsOnDesk.onOpponentPlayerWillChangeCombination(movement.nextCombination);
                    for (Card card : movement.cards) {
                        cardsOnDesk.onOpponentPlayerAddsACard(card, AutoPlayer.this);
                    }
                } else {
                    cardsOnDesk.onOpponentPlayerChangedCombination(movement.nextCombination);
                    for (Card card : movement.cards) {
                        movement.previousCombination.removeACard(card);
                    }
                }

                for (Card card : movement.cards) {
                    movement.nextCombination.addACard(card);
                }

                cardsOnDesk.onOpponentPlayerChangedCombination(movement.nextCombination);
            }
        }, startDelay);

    }

    private void updateCardCounterView() {
        view.setCardCount(cards.size());
    }

    public void updatePointsView() {
        view.setPoints(getPoints());
    }

    private void loadView() {
        view.show(this);
    }

    /**
     * Shows the win message and reports the win to the game manager, only while the view still has
     * a context.
     */
    private void onPlayerWon(SingleGameManager gameManager) {
        if (view.getContext() != null) {
            view.showMessage(
                    view.getResources().getString(R.string.player_message_won, getName()), PlayerView.MessageLength.LENGTH_MEDIUM
            );

            gameManager.onPlayerWon(this);
        }
    }

    /**
     * Runs the view's round-start animation with the caller's listener; the first player gets a
     * medium-length message, and the others get a short one.
     */
    public void onRoundStarted(boolean firstPlayer, Animator.AnimatorListener listener) {
        if (view.getContext() != null) {
            view.onRoundStarted(listener);

            if (firstPlayer) {
                view.showMessage(
                        view.getResources().getString(R.string.player_message_starts, getName()), PlayerView.MessageLength.LENGTH_MEDIUM
                );
            } else {
                view.showMessage(
                        view.getResources().getString(R.string.player_message_next, getName()), PlayerView.MessageLength.LENGTH_SHORT
                );
            }
        }
    }

    public boolean hasPackedDown() {
        return packedDown;
    }

    public void setPackedDown(boolean packedDown) {
        this.packedDown = packedDown;
    }

    /**
     * Clears the pack-down flag and the hand, then ends the view's round display without an
     * animation callback.
     */
    public void onGameFinished() {
        setPackedDown(false);

        clearCards();
        view.onRoundEnded(null);
    }

    /**
     * Same view call as onGameFinished, but the hand and pack-down flag are kept.
     */
    public void hideView() {
        view.onRoundEnded(null);
    }

    /**
     * Passes the turn on only after the view's round-end animation finishes, and only if the view
     * still has a context.
     */
    public void onRoundEnded(final SingleGameManager gameManager) {
        view.onRoundEnded(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getContext() != null) {
                    gameManager.nextPlayer();
                }
            }
        });
    }

    /**
     * A player not yet packed down first tries to pack down. On success it waits D, then runs the
     * first planning pass with count 1; on failure it asks for a card, or ends the round when
     * there is no step manager. A player already packed down plans at once with count 0.
     */
    public void step(final SingleGameManager gameManager, final CardsOnDesk cardsOnDesk) {
        if (!hasPackedDown()) {
            if (packDown(cardsOnDesk, gameManager)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new NextStepTask(gameManager, cardsOnDesk, 1).execute();
                    }
                }, Speed.MOVE_DURATION);
            } else if (null != stepManager) {
                stepManager.onPlayerAskedForCard();
            } else {
                onRoundEnded(gameManager);
            }
        } else {
            new NextStepTask(gameManager, cardsOnDesk, 0).execute();
        }
    }

    /**
     * AutoPlayerLogic returns null when the hand cannot reach gameManager.getPointsForPackDown().
     * On success the flag is set before each non-empty combination goes to the desk, and true is
     * returned.
     */
    private boolean packDown(CardsOnDesk cardsOnDesk, SingleGameManager gameManager) {
        boolean success;

        ArrayList<AutoPlayerLogic.CardCombination> combos = AutoPlayerLogic.getPackDownCombinations(this.cards, gameManager.getPointsForPackDown());
        if (null != combos) {
            success = true;
            setPackedDown(true);

            for (AutoPlayerLogic.CardCombination combo : combos) {
                if (!combo.getCards().isEmpty()) {
                    cardsOnDesk.onOpponentPlayerAddsRegularCombination(combo.getCards(), this);
                }
            }
        } else {
            success = false;
        }

        return success;
    }

}
