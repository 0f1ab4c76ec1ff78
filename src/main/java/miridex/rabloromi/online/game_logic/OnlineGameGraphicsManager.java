/*
 * Drives the online game screen: it looks up the views, positions the user's card row, and passes
 * taps on the pass, reset and start buttons to OnlineGameManager. It also reacts to game events
 * with sounds, dialogs and status text. onUsersTurnEnded detaches the pass and reset listeners and
 * onUsersTurnStarted re-attaches them, and onClick also checks the manager's turn state. Win
 * handlers wait a fixed delay before asking the manager to finish the game. Reset requests come
 * back from ResetDeskStateDialog through onUserAskForResetDeskState.
 */
package miridex.rabloromi.online.game_logic;

import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.custom_views.MessageView;
import miridex.rabloromi.custom_views.PlayerView;
import miridex.rabloromi.custom_views.ResetDeskStateDialog;
import miridex.rabloromi.custom_views.ResetDeskStateListener;
import miridex.rabloromi.custom_views.UserMessageTextView;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.online.OnlineActivity;
import miridex.rabloromi.online.views.AllOpponentsExitedDialog;
import miridex.rabloromi.online.views.ExtraPointsMessageDialog;
import miridex.rabloromi.single_game.SingleGameGraphicManager;
import miridex.rabloromi.sound.SoundManager;

public class OnlineGameGraphicsManager implements View.OnClickListener, ResetDeskStateListener {

    ResetDeskStateDialog resetDeskStateDialog;
    AllOpponentsExitedDialog allOpponentsExitedDialog;
    ExtraPointsMessageDialog extraPointsMessageDialog;
    OnlineActivity activity;
    OnlineGameManager gameManager;

    /**
     * Three opponent seats; getAppropriatePlayerView picks one of them for each participant.
     */
    PlayerView leftPlayerView;
    PlayerView topPlayerView;
    PlayerView rightPlayerView;

    View resetButton;
    UserMessageTextView userMessageTextView;
    TextView userNameTextView;
    CustomButton passButton;
    CustomButton startButton;
    RelativeLayout middleMessageBackground;
    MessageView middleMessageView;
    LinearLayout middleTextView;
    CustomEffect pressEffect;

    /**
     * Order matters: views must be found before listeners are attached to them, and the dialogs
     * receive this object and the manager as their callbacks.
     */
    public OnlineGameGraphicsManager(OnlineGameManager gameManager, final OnlineActivity activity) {
        this.activity = activity;
        this.gameManager = gameManager;
        loadViews();
        loadEffect();
        addListeners();
        resetDeskStateDialog = new ResetDeskStateDialog(activity, this);
        allOpponentsExitedDialog = new AllOpponentsExitedDialog(activity, gameManager);
        extraPointsMessageDialog = new ExtraPointsMessageDialog(activity);
    }

    private void loadViews() {
        middleMessageBackground = (RelativeLayout) activity.findViewById(R.id.middleMessageLayout);
        middleMessageView = new MessageView(activity);
        middleTextView = (LinearLayout) activity.findViewById(R.id.middleTextView);

        leftPlayerView = (PlayerView) activity.findViewById(R.id.leftPlayerView);
        topPlayerView = (PlayerView) activity.findViewById(R.id.topPlayerView);
        rightPlayerView = (PlayerView) activity.findViewById(R.id.rightPlayerView);
        resetButton = activity.findViewById(R.id.backButton);
        userMessageTextView = (UserMessageTextView) activity.findViewById(R.id.notPackedDownTv);
        userNameTextView = (TextView) activity.findViewById(R.id.userNameTextView);
        passButton = (CustomButton) activity.findViewById(R.id.passButton);
        startButton = (CustomButton) activity.findViewById(R.id.newRoundButton);
        setUserRowGuideline();
    }

