/*
 * Connects the single game's state to its views. It measures the screen, finds the views and wires
 * its own click handling into the buttons and dialogs. The game manager calls it to show messages,
 * counters, buttons and the start and win screens. User clicks are checked here and passed back to
 * the game manager or the activity. The overlay startView serves several roles: the start screen,
 * the backdrop for the win effect, and the anchor for messages and dialogs.
 */
package miridex.rabloromi.single_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.ChangeUsernameDialog;
import miridex.rabloromi.custom_views.Counter;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.custom_views.GameEndDialog;
import miridex.rabloromi.custom_views.MessageView;
import miridex.rabloromi.custom_views.PlayerView;
import miridex.rabloromi.custom_views.ResetDeskStateDialog;
import miridex.rabloromi.custom_views.ResetDeskStateListener;
import miridex.rabloromi.custom_views.UserMessageTextView;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.ShowWinnerEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

/**
 * The class that performs all of the graphical interaction between the current game state and the UI components view/animation states.
 */

public class SingleGameGraphicManager implements View.OnClickListener, ResetDeskStateListener {

    // draw related enums
    public enum UserMessageType {
        /**
         * Message kinds for userMessageTextView. OTHER_PLAYERS_ROUND and USER_WON have no case in
         * messageUser, so they only get recorded as the current type and show nothing.
         */
        PACKED_DOWN, POINTS, START, NEXT_PACKED_DOWN, NEXT_STEP, NEXT_STEP_HAS_TO_CHOOSE, HAS_TO_CHOOSE_NOT_FIRST, NEXT_STEP_NOT_PACKED_DOWN, NEXT_NOT_PACKED_DOWN, ILLEGAL_COMBINATION,
        NONE, THROW_A_CARD, THROW_A_CARD_FOR_ASK, GAME_ENDED, OTHER_PLAYERS_ROUND, USER_WON
    }

    static final String NO_USERNAME = "_no_uSeRnAmE\u0151\u0171";

    // in pixels, used to draw properly on all screen resolutions
    int HEIGHT, WIDTH;

    /**
     * True when the screen is wider than it is tall, as set in doMeasure.
     */
    boolean LANDSCAPE;

    // UI components
    PlayerView[] playerViews = new PlayerView[5];     // representations for all 5 players

    // screens and buttons
    RelativeLayout startView;

    // reference to the gm and context if needed
    SingleGameManager gameManager;
    AppCompatActivity context;
    View startButton, backButton;
    CustomButton restartButton, passButton;

    // user info
    UserMessageTextView userMessageTextView;
    TextView userName;
    Counter userPoints, playedGames;

    ChangeUsernameDialog changeUsernameDialog;
    GameEndDialog gameEndDialog;
    ResetDeskStateDialog resetDeskStateDialog;
    MessageView messageView;
    CustomEffect pressEffect;

    public SingleGameGraphicManager(SingleGameManager gameManager, AppCompatActivity context) {
        this.gameManager = gameManager;
        this.context = context;

        // Must run before loadViews, which reads WIDTH and LANDSCAPE for the message width and the
        // user row guideline.
        doMeasure();

        loadViews();
        initPlayerViews();

        // The press animation played on the back button when it is clicked.
        pressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(250);
    }

    private void doMeasure() {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // measure width and height
        HEIGHT = displaymetrics.heightPixels;
        WIDTH = displaymetrics.widthPixels;
        // For example, a 1080x1920 pixel display gives HEIGHT 1920 and WIDTH 1080, so LANDSCAPE is
        // false.
        LANDSCAPE = HEIGHT < WIDTH;
    }

