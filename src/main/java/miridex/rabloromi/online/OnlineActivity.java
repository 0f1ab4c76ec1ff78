/*
 * Hosts the online multiplayer screen. It owns the GoogleApiClient and builds the helpers that
 * share it: the room, connection, game, message, profile and leaderboard managers, plus the
 * dialogs. It passes itself to them so they can call back. Three overlapping views act as state:
 * the waiting overlay, the button screen and the game screen, with isWaiting and isInGame reading
 * their visibility. Sign-in runs through connect in onStart, failure resolution in
 * onConnectionFailed and onActivityResult, and then onConnected, which enables the buttons, shows
 * the profile, loads the leaderboard counters and registers for invitations. The on...Arrived
 * methods forward room events to the game manager or the chatroom, and the send methods forward to
 * the message handler.
 */
package miridex.rabloromi.online;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.example.games.basegameutils.BaseGameUtils;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.OnlineHelpDialog;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.online.connection.ConnectionManager;
import miridex.rabloromi.online.connection.MessageHandler;
import miridex.rabloromi.online.connection.RoomManager;
import miridex.rabloromi.online.connection.UserProfileLoader;
import miridex.rabloromi.online.data_logic.GameStep;
import miridex.rabloromi.online.game_logic.OnlineGameManager;
import miridex.rabloromi.online.views.Chatroom;
import miridex.rabloromi.online.views.InvitationDialog;
import miridex.rabloromi.online.views.UserIdleDialog;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class OnlineActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnInvitationReceivedListener, View.OnClickListener, SoundPlayingActivity {

    /**
     * These request codes tell results apart in onActivityResult. REQUEST_ACHIEVEMENTS and
     * REQUEST_LEADERBOARD have no case there, so their results are ignored.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int REQUEST_ACHIEVEMENTS = 9002;
    public static final int REQUEST_LEADERBOARD = 9005;
    public static final int RC_SELECT_PLAYERS = 10000;
    public static final int RC_INVITATION_INBOX = 10001;
    public static final int RC_WAITING_ROOM = 10002;

    private GoogleApiClient mGoogleApiClient;
    /**
     * mResolvingConnectionFailure blocks a second resolution while one is running.
     * mAutoStartSignInFlow lets the first failure after creation start one, and mSignInClicked
     * lets a later failure start one after an explicit sign-in request.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    public boolean mSignInClicked = false;

    View waitingScreen, buttonScreen, gameScreen;
    OnlineGameManager gameManager;
    ButtonHandler buttonHandler;
    MessageHandler messageHandler;
    RoomManager roomManager;
    InvitationDialog invitationDialog;
    UserIdleDialog userIdleDialog;
    ConnectionManager connectionManager;
    Chatroom chatroom;
    OnlineHelpDialog helpDialog;
    LeaderboardsAndAchievementsManager leaderboardsAndAchievementsManager;
    /**
     * Set to true in onStart and onResume and to false in onPause and onStop; other classes read
     * it through isVisible.
     */
    boolean visible;
    UserProfileLoader profileLoader;
    /**
     * Stays null when the sound preference is off, so every use checks for null.
     */
    SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        // Built here but connected only in onStart, and again after suspension or a successful
        // sign-in resolution.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // The construction order matters: roomManager is passed into the next managers,
        // connectionManager into buttonHandler and profileLoader, and the leaderboard manager
        // needs the client built above.
        roomManager = new RoomManager(this);
        gameManager = new OnlineGameManager(this, roomManager);
        connectionManager = new ConnectionManager(this, roomManager);
        buttonHandler = new ButtonHandler(connectionManager, roomManager, this);
        leaderboardsAndAchievementsManager = new LeaderboardsAndAchievementsManager(this, mGoogleApiClient);
        profileLoader = new UserProfileLoader(this, connectionManager, leaderboardsAndAchievementsManager);
        messageHandler = new MessageHandler(this, roomManager);
        waitingScreen = findViewById(R.id.online_waiting_screen);
        waitingScreen.setOnClickListener(this);
        buttonScreen = findViewById(R.id.online_button_screen);
        gameScreen = findViewById(R.id.online_game_screen);
        invitationDialog = new InvitationDialog(this);
        helpDialog = new OnlineHelpDialog(this);
        userIdleDialog = new UserIdleDialog(this);
        chatroom = new Chatroom(this);

        // check if we are in settings for sound effects
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, MODE_PRIVATE);
        // The preference is read only here, with a default of false, so a change to it takes
        // effect only when the activity is created again.
        if(prefs.getBoolean(SharedPreferenceConstants.SOUND, false))
            soundManager = new SoundManager(this);
    }

    /**
     * contentId is a string resource id, which setText(int) looks up.
     */
    public void startWaiting(int contentId) {
        ((TextView)waitingScreen.findViewById(R.id.waitingScreenText)).setText(contentId);
        waitingScreen.setVisibility(View.VISIBLE);
    }

    public boolean isWaiting() {
        return waitingScreen.getVisibility()==View.VISIBLE;
    }

    public void stopWaiting() {
        waitingScreen.setVisibility(View.GONE);
    }

    /**
     * Pins the current orientation for the game, swaps the button screen for the game screen, then
     * resets the game manager, the chatroom and the message handler.
     */
    public void onStartGame() {
        lockOrientation();
        buttonScreen.setVisibility(View.GONE);
        gameScreen.setVisibility(View.VISIBLE);
        gameManager.onGettingReadyToStartGame();
        chatroom.resetChatroom();
        messageHandler.onGameStarted();
    }

    public void showHelpDialog() {
        helpDialog.show();
    }

    public boolean isInGame() {
        return gameScreen.getVisibility()==View.VISIBLE;
    }

    /**
     * Undoes onStartGame: it unlocks the orientation, leaves the room and swaps the screens back.
     * The profile reload waits 3000 ms on a Handler bound to the calling thread's looper.
     */
    public void onFinishGame() {
        unlockOrientation();
        gameManager.onExitGame();
        roomManager.leaveRoom();
        gameScreen.setVisibility(View.GONE);
        buttonScreen.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The client can be disconnected by signOut or onDestroy during the delay, so the
                // reload is skipped in that case.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    profileLoader.loadData();
                }
            }
        }, 3000);
        messageHandler.onPlayerExitedGame();
    }

    public void onGameEnded(int userPlusPoints) {
        leaderboardsAndAchievementsManager.onGameEnded(userPlusPoints);
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
        // Connects on every start; onStop does not disconnect, so only signOut and onDestroy
        // release the connection.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        if (soundManager != null)
            soundManager.create();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        if (soundManager != null)
            soundManager.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    /**
     * The profile is hidden before signing out; the client is then disconnected, so a later signIn
     * connects again.
     */
    public void signOut() {
        profileLoader.hidePlayerProfile();
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public void signIn() {
        if (!mGoogleApiClient.isConnected()) mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A game still in progress is finished first so the room is left before the client
        // disconnects.
        if (roomManager != null && roomManager.isInRoom()) {
            onFinishGame();
        }
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        stopWaiting();
        buttonHandler.onSignedIn();
        profileLoader.showPlayerProfile();
        leaderboardsAndAchievementsManager.loadData();
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        // The hint can carry an invitation in Multiplayer.EXTRA_INVITATION, which is accepted
        // right away without showing the dialog.
        if (connectionHint != null) {
            Log.d("DEBUG", "onConnected: connection hint provided. Checking for invite.");
            Invitation inv = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
            if (inv != null && inv.getInvitationId() != null) {
                Log.d("DEBUG", "onConnected: connection hint has a room invite!");
                connectionManager.acceptInviteToRoom(inv.getInvitationId());
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is reconnected at once, whatever the cause.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Only one resolution runs at a time; the flag is cleared by the RC_SIGN_IN result or when
        // no resolution could be started.
        if (mResolvingConnectionFailure) {
            return;
        }

        // Automatic resolution happens once per activity instance. Both flags are cleared so that
        // a repeated failure does not loop unless sign-in is requested again.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // resolveConnectionFailure returns false when it started no resolution, so the flag is
            // reset to let the next failure try again.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getResources().getString(R.string.signin_other_error))) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case RC_SIGN_IN:
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                // On success the client reconnects and onConnected follows; otherwise an error is
                // shown and no retry starts by itself.
                if (resultCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                    BaseGameUtils.showActivityResultError(this, requestCode, resultCode,
                            R.string.signin_failure);
                }
                break;
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                stopWaiting();
                connectionManager.handleSelectPlayersResult(resultCode, intent);
                break;
            case RC_INVITATION_INBOX:
                // The invitation chosen in the inbox is accepted.
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the intent is expected to carry extras with the chosen
                    // invitation.
                    Invitation invitation = intent.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
                    connectionManager.acceptInviteToRoom(invitation.getInvitationId());
                }
                break;
            case RC_WAITING_ROOM:
                stopWaiting();
                // OK starts the game; leaving the room and cancelling both leave the room; any
                // other code only removes the waiting overlay.
                if (resultCode == RESULT_OK) {
                    Log.d("DEBUG", "Starting game (waiting room returned OK).");
                    onStartGame();
                }
                else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    Log.d("DEBUG", "Leave room because of result code");
                    roomManager.leaveRoom();
                } else if (resultCode == RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    Log.d("DEBUG", "Leave room because of result code");
                    roomManager.leaveRoom();
                }
                break;
        }
    }

    /**
     * Left empty on purpose: registering a click listener makes the waiting overlay clickable, so
     * it takes touches instead of the views underneath.
     */
    @Override
    public void onClick(View v) {

    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Turns the current configuration plus the display rotation into a fixed orientation. For
     * example, landscape at ROTATION_270 gives REVERSE_LANDSCAPE, and portrait at ROTATION_180
     * gives REVERSE_PORTRAIT. Any other configuration value keeps NOSENSOR.
     */
    @SuppressWarnings("deprecation")
    public void lockOrientation() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int tempOrientation = getResources().getConfiguration().orientation;
        int orientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        switch (tempOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_270) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
        }

        setRequestedOrientation(orientation);
    }

    public void unlockOrientation() {
        // UNSPECIFIED hands the orientation choice back to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Priority order: the idle dialog, then the help dialog, then the button screen, where
     * buttonHandler can consume the press. During a game, back ends the game instead of leaving
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if(userIdleDialog.isDialogShown())
            userIdleDialog.hide();
        else if (helpDialog.isActive())
            helpDialog.hide();
        else if (buttonScreen.getVisibility() == View.VISIBLE) {
            if (!buttonHandler.onBackPressed())
                super.onBackPressed();
        }
        else
            if (isInGame()) {
                onFinishGame();
            }
            else {
                super.onBackPressed();
            }
    }

    // invitations
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // During a game an invitation only shows a short snackbar with the inviter's name and no
        // way to accept it; otherwise the dialog offers it.
        if(isInGame()) {
            Snackbar.make(findViewById(R.id.online_layout_main),
                    getResources().getString(R.string.invitation_arrive_snackbar,
                            invitation.getInviter().getDisplayName()), Snackbar.LENGTH_SHORT).show();
        }
        else {
            invitationDialog.showInvitation(invitation);
        }
    }

    @Override
    public void onInvitationRemoved(String s) {
        // The removed invitation's id is ignored, so any removal hides whatever invitation the
        // dialog is showing.
        if (invitationDialog.isDialogShown()) {
            invitationDialog.hide(null);
        }
    }

    public void onInvitationAccepted(Invitation invitation) {
        if (invitation != null) {
            connectionManager.acceptInviteToRoom(invitation.getInvitationId());
        }
    }

    // other players
    public void onParticipantLeftRoom(String participantId) {
        gameManager.onParticipantExited(participantId);
    }

    public void onParticipantConnected(String participantId) {
        // The player's own connection is skipped. If the id is not among the participants, null is
        // passed on, and if it matches more than once the last match wins.
        if (!participantId.equals(roomManager.getMyId())) {
            Participant participant = null;
            for (Participant p : roomManager.getParticipants())
                if (p.getParticipantId().equals(participantId))
                    participant = p;
            messageHandler.onOtherPlayerJoinedGame(participant);
        }
    }

    public void onIdleUserExited() {
        userIdleDialog.show();
    }

    public void onDisconnectedFromRoomBecauseOtherPlayersExit() {
        if (chatroom.isChatShown())
            chatroom.hideChat();
        gameManager.onAllParticipantsLeft();
    }

    public void onChatMessageArrived(String message, String senderId) {
        // An unknown sender gets an empty name; when the participant list is null, the message is
        // dropped without being shown.
        String participantName = "";
        if (roomManager.getParticipants() != null) {
            for (Participant participant : roomManager.getParticipants()) {
                if (participant.getParticipantId().equals(senderId)) {
                    participantName = participant.getDisplayName();
                    break;
                }
            }
            chatroom.onMessageArrived(participantName, message);
        }
    }

    public void sendChatMessage(String message) {
        messageHandler.sendChatMessage(message);
        // The player's own message is also shown in the local chat, under the player's own id.
        onChatMessageArrived(message, roomManager.getMyId());
    }

    public void onReadyToStartMessageArrived(String senderId) {
        gameManager.onPlayerReadyToStart(senderId);
    }

    public void sendReadyToStartMessage() {
        messageHandler.sendReadyToStartMessage();
    }

    public void onPassMessageArrived() {
        gameManager.nextPlayer();
    }

    public void sendPassMessage() {
        messageHandler.sendPassMessage();
    }

    public void onStepMessageArrived(String message) {
        gameManager.onStepArrived(new GameStep(message));
    }

    public void sendStepMessage(GameStep step) {
        messageHandler.sendStepMessage(step.makeMessageString());
    }

    public void onResetMessageArrived() {
        gameManager.resetCurrentRound();
    }

    public void sendResetMessage() {
        messageHandler.sendResetMessage();
    }

    public void onPackedDownMessageArrived() {
        gameManager.onPlayerPackedDown();
    }

    public void sendPackedDownMessage() {
        messageHandler.sendPackedDownMessage();
    }

    public void onCardPackSeedArrived(long cardPackSeed) {
        gameManager.onCardPackSeedArrived(cardPackSeed);
    }

    public void sendCardPackSeed(long cardPackSeed) {
        messageHandler.sendCardPackSeed(cardPackSeed);
    }

    /**
     * Sound and vibration are collected as default flags and copied into the builder. Fixed id 1
     * means each call replaces the previous notification. SINGLE_TOP brings back the existing
     * activity instead of stacking a new one when it is on top, and build() is used only from
     * JELLY_BEAN on, where it exists.
     */
    public void notifyUserIsNext() {
        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setDefaults(notification.defaults)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(getResources().getString(R.string.notification_title))
                        .setContentText(getResources().getString(R.string.notification_desc))
                        .setAutoCancel(true);
        Intent resultIntent = new Intent(this, OnlineActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mNotificationManager.notify(1, mBuilder.getNotification());
        } else {
            mNotificationManager.notify(1, mBuilder.build());
        }
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void playSound(SoundManager.SoundType soundType) {
        // Does nothing when sound is off, because soundManager was never created.
        if (soundManager != null)
            soundManager.playSoundEffect(soundType);
    }
}