    /**
     * Sets the guideline's distance from the layout end to 1.3 card heights in landscape or 1.5 in
     * portrait, truncated to int; a 100-pixel card gives 130 or 150. Landscape means the display
     * is wider than it is tall.
     */
    private void setUserRowGuideline() {
        Guideline guideline = (Guideline) activity.findViewById(R.id.guideline11);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
        int cardHeight = Card.getMyHeight(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        boolean LANDSCAPE = outMetrics.heightPixels < outMetrics.widthPixels;
        lp.guideEnd = (int)(LANDSCAPE ? cardHeight * 1.3 : cardHeight * 1.5);
        guideline.setLayoutParams(lp);
    }

    private void addListeners() {
        resetButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Hides the opponent views, reuses onUsersTurnEnded to drop the listeners and clear the status
     * text, leaves the pass button enabled, and empties the middle overlay.
     */
    public void onExit() {
        leftPlayerView.setVisibility(View.GONE);
        topPlayerView.setVisibility(View.GONE);
        rightPlayerView.setVisibility(View.GONE);
        onUsersTurnEnded();
        passButton.enable();
        middleMessageBackground.removeAllViews();
        middleMessageBackground.setBackgroundColor(Color.TRANSPARENT);
        middleMessageBackground.setVisibility(View.GONE);
    }

    public void messageOtherPlayerStarts(String  name) {
        userMessageTextView.onOtherPlayerStarts(name);
    }

    public void showBeforeStart() {
        startButton.show();
    }

    /**
     * Re-attaches the listeners that onUsersTurnEnded and an accepted pass remove.
     */
    public void onUsersTurnStarted() {
        passButton.show();
        passButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        resetButton.setVisibility(View.VISIBLE);
    }

    public void onUsersTurnEnded() {
        passButton.setOnClickListener(null);
        resetButton.setOnClickListener(null);
        passButton.hide();
        resetButton.setVisibility(View.GONE);
        messageUser(SingleGameGraphicManager.UserMessageType.NONE);
    }

    /**
     * A Handler made here posts to the looper of the calling thread, so finishGame runs on that
     * thread after SHOW_WIN_DURATION milliseconds.
     */
    public void onOtherPlayerWon(String  winnerPlayerName) {
        activity.playSound(SoundManager.SoundType.PLAYER_LOST);
        middleMessageView.showOtherPlayerWonMessage(winnerPlayerName, middleMessageBackground);
        userMessageTextView.onOtherPlayerWonLastGame(winnerPlayerName);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gameManager.finishGame();
            }
        }, Speed.SHOW_WIN_DURATION);
    }

    /**
     * The user's win waits 1500 ms longer than another player's win, then switches the status to
     * USER_WON before finishing the game.
     */
    public void onUserWon(int wonPoints) {
        activity.playSound(SoundManager.SoundType.PLAYER_WON);
        extraPointsMessageDialog.show(middleMessageBackground, wonPoints);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageUser(SingleGameGraphicManager.UserMessageType.USER_WON);
                gameManager.finishGame();
            }
        }, Speed.SHOW_WIN_DURATION + 1500);
    }

    public void onOtherPlayerExited(String playerName) {
        activity.playSound(SoundManager.SoundType.STOPPED);
        middleMessageView.showOtherPlayerExitMessage(playerName, middleMessageBackground);
    }

    public void onAllOtherPlayersExited() {
        allOpponentsExitedDialog.show(middleMessageBackground);
    }

    public void setUserName(String username) {
        userNameTextView.setText(username);
    }

    public void enablePassButton() {
        passButton.enable();
    }

    public void disablePassButton() {
        passButton.disable();
    }

    /**
     * An empty string hides the text box; any other text shows the box and sets its label. The
     * argument must not be null, because equals is called on it.
     */
    public void setMiddleText(String middleText) {
        if (middleText.equals(""))
            middleTextView.setVisibility(View.GONE);
        else {
            if (middleTextView.getVisibility() != View.VISIBLE)
                middleTextView.setVisibility(View.VISIBLE);
            ((TextView)middleTextView.findViewById(R.id.middleTextViewText)).setText(middleText);
        }
    }

    public SingleGameGraphicManager.UserMessageType getCurrentMessageType() {
        return userMessageTextView.getCurrentType();
    }

    /**
     * A type equal to the current one is ignored, except OTHER_PLAYERS_ROUND, POINTS and NONE.
     * These always redraw, since their text comes from the current player's name or the point
     * total, or clears the text. The new type is stored before drawing.
     */
    public void messageUser(SingleGameGraphicManager.UserMessageType messageType) {
        if (messageType == SingleGameGraphicManager.UserMessageType.OTHER_PLAYERS_ROUND ||
                messageType == SingleGameGraphicManager.UserMessageType.POINTS ||
                messageType == SingleGameGraphicManager.UserMessageType.NONE || messageType != userMessageTextView.getCurrentType()) {
            userMessageTextView.setCurrentType(messageType);
            switch (messageType) {
                case NEXT_PACKED_DOWN:
                    userMessageTextView.onUserIsNextPackedDown();
                    break;
                case PACKED_DOWN:
                    userMessageTextView.onPackedDown();
                    break;
                case NEXT_NOT_PACKED_DOWN:
                    userMessageTextView.onUserIsNextNotPackedDown();
                    break;
                case HAS_TO_CHOOSE_NOT_FIRST:
                    userMessageTextView.onUserIsNextHasToChooseNotFirstRound();
                    break;
                case NEXT_STEP_HAS_TO_CHOOSE:
                    userMessageTextView.onUserIsNextAndHasToChoose();
                    break;
                case NEXT_STEP_NOT_PACKED_DOWN:
                    userMessageTextView.onUsersNextStepNotPackedDown();
                    break;
                case NEXT_STEP:
                    userMessageTextView.onUsersNextStep();
                    break;
                case START:
                    userMessageTextView.onUserStarts();
                    break;
                case NONE:
                    userMessageTextView.removeText();
                    break;
                case POINTS:
                    // Zero points shows the same text as NEXT_NOT_PACKED_DOWN instead of a point
                    // count.
                    if (gameManager.getUserPoints() == 0)
                        userMessageTextView.onUserIsNextNotPackedDown();
                    else
                        userMessageTextView.showPoints(gameManager.getUserPoints());
                    break;
                case GAME_ENDED:
                    userMessageTextView.beforeNewRound();
                    break;
                case OTHER_PLAYERS_ROUND:
                    userMessageTextView.onOtherPlayersRound(gameManager.getCurrentPlayersName());
                    break;
                case ILLEGAL_COMBINATION:
                    userMessageTextView.onIllegalCombination();
                    break;
                case USER_WON:
                    userMessageTextView.onUserWonLastGame();
                    break;
            }
        }
    }

    /**
     * Maps a participant to a seat relative to the user. With 2 participants the other one sits at
     * the top. With 3, the one after the user is on the left and the other at the top. Any other
     * count uses modulo 4: next is left, the one after is top, the rest are right. Example: with 4
     * players and user 2, index 3 is left, 0 is top and 1 is right.
     */
    public PlayerView getAppropriatePlayerView(int participantsCount, int participantIndex, int userIndex) {
        return participantsCount == 2 ? topPlayerView :
                participantsCount == 3 ? (participantIndex ==
                        (userIndex + 1) % 3 ? leftPlayerView : topPlayerView) :
                        participantIndex == (userIndex + 1) % 4 ? leftPlayerView :
                                participantIndex == (userIndex + 2) % 4 ? topPlayerView : rightPlayerView;
    }

    private void loadEffect() {
        // Press animation with duration 250, played on the reset button when it is tapped.
        pressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(250);
    }

    @Override
    public void onClick(View view) {
        if (view == passButton) {
            // Pass taps do nothing outside the user's turn.
            if (gameManager.isUsersTurn()) {
                if (passButton.isButtonEnabled()) {
                    // Detaching the listener stops a second tap from passing twice before
                    // onUsersTurnStarted re-attaches it; an open reset dialog is closed before the
                    // manager is told.
                    passButton.setOnClickListener(null);
                    if (resetDeskStateDialog.isDialogActive())
                        resetDeskStateDialog.hide(null);
                    gameManager.onUserPassed();
                } else {
                    // A disabled pass button still gets taps and answers with the
                    // illegal-combination message plus a not-allowed notice.
                    messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
                    userMessageTextView.onNotAllowedStep();
                }
            }
        } else if (view == resetButton) {
            if (gameManager.isUsersTurn()) {
                pressEffect.applyToView(resetButton);
                resetDeskStateDialog.show(middleMessageBackground);
            }
        } else if (view == startButton) {
            // The start button does not depend on the turn; it reports readiness and then hides
            // itself.
            gameManager.onUserIsReady();
            startButton.hide();
        }
    }

    @Override
    public void onUserAskForResetDeskState() {
        // The turn is checked again here, because the dialog's answer arrives later than the tap
        // that opened it.
        if (gameManager.isUsersTurn())
            gameManager.resetCurrentRound();
    }
}
