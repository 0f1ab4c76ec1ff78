/*
 * Runs one online card game on this device. It builds the player list from the room participants
 * and waits until every active player is ready. It then deals cards on a timer through the desk
 * and rotates turns among the active players. Each turn follows step(), then the user's or an
 * opponent's moves, then nextPlayer(), which calls step() again. A snapshot is taken at the start
 * of each turn and after each pack down, and resetCurrentRound restores it. The card pack must
 * exist before startGame deals: the first participant creates it, and other devices build it from
 * the seed passed to onCardPackSeedArrived.
 */
package miridex.rabloromi.online.game_logic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Random;

import miridex.rabloromi.R;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.online.connection.RoomManager;
import miridex.rabloromi.online.data_logic.GameStep;
import miridex.rabloromi.online.data_logic.OnlineGameSnapshot;
import miridex.rabloromi.online.views.OnlineDesk;
import miridex.rabloromi.single_game.SingleGameGraphicManager;
import miridex.rabloromi.sound.SoundManager;

public class OnlineGameManager {
    /**
     * checkPackedDownPoints treats a packed-down total of at least this many points as a pack
     * down, so with 1 any nonzero total qualifies.
     */
    static final int POINTS_TO_PACK_DOWN = 1;
    /**
     * Number of deal rounds in startGame; each round gives one card to every active player.
     */
    static final int DEALT_CARDS_AT_START = 10;
    OnlineActivity activity;
    RoomManager roomManager;
    Handler handler;
    OnlineDesk desk;
    OnlineGameGraphicsManager graphicsManager;
    ArrayList<IOnlinePlayer> players = new ArrayList<>();
    /**
     * Room variant minus one, compared with the SharedPreferenceConstants round rules. It decides
     * whether a card is dealt at every turn start (step) or only when the player neither packed
     * down nor changed cards (nextPlayer).
     */
    int ROUND_RULE_TYPE;
    /**
     * Both indices point into players, and both skip inactive players when advanced;
     * startingPlayerNum also sets the deal order.
     */
    int startingPlayerNum = 0;
    int currentPlayerNum = 0;
    Runnable dealRunnable;
    /**
     * Taken at each turn start and after each pack down; used by resetCurrentRound and, for
     * opponents, by playerCardsChanged.
     */
    OnlineGameSnapshot snapshotByRoundStart;
    Runnable exitRunnable;
    Runnable lastRoundDealRunnable;
    Runnable packedDownRunnable;
    AnimatorListenerAdapter reloadCardPackListener;
    CardPack cardPack;
    boolean playedAGame;
    /**
     * True from startGame until someone wins; onParticipantExited only passes the turn while this
     * is set.
     */
    boolean playingNow;
    /**
     * Cleared at each step; when set it skips the either-or draw in nextPlayer and doubles the
     * user's won points.
     */
    boolean currentPlayerPackedDownNow;
    /**
     * Stays set for the rest of the game once the user packs down; restartGame and onExitGame
     * clear it; it selects the hint texts in messageUserNext.
     */
    boolean userPackedDown;

    public OnlineGameManager(OnlineActivity activity, RoomManager roomManager) {
        this.activity = activity;
        this.roomManager = roomManager;
        initialize();
    }