    /**
     * Turns startView into a transparent overlay for the win effect. After Speed.SHOW_WIN_DURATION
     * it hides the overlay again and runs endEvent if one was given.
     */
    public void showWinAnimation(final Runnable endEvent) {
        startView.setAlpha(1f);
        startView.setVisibility(View.VISIBLE);
        startView.setBackgroundColor(Color.TRANSPARENT);

        ShowWinnerEffect.apply(startView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed step is skipped once context has been cleared.
                if (context == null) {
                    return;
                }
                startView.setVisibility(View.GONE);
                if (endEvent != null) {
                    endEvent.run();
                }
            }
        }, Speed.SHOW_WIN_DURATION);
    }

    private void loadViews() {
        // find all view by id
        passButton = context.findViewById(R.id.passButton);

        userMessageTextView =  context.findViewById(R.id.notPackedDownTv);
        if (LANDSCAPE) {
            // The division is done in integers before the multiply. For example, WIDTH 1918 gives
            // 1918 / 5 = 383, and 383 * 4 = 1532 pixels.
            userMessageTextView.setMaxWidth(WIDTH / 5 * 4);
        }
        passButton.setOnClickListener(this);
        backButton = context.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        userName = context.findViewById(R.id.userNameTextView);      // show info about user
        userPoints = context.findViewById(R.id.userPlayerPoints);
        playedGames = context.findViewById(R.id.gameCount);
        playedGames.setPadding(2);
        messageView = new MessageView(context);

        userPoints.setPadding(3);

        startButton = context.findViewById(R.id.startButton);
        restartButton = context.findViewById(R.id.newRoundButton);

        startView = context.findViewById(R.id.startButtonLayout);

        startButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        // Reads LANDSCAPE, so it depends on doMeasure having run first.
        setUserRowGuideline();

        // Each dialog gets this manager as its listener, which is how onUsernameChanged,
        // onUserAskForResetDeskState and the game-end callbacks reach here.
        changeUsernameDialog = new ChangeUsernameDialog(context, this);
        gameEndDialog = new GameEndDialog(context, this);
        resetDeskStateDialog = new ResetDeskStateDialog(context, this);
    }

    private void setUserRowGuideline() {
        Guideline userRow = context.findViewById(R.id.guideline11);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) userRow.getLayoutParams();
        int height = Card.getMyHeight(context);
        // The guideline sits a multiple of the card height above the bottom edge. With a card
        // height of 200, that is 220 pixels in landscape and 300 in portrait, and the cast drops
        // any fraction.
        lp.guideEnd = (int) (LANDSCAPE ? height * 1.1 : height * 1.5);
        userRow.setLayoutParams(lp);
    }

    public void setGameCount(int gameCount) {
        playedGames.setPoints(gameCount);
    }

    public void showOtherPlayerWonMessage(String name) {
        messageView.showOtherPlayerWonMessage(name, startView);
    }

    public void showOutOfCardsMessage() {
        ((SoundPlayingActivity) context).playSound(SoundManager.SoundType.STOPPED);
        // The context must also implement SoundPlayingActivity, as MainActivity does.
        messageView.showOutOfCardsMessage(startView);
    }

    public void initUserName(String name) {
        userName.setText(name);
        userName.setOnClickListener(this);
    }

    public void setUserPoints(int points) {
        userPoints.setPoints(points);
    }

    /**
     * Listeners are attached again here because hideUserGameButton removes them.
     */
    public void showUserGameButton() {
        passButton.show();
        passButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideUserGameButton() {
        // With the listeners removed, taps on the hidden buttons do nothing until
        // showUserGameButton runs.
        passButton.setOnClickListener(null);
        backButton.setOnClickListener(null);
        passButton.hide();
        backButton.setVisibility(View.INVISIBLE);
    }

    public void enableUserGameButton() {
        passButton.enable();
    }

    public void disableUserGameButton() {
        passButton.disable();
    }

    public void showRestartButton() {
        restartButton.show();
    }

    public void hideRestartButton() {
        restartButton.hide();
    }

    private void initPlayerViews() {
        playerViews[0] = context.findViewById(R.id.leftPlayerView);
        playerViews[1] = context.findViewById(R.id.leftCornerPlayerView);
        playerViews[2] = context.findViewById(R.id.topPlayerView);
        playerViews[3] = context.findViewById(R.id.rightCornerPlayerView);
        playerViews[4] = context.findViewById(R.id.rightPlayerView);
    }

    public void messageUser(UserMessageType type) {
        // points and clearing are always shown, other messages only when they change
        if (type == UserMessageType.POINTS || type == UserMessageType.NONE || type != userMessageTextView.getCurrentType()) {
            // The type is recorded before the switch, so later calls compare against it even when
            // the case itself delegates elsewhere.
            userMessageTextView.setCurrentType(type);

            switch (type) {
                case PACKED_DOWN:
                    userMessageTextView.onPackedDown();
                    break;
                case POINTS:
                    // With zero points, the message depends on the round rule. Under the
                    // pack-down-or-pull rule the game manager picks the next-step message;
                    // otherwise the not-packed-down message is shown. Any other points total plays
                    // the coin sound and shows the points.
                    if (gameManager.getUserPoints() == 0) {
                        if (gameManager.getMySettings().getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_EITHER_PACK_DOWN_OR_PULL) {
                            gameManager.messageUserNext(false);
                        } else {
                            userMessageTextView.onUserIsNextNotPackedDown();
                        }
                    } else {
                        ((SoundPlayingActivity) context).playSound(SoundManager.SoundType.COIN);
                        userMessageTextView.showPoints(gameManager.getUserPoints());
                    }
                    break;
                case START:
                    userMessageTextView.onUserStarts();
                    break;
                case NEXT_PACKED_DOWN:
                    userMessageTextView.onUserIsNextPackedDown();
                    break;
                case NEXT_STEP:
                    userMessageTextView.onUsersNextStep();
                    break;
                case NEXT_STEP_HAS_TO_CHOOSE:
                    userMessageTextView.onUserIsNextAndHasToChoose();
                    break;
                case HAS_TO_CHOOSE_NOT_FIRST:
                    userMessageTextView.onUserIsNextHasToChooseNotFirstRound();
                    break;
                case NEXT_STEP_NOT_PACKED_DOWN:
                    userMessageTextView.onUsersNextStepNotPackedDown();
                    break;
                case NEXT_NOT_PACKED_DOWN:
                    userMessageTextView.onUserIsNextNotPackedDown();
                    break;
                case ILLEGAL_COMBINATION:
                    userMessageTextView.onIllegalCombination();
                    break;
                case NONE:
                    userMessageTextView.removeText();
                    break;
                case THROW_A_CARD:
                    userMessageTextView.onUserHasToThrowACard();
                    break;
                case THROW_A_CARD_FOR_ASK:
                    // Index 0 of the auto players is player number 1, following the n - 1 mapping
                    // the step managers use.
                    userMessageTextView.onNextPlayerAskedForACard(gameManager.getAutoPlayers()[0].getName());
                    break;
                case GAME_ENDED:
                    userMessageTextView.beforeNewRound();
                    break;
            }
        }
    }

    public void messageUserAtTheEndOfGame(String name) {
        userMessageTextView.onOtherPlayerWonLastGame(name);
    }

    public void onFullGameEnded() {
        // Shows the end-of-game dialog over startView and updates the message text as well.
        gameEndDialog.show(startView, gameManager);
        userMessageTextView.onFullGameEnded();
    }

    public void onUserAskForNewGame() {
        ((MainActivity) context).reloadWithNewGame();
    }

    public void onUserAskForExit() {
        ((MainActivity) context).backToMainMenu();
    }

    @Override
    public void onUserAskForResetDeskState() {
        // Resetting the desk is only done on the user's own turn (player number 0). At other times
        // the request is ignored with no sound.
        if (gameManager.getCurrentPlayerNum() == 0) {
            ((SoundPlayingActivity) context).playSound(SoundManager.SoundType.BONUS_FALLING);
            gameManager.loadUserRoundStartSnapshot();
        }
    }

    public void messageUserAtTheEndOfGame() {
        userMessageTextView.onUserWonLastGame();
    }

    private void hideStartView() {
        // Fades the overlay out over 250 ms before the game starts.
        startView.animate().alpha(0f).setDuration(250L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting startButton to GONE means a second fade that ends later finds it hidden,
                // so onStartButtonClicked runs only once per showStartView.
                if (startButton.getVisibility() == View.VISIBLE) {
                    startButton.setVisibility(View.GONE);
                    // hide the startView
                    startView.setBackgroundColor(Color.TRANSPARENT);
                    // Alpha is set back to 1 so the overlay is fully opaque the next time it is
                    // shown.
                    startView.setAlpha(1f);
                    startView.setVisibility(View.GONE);
                    startView.setOnClickListener(null);

                    gameManager.onStartButtonClicked();
                }
            }
        });
    }

    public void showStartView() {
        // The overlay itself takes clicks while shown. onClick matches none of its branches, so
        // those taps do nothing.
        startView.setOnClickListener(this);
        startView.setBackgroundColor(context.getResources().getColor(R.color.startViewBg));
        startView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        startView.setAlpha(1f);
    }

    public PlayerView getPlayerView(Player.PlayerType type) {
        PlayerView myPlayerView = null;
        switch (type) {
            case LEFT: myPlayerView = playerViews[0]; break;
            case LEFT_CORNER: myPlayerView = playerViews[1]; break;
            case TOP: myPlayerView = playerViews[2]; break;
            case RIGHT_CORNER: myPlayerView = playerViews[3]; break;
            // Any type not listed above, including the right player, maps to the right-hand view.
            default: myPlayerView = playerViews[4];
        }
        return myPlayerView;
    }

    public void onUsernameChanged(String newUsername) {
        // An empty name falls back to the default username. The game manager receives the text
        // actually shown.
        if (!newUsername.equals("")) {
            userName.setText(newUsername);
        } else {
            userName.setText(SharedPreferenceConstants.DEFAULT_USERNAME);
        }
        gameManager.onUsernameChanged(userName.getText().toString());
    }

    public void showInitUsernameDialog() {
        changeUsernameDialog.showForNewUsername(startView);
    }

    @Override
    public void onClick(View target) {
        // Every click is ignored while the reset-desk or username dialog is open.
        if (resetDeskStateDialog.isDialogActive() || changeUsernameDialog.isDialogActive()) {
            // no interaction with the round while one of the dialogs is active
            return;
        }
        if (target == passButton) {
            // Clicks on the pass button while it is invisible are ignored.
            if (passButton.getVisibility() != View.INVISIBLE) {
                if (passButton.isButtonEnabled()) {
                    hideUserGameButton();
                    gameManager.onPassButtonClicked();
                    // Passing also closes the reset-desk dialog if it is still showing.
                    if (resetDeskStateDialog.isActive()) {
                        resetDeskStateDialog.hide(null);
                    }
                } else {
                    // step is not allowed
                    if (gameManager.isIrregularCombinationOnTable()) {
                        messageUser(UserMessageType.ILLEGAL_COMBINATION);
                    } else {
                        userMessageTextView.onNotEnoughPoints(gameManager.getUserPoints(), gameManager.getPointsForPackDown());
                    }
                    ((SoundPlayingActivity) context).playSound(SoundManager.SoundType.ERROR);
                    userMessageTextView.onNotAllowedStep();

                }
            }
        } else if (target == startButton) {
            hideStartView();
        }
        else if (target == restartButton) {
            // The isShownNow check stops repeated taps from restarting more than once.
            if (restartButton.isShownNow()) {
                hideRestartButton();
                gameManager.onRestartButtonClicked();
            }
        } else if (target == userName) {
            changeUsernameDialog.showForChangeUsername(startView, userName.getText().toString());
        } else if (target == backButton) {
            ((SoundPlayingActivity) context).playSound(SoundManager.SoundType.BUTTON_CLICK);
            pressEffect.applyToView(backButton);
            // The back button does not navigate. It opens the reset-desk dialog, whose reset
            // choice comes back through onUserAskForResetDeskState.
            resetDeskStateDialog.show(startView);
        }
    }
}