    private void initialize() {
        handler = new Handler();
        desk = (OnlineDesk) activity.findViewById(R.id.desk);
        desk.setGameManager(this);
        graphicsManager = new OnlineGameGraphicsManager(this, activity);
        // Ordinary deal rounds carry no end listener; only lastRoundDealRunnable continues the
        // game.
        dealRunnable = new DealRunnable(null);
        // Refills the pack after the animation of the card that emptied it; dealACardForPlayer
        // attaches it only to opponent deals.
        reloadCardPackListener =  new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardPack.fillAgain();
            }
        };

        // After the final deal animation, hides the pack and then starts the first turn. Both
        // callbacks re-check that the activity is still in the game, because the animations can
        // finish after the user has left.
        lastRoundDealRunnable = new DealRunnable(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null && !activity.isFinishing() && activity.isInGame()) {
                    cardPack.hide(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (activity != null && !activity.isFinishing() && activity.isInGame()) {
                                desk.onStartGame();
                                step();
                            }
                        }
                    });
                }
            }
        });

        // Posted with a two-minute delay on each user turn and rescheduled after each user step;
        // when it fires, the idle user is taken out of the game.
        exitRunnable = new Runnable()  {
            public void run() {
                if (activity != null) {
                    onUserExitsGame();
                    activity.onIdleUserExited();
                }
            }
        };
    }

    public void onGettingReadyToStartGame() {
        // For example, variant 2 gives rule type 1.
        ROUND_RULE_TYPE = roomManager.getCurrentRoomVariant()-1;
        graphicsManager.setMiddleText(activity.getResources().getString(R.string.can_the_game_start));
        // Only the participant at index 0 creates the pack and broadcasts its seed, so a single
        // device decides the deck.
        if (roomManager.getMyId().equals(roomManager.getParticipants().get(0).getParticipantId())) {
            createCardPackAndSendSeed();
        }
        graphicsManager.showBeforeStart();
        // Players are built once; a later call keeps the existing list until onExitGame clears it.
        if (players.isEmpty()) {
            addPlayers();
        }
    }

    /**
     * The first loop finds the user's position so opponent views can be placed relative to the
     * user. Each player's index is its position in the participant list, so players follows
     * participant order.
     */
    private void addPlayers() {
        ArrayList<Participant> participants = roomManager.getParticipants();
        int userIndex = 0;
        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(roomManager.getMyId())) {
                userIndex = participants.indexOf(participant);
                graphicsManager.setUserName(participant.getDisplayName());
            }
        }

        for (Participant participant : participants) {
            if (participant.getParticipantId().equals(roomManager.getMyId())) {
                players.add(new OnlineUserPlayer(participants.indexOf(participant), desk.getUserCardRow()));
            } else {
                OnlinePlayer newPlayer = new OnlinePlayer(graphicsManager.getAppropriatePlayerView(participants.size(),
                        participants.indexOf(participant), userIndex), participant, participants.indexOf(participant));
                players.add(newPlayer);
            }
        }
    }
    public void onUserExitsGame() {
        activity.onFinishGame();
    }

    public void onExitGame() {
        // Ends the user's session only if a game is set up and the turn is the user's.
        if (players.size() != 0 && players.get(currentPlayerNum).isUserPlayer() && desk.isInitialized())
            desk.stopUserSession();

        // Returns to the initial state; the next onGettingReadyToStartGame rebuilds players.
        startingPlayerNum = 0;
        currentPlayerNum = 0;
        handler.removeCallbacks(exitRunnable);
        handler.removeCallbacks(dealRunnable);
        handler.removeCallbacks(lastRoundDealRunnable);
        handler.removeCallbacks(packedDownRunnable);
        userPackedDown = false;
        snapshotByRoundStart = null;
        playedAGame = false;
        cardPack = null;
        graphicsManager.onExit();
        players.clear();
        desk.clearDesk();
    }

    /**
     * Starts a further game in the same room. The starting seat moves to the next active player,
     * so the first turn rotates between games.
     */
    private void restartGame() {

        userPackedDown = false;
        snapshotByRoundStart = null;

        for (IOnlinePlayer player : players) {
            if (!player.isUserPlayer())
                ((OnlinePlayer) player).clearCards();
        }
        desk.clearDesk();
        cardPack.reset();
        incrementStartingPlayerNum();
        currentPlayerNum = startingPlayerNum;
        startGame();
    }
    /**
     * Wraps around and skips inactive seats. Example: 3 players, start 2, player 0 inactive:
     * (2+1)%3=0 is skipped, then 1 is chosen.
     */
    private void incrementStartingPlayerNum() {
        startingPlayerNum = (startingPlayerNum + 1) % players.size();
        while (!players.get(startingPlayerNum).isActive()) {
            startingPlayerNum = (startingPlayerNum + 1) % players.size();
        }
    }
    public void startGame() {
        if (!desk.isInitialized())
            desk.doBeforeStart();

        playedAGame = true;
        playingNow = true;
        desk.showCardPack(cardPack);
        graphicsManager.setMiddleText("");

        if (players.get(startingPlayerNum).isUserPlayer()) {
            graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.START);
        } else {
            graphicsManager.messageOtherPlayerStarts(((OnlinePlayer) players.get(startingPlayerNum)).getName());
        }

        // Round i is posted at i*DEAL_DURATION; only the last round (i=9) uses
        // lastRoundDealRunnable, so play begins after 9*DEAL_DURATION plus that round's animation.
        int delay = 0;
        for (int i = 0; i < DEALT_CARDS_AT_START; i++) {
            handler.postDelayed(i == DEALT_CARDS_AT_START - 1 ? lastRoundDealRunnable : dealRunnable, delay);
            delay += Speed.DEAL_DURATION;
        }
    }


    /**
     * Clears every ready flag, so checkIfEveryoneReady waits for all players again before the next
     * game.
     */
    public void finishGame() {
        handler.removeCallbacks(exitRunnable);
        graphicsManager.showBeforeStart();
        for (IOnlinePlayer player : players) {
            player.setReadyToStart(false);
        }
        graphicsManager.setMiddleText("Indulhat a következő játék? \n Nyomj a START gombra!");
    }

    public void onCardPackSeedArrived(long seed) {
        cardPack = CardPack.makeCardPack(activity, seed);
    }

    private void createCardPackAndSendSeed() {
        // Kept as a seed so other devices can build their pack from it instead of receiving the
        // cards.
        Long seed = new Random().nextLong();
        cardPack = CardPack.makeCardPack(activity, seed);
        activity.sendCardPackSeed(seed);
    }
    /**
     * An id that matches no opponent marks nobody ready, but the readiness check still runs.
     */
    public void onPlayerReadyToStart(String playerId) {
        for (IOnlinePlayer player : players) {
            if (!player.isUserPlayer() && ((OnlinePlayer) player).getParticipantId().equals(playerId))
                player.setReadyToStart(true);
        }
        checkIfEveryoneReady();
    }

    /**
     * Counts active players who are not ready; if there are none, it starts the first game or
     * restarts. Otherwise a ready user sees a waiting text, and a user who is not ready sees a
     * "press start" text when exactly one player is missing. In any other case the middle text
     * stays as it is.
     */
    public void checkIfEveryoneReady() {
        int notReadyPlayersCount = 0;
        boolean userReady = false;
        for (IOnlinePlayer player : players) {
            if (player.isUserPlayer())
                userReady = player.isReadyToStart();
            if (player.isActive() && ! player.isReadyToStart()) {
                ++notReadyPlayersCount;
            }
        }
        if (notReadyPlayersCount == 0) {
            if (playedAGame)
                restartGame();
            else
                startGame();
        } else {
            if (userReady) {
                if (getActivePlayersCount() == 2)
                    graphicsManager.setMiddleText(activity.getResources().getString(R.string.waiting_for_the_opponent));
                else
                    graphicsManager.setMiddleText(activity.getResources().getString(R.string.waiting_for_the_others));
            }
            else if (notReadyPlayersCount == 1) {
                if (getActivePlayersCount() == 2)
                    graphicsManager.setMiddleText(activity.getResources().getString(R.string.press_start_opponent_is_ready));
                else
                    graphicsManager.setMiddleText(activity.getResources().getString(R.string.press_start_others_are_ready));
            }
        }
    }

    private int getActivePlayersCount() {
        int count = 0;
        for (IOnlinePlayer player : players) {
            if (player.isActive())
                ++count;
        }
        return count;
    }

    /**
     * Must run while currentPlayerNum still points at the player who is finishing, because the
     * draw, playerCardsChanged and hidePreviousPlayer all read it. Under the either-or rule, a
     * player who neither packed down nor changed cards draws one card before the turn passes.
     */
    public void nextPlayer() {
        if (ROUND_RULE_TYPE==SharedPreferenceConstants.ROUND_RULE_EITHER_PACK_DOWN_OR_PULL && !currentPlayerPackedDownNow && !playerCardsChanged()) {
            dealACardForPlayer();
        }
        hidePreviousPlayer();
        incrementPlayerNum();
        step();
    }
    /**
     * Same wrap-and-skip walk as incrementStartingPlayerNum, applied to the current turn.
     */
    private void incrementPlayerNum() {
        currentPlayerNum = (currentPlayerNum + 1) % players.size();
        while (!players.get(currentPlayerNum).isActive()) {
            currentPlayerNum = (currentPlayerNum + 1) % players.size();
        }
    }

    /**
     * The user's row tracks its own changes; an opponent is compared with the snapshot from the
     * start of the turn or from the last pack down.
     */
    private boolean playerCardsChanged() {
        return isUsersTurn() ? !desk.getUserCardRow().hasNotChanged() :
                snapshotByRoundStart.hasPlayersCardsChanged((OnlinePlayer) players.get(currentPlayerNum), currentPlayerNum);
    }

    public boolean isUsersTurn() {
        return players.get(currentPlayerNum).isUserPlayer();
    }

    /**
     * Acts on the current player, so it is called before incrementPlayerNum.
     */
    private void hidePreviousPlayer() {
        if (players.get(currentPlayerNum).isUserPlayer()) {
            desk.stopUserSession();
            graphicsManager.onUsersTurnEnded();
        } else {
            ((OnlinePlayer) players.get(currentPlayerNum)).onTurnEnded();
        }
    }

    /**
     * Marks the first active opponent with this id inactive; an unknown or already inactive id
     * changes nothing. If only one active player remains, the game ends as if all others left.
     * Otherwise the turn moves on when it belonged to the player who left.
     */
    public void onParticipantExited(String participantId) {
        OnlinePlayer exitedPlayer = null;
        for (IOnlinePlayer player : players) {
            if (player.isActive() && !player.isUserPlayer() && ((OnlinePlayer) player).getParticipantId().equals(participantId)) {
                exitedPlayer = (OnlinePlayer) player;
                exitedPlayer.setActive(false);
                break;
            }
        }
        if (exitedPlayer != null) {
            if (getActivePlayersCount() == 1) {
                onAllParticipantsLeft();
            } else {
                graphicsManager.onOtherPlayerExited(exitedPlayer.getName());
                if (playingNow) {
                    if (players.get(currentPlayerNum) == exitedPlayer) {
                        nextPlayer();
                    }
                }
            }
        }
    }

    public void onAllParticipantsLeft() {
        handler.removeCallbacks(exitRunnable);
        graphicsManager.onAllOtherPlayersExited();
    }

    /**
     * Does nothing before the first snapshot exists. Restores the desk and the players from the
     * snapshot and shows the pack again on the main view. On the user's turn it reopens the user's
     * session and tells the others through sendResetMessage.
     */
    public void resetCurrentRound() {
        if (snapshotByRoundStart != null) {
            desk.clearDesk();
            snapshotByRoundStart.applySnapshot(desk, players);
            desk.onStartGame();
            cardPack.showHidden(desk.getMainView());
            if (!isUsersTurn()) {
                ((OnlinePlayer) players.get(currentPlayerNum)).onRestartedRound();
            }
            else {
                activity.playSound(SoundManager.SoundType.BONUS_FALLING);
                desk.startUserSession();
                graphicsManager.enablePassButton();
                messageUserNext(false);
                activity.sendResetMessage();
            }
        }
    }
    public String getCurrentPlayersName() {
        return ((OnlinePlayer) players.get(currentPlayerNum)).getName();
    }

    /**
     * Starts the current player's turn: clears the pack-down flag, deals a card under the
     * both-rule, then takes the turn-start snapshot after that deal call.
     */
    private void step() {
        currentPlayerPackedDownNow = false;
        if (ROUND_RULE_TYPE==SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL) {
            dealACardForPlayer();
        }
        makeSnapshot();
        if (players.get(currentPlayerNum).isUserPlayer()) {
            desk.startUserSession();
            graphicsManager.onUsersTurnStarted();
            messageUserNext(true);
            // idle user is removed from the game after two minutes
            handler.postDelayed(exitRunnable, 120000L);
            // A user who is not looking at the activity gets a notification that their turn has
            // started.
            if (! activity.isVisible()) {
                activity.notifyUserIsNext();
            }
        } else {
            graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.OTHER_PLAYERS_ROUND);
            ((OnlinePlayer) players.get(currentPlayerNum)).onTurnStarted();
        }
    }
    /**
     * Applies a remote move to the current player. That player wins when they hold no cards and
     * the table has no irregular combination.
     */
    public void onStepArrived(GameStep step) {
        desk.makeOpponentStep(step,(OnlinePlayer) players.get(currentPlayerNum));
        if (players.get(currentPlayerNum).getCards().isEmpty() && !desk.isIrregularCombinationOnTable()) {
            onOtherPlayerWon();
        }
    }

    /**
     * The step is sent before the win check, so the others receive the final move; each step
     * restarts the two-minute idle countdown.
     */
    public void onUserTookAStep(GameStep step) {
        activity.sendStepMessage(step);
        handler.removeCallbacks(exitRunnable);
        handler.postDelayed(exitRunnable, 120000L);
        if (desk.getUserCardRow().isEmpty() && !desk.isIrregularCombinationOnTable()){
            onUserWon();
        }
    }

    public void onIrregularCombinationFound() {
        if (isUsersTurn()) {
            graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
            graphicsManager.disablePassButton();
        }
    }

    public void onIrregularCombinationRemoved() {
        if (isUsersTurn()) {
            messageUserNext(false);
            graphicsManager.enablePassButton();
        }

    }
    /**
     * Won points are the online values of every opponent's remaining cards, doubled if the user
     * packed down in this turn. Example: opponents hold cards worth 5 and 7, which gives 12, or 24
     * when doubled.
     */
    public void onUserWon() {
        desk.stopUserSession();
        playingNow = false;
        graphicsManager.onUsersTurnEnded();
        int wonPoints = getWonPoints();
        if (currentPlayerPackedDownNow)
            wonPoints *= 2;
        graphicsManager.onUserWon(wonPoints);
        activity.onGameEnded(wonPoints);
    }
    /**
     * Counts every non-user player, inactive ones included.
     */
    private int getWonPoints() {
        int points = 0;
        for (IOnlinePlayer onlinePlayer : players) {
            if (!onlinePlayer.isUserPlayer()) {
                ArrayList<Card> cards = onlinePlayer.getCards();
                for (Card card : cards) {
                    points += card.getOnlineValue();
                }
            }
        }
        return points;
    }
    /**
     * Reports the game end with 0 points for the user.
     */
    public void onOtherPlayerWon() {
        playingNow = false;
        graphicsManager.onOtherPlayerWon(getCurrentPlayersName());
        activity.onGameEnded(0);

    }

    public int getUserPoints() {
        return desk.getPackedDownPoints();
    }

    /**
     * Stops the idle timer, tells the others, then passes the turn locally.
     */
    public void onUserPassed() {
        handler.removeCallbacks(exitRunnable);
        activity.sendPassMessage();
        nextPlayer();
    }

    /**
     * Sends the ready message first, then marks the user ready and runs the same check used for
     * remote players.
     */
    public void onUserIsReady() {
        activity.sendReadyToStartMessage();
        for (IOnlinePlayer player : players) {
            if (player.isUserPlayer())
                player.setReadyToStart(true);
        }
        checkIfEveryoneReady();
    }

    /**
     * An opponent packed down; the new snapshot makes a later reset return to the state after the
     * pack down.
     */
    public void onPlayerPackedDown() {
        currentPlayerPackedDownNow = true;
        makeSnapshot();
    }

    public void makeSnapshot() {
        snapshotByRoundStart = new OnlineGameSnapshot(desk, players);
    }

    public void onUserCardRowChanged() {
        messageUserNext(false);
    }
    /**
     * Also sends the pack down to the others. The runnable is stored so onExitGame can cancel it.
     * After 3 seconds the pack-down message is replaced by the next-step hint, unless the turn has
     * passed or the user has won.
     */
    public void onUserPackedDown() {
        desk.onUserPackedDown();
        userPackedDown = true;
        activity.sendPackedDownMessage();
        currentPlayerPackedDownNow = true;
        makeSnapshot();

        graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.PACKED_DOWN);
        handler.postDelayed(packedDownRunnable = new Runnable(){
            public void run() {
                if (desk != null && desk.getContext()!=null) {
                    if (isUsersTurn() && SingleGameGraphicManager.UserMessageType.USER_WON != graphicsManager.getCurrentMessageType()) {
                        messageUserNext(false);
                    }
                }}
            }, 3000);
    }
    /**
     * At or above the threshold with a valid table, the user packs down and may pass; with an
     * irregular combination, only a warning is shown. Below the threshold, which with a threshold
     * of 1 means zero points, pass is enabled unless the table holds an irregular combination.
     */
    public void checkPackedDownPoints() {
        int userPoints = desk.getPackedDownPoints();
            if (userPoints >= POINTS_TO_PACK_DOWN) {
                if (desk.isIrregularCombinationOnTable()) {
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
                } else {
                    graphicsManager.enablePassButton();
                    onUserPackedDown();
                }}
            else {
                graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.POINTS);
                if (userPoints == 0 && !desk.isIrregularCombinationOnTable()) {
                    graphicsManager.enablePassButton();
                }
                else {
                    graphicsManager.disablePassButton();
                }
                if (desk.isIrregularCombinationOnTable()) {
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
                }
            }
    }

    /**
     * Under the either-or rule with an unchanged row and no pack down this turn, the user is told
     * to choose. Otherwise the hint depends on whether the user has packed down this game;
     * newRound picks the turn-start variant.
     */
    public void messageUserNext(boolean newRound) {
        if (ROUND_RULE_TYPE==SharedPreferenceConstants.ROUND_RULE_EITHER_PACK_DOWN_OR_PULL && desk.getUserCardRow().hasNotChanged() && !currentPlayerPackedDownNow) {
            if (newRound)
                graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP_HAS_TO_CHOOSE);
            else
                graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.HAS_TO_CHOOSE_NOT_FIRST);
        }
        else {
            if (userPackedDown) {
                if (newRound)
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_PACKED_DOWN);
                else
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP);
            }
            else {
                if (newRound)
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_NOT_PACKED_DOWN);
                else
                    graphicsManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP_NOT_PACKED_DOWN);
            }
        }
    }

    public void onOutOfCards() {
        cardPack.fillAgain();
    }

    /**
     * A pack holding exactly one card is emptied by this deal. For opponents, the reload listener
     * refills it after the animation.
     */
    private void dealACardForPlayer() {
        boolean hasToReloadCardPack = false;
        if (cardPack.getCards().size() == 1)
            hasToReloadCardPack = true;
        if (isUsersTurn()) {
            // The desk's onOutOfCards refills the pack once this deal empties it.
            desk.dealNextCardToUserFromCardPack(cardPack, null);
        }
        else {
            desk.dealCardFromPackToOnlineOpponent(cardPack,
                    (OnlinePlayer) players.get(currentPlayerNum), hasToReloadCardPack ? reloadCardPackListener : null);
        }
    }
    public boolean hasUserPackedDown() {return userPackedDown;}

    /**
     * One deal round gives a card to each active seat in order, starting at startingPlayerNum and
     * wrapping. Example: 4 players, start 2, deals to 2, 3, 0, 1, and the end listener rides on
     * player 1's card. If that last seat is inactive, the listener is called after SHOW_DURATION
     * with a null animator instead.
     */
    class DealRunnable implements Runnable {
        Animator.AnimatorListener endListener;
        public DealRunnable(Animator.AnimatorListener endListener) {
            this.endListener = endListener;
        }
        @Override
        public void run() {
            // Does nothing once the activity reference is gone, since the round may run late from
            // the handler.
            if (activity != null) {
                activity.playSound(SoundManager.SoundType.DEAL_CARD);
                if (!players.isEmpty()) {
                    int currentPlayer = startingPlayerNum;
                    int playersCount = players.size();
                    for (int j = 0; j < playersCount; ++j) {
                        int playerNum = currentPlayer % playersCount;
                        if (players.get(playerNum).isActive()) {
                            Animator.AnimatorListener listener = j == playersCount - 1 ? endListener : null;
                            desk.dealCardFromPackToOnlinePlayer(cardPack, players.get(playerNum), listener);
                        }
                        else if (j == playersCount-1) {
                            handler.postDelayed(new Runnable()  {
                                @Override
                                public void run() {
                                    if (endListener != null)
                                        endListener.onAnimationEnd(null);
                                }
                            },Speed.SHOW_DURATION);
                        }
                        ++currentPlayer;
                    }
                }
            }
        }
    }
}
