/*
 * Exercises OnlineActivity end to end on the devices that OnlineDevices creates: sign-in and the
 * profile, quick games, invitations, and the leaderboard and achievement screens. No Play Games
 * screen is actually shown. Each test takes the intent the activity started for a result, checks
 * its request code, answers it with receiveResult, and idles so the activity reacts. A game starts
 * on a device only after its waiting room has returned RESULT_OK, so the tests answer that room
 * once per device.
 */
package miridex.rabloromi.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.online.views.OnlineDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online menu and the ways into a game, played on two to four OnlineActivity instances that
 * share the in-process Play Games stand-in. The test answers the Play Games screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OnlineActivityTest extends OnlineDevices {

    @Test
    public void signsInAtStartShowsTheProfileAndSignsOutAndInByTheButtons() {
        OnlineActivity a = device();
        GoogleApiClient client = a.getGoogleApiClient();
        // device() idles a second after setup, long enough for the sign-in at start to connect.
        assertTrue(client.isConnected());
        assertEquals(View.GONE, a.findViewById(R.id.onlineSignInButton).getVisibility());
        assertTrue(((CustomButton) a.findViewById(R.id.onlineButton1)).isButtonEnabled());
        assertEquals(1f, a.findViewById(R.id.onlineUserProfile).getAlpha(), 0.01f);
        assertEquals(Games.Players.getCurrentPlayer(client).getDisplayName(), text(a, R.id.onlineProfileUserName));
        ImageView image = (ImageView) a.findViewById(R.id.onlineProfileUserImage);
        assertEquals(Color.LTGRAY, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10));
        // Before any results are loaded, the rank shows a dash and the coin and game counts show
        // zero.
        assertEquals("-", text(a, R.id.onlineProfileLeaderboardScore));
        assertEquals("0", text(a, R.id.onlineProfileCoinCount));
        assertEquals("0", text(a, R.id.onlineProfileGameCount));

        // New results on the boards show after the reload button.
        Games.Leaderboards.submitScore(client, MOST_POINTS, 250);
        Games.Leaderboards.submitScore(client, MOST_GAMES, 3);
        click(a, R.id.reloadOnlineResultsButton);
        assertEquals("250", text(a, R.id.onlineProfileCoinCount));
        assertEquals("3", text(a, R.id.onlineProfileGameCount));
        // The rank is shown as digits followed by a dot.
        assertTrue(text(a, R.id.onlineProfileLeaderboardScore).matches("\\d+\\."));

        click(a, R.id.onlineSignOutButton);
        assertFalse(client.isConnected());
        // Signing out fades the profile out and disables the menu.
        assertEquals(0f, a.findViewById(R.id.onlineUserProfile).getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.onlineSignInButton).getVisibility());
        assertFalse(((CustomButton) a.findViewById(R.id.onlineButton1)).isButtonEnabled());

        click(a, R.id.onlineSignInButton);
        assertTrue(client.isConnected());
        assertEquals(1f, a.findViewById(R.id.onlineUserProfile).getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.onlineSignOutButton).getVisibility());
        assertTrue(((CustomButton) a.findViewById(R.id.onlineButton1)).isButtonEnabled());

        // A double tap opens the help once.
        a.findViewById(R.id.helpButton).performClick();
        click(a, R.id.helpButton);
        assertTrue(a.helpDialog.isActive());
        // Back closes the help rather than the activity; the idle lets the closing finish.
        a.onBackPressed();
        idle(1000);
        assertFalse(a.helpDialog.isActive());
        assertFalse(a.isFinishing());

        click(a, R.id.backArrow);
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickGameMatchesTheRuleVariantAndStartsOneDeckOnBothDevicesOnceBothPressStart() {
        OnlineActivity a = device(), b = device();
        // The third device plays with another round rule, so it asks for another variant.
        a.getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE).edit().putInt("round_rule", 1).commit();
        OnlineActivity otherRules = device();
        // otherRules joins between a and b, yet a and b are matched with each other, showing the
        // variant keeps it out.
        quickGame(a, R.id.onlineButton1);
        quickGame(otherRules, R.id.onlineButton1);
        quickGame(b, R.id.onlineButton1);

        // No participant id means otherRules never entered a room.
        assertNull(otherRules.roomManager.getMyId());
        assertEquals(a.roomManager.getRoomId(), b.roomManager.getRoomId());
        waitingRoomReturns(a, Activity.RESULT_OK);
        waitingRoomReturns(b, Activity.RESULT_OK);
        assertTrue(a.isInGame());
        assertTrue(b.isInGame());

        // Only a presses start, so its hand stays empty after three seconds.
        click(a, R.id.newRoundButton);
        idle(3000);
        assertTrue(hand(a).isEmpty());
        click(b, R.id.newRoundButton);
        idle(6000);
        // Participant 0 starts: ten cards each, and the starter draws one more.
        assertEquals(11, hand(a).size());
        assertEquals(10, hand(b).size());
        // Both devices show the same remaining pack, compared as sorted names so the layout order
        // does not matter.
        assertEquals(pack(a), pack(b));
    }

    @Test
    public void aQuickGameRoomConnectsOnceEveryPlayersLeastNumberOfOpponentsHasJoined() {
        OnlineActivity a = device(), b = device(), c = device(), d = device();
        quickGame(b, R.id.onlineButton2);
        quickGame(c, R.id.onlineButton2);
        // b and c alone do not connect, and adding a still does not; only the fourth device lets
        // the room connect.
        assertNull(b.roomManager.getMyId());
        quickGame(a, R.id.onlineButton3);
        assertNull(b.roomManager.getMyId());
        quickGame(d, R.id.onlineButton1);

        for (OnlineActivity device : new OnlineActivity[]{a, b, c, d}) {
            // Each device counts four participants, itself included.
            assertEquals(4, device.roomManager.getParticipants().size());
            waitingRoomReturns(device, Activity.RESULT_OK);
            assertTrue(device.isInGame());
        }
        // On a, all three opponent seats are shown.
        for (int seat : new int[]{R.id.leftPlayerView, R.id.topPlayerView, R.id.rightPlayerView})
            assertEquals(View.VISIBLE, a.findViewById(seat).getVisibility());
    }

    @Test
    public void anInvitationAcceptedInTheDialogStartsTheGameAndOneDuringTheGameOnlyShowsASnackbar() {
        OnlineActivity a = device(), b = device(), c = device();
        // invite answers a's player picker with b, then idles so the invitation reaches b.
        invite(a, b);
        assertTrue(b.invitationDialog.isDialogShown());
        assertEquals(name(a), text(b, R.id.inviterName));

        click(b, R.id.acceptInvitationButton);
        assertFalse(b.invitationDialog.isDialogShown());
        waitingRoomReturns(a, Activity.RESULT_OK);
        waitingRoomReturns(b, Activity.RESULT_OK);
        assertTrue(a.isInGame());
        assertTrue(b.isInGame());
        assertEquals(a.roomManager.getRoomId(), b.roomManager.getRoomId());

        // b is already in a game, so the new invitation must not open the dialog.
        invite(c, b);
        assertFalse(b.invitationDialog.isDialogShown());
        // The snackbar is found by searching b's whole view tree for its exact text.
        assertNotNull(findText(b.getWindow().getDecorView(),
                b.getString(R.string.invitation_arrive_snackbar, name(c))));
    }

    @Test
    public void aDeclinedInvitationStaysInTheInboxFromWhereItIsAccepted() {
        OnlineActivity a = device(), b = device();
        invite(a, b);
        // Declining closes the dialog without joining a room, and the invitation stays available
        // in the inbox.
        click(b, R.id.declineInvitationButton);
        assertFalse(b.invitationDialog.isDialogShown());
        assertFalse(b.roomManager.isInRoom());

        click(b, R.id.onlineButton3);
        ShadowActivity.IntentForResult inbox = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(OnlineActivity.RC_INVITATION_INBOX, inbox.requestCode);
        ArrayList<Invitation> invitations = inbox.intent.getParcelableArrayListExtra("invitations");
        assertEquals(1, invitations.size());
        assertEquals(name(a), invitations.get(0).getInviter().getDisplayName());
        // Returning the invitation as the inbox result accepts it, just as the dialog's accept
        // button does above.
        shadowOf(b).receiveResult(inbox.intent, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(0)));
        idle(1000);

        waitingRoomReturns(a, Activity.RESULT_OK);
        waitingRoomReturns(b, Activity.RESULT_OK);
        assertTrue(a.isInGame());
        assertTrue(b.isInGame());
    }

    @Test
    public void leaderboardsSubmenuAndAchievementsOpenTheirPlayGamesScreens() {
        OnlineActivity a = device();
        // onlineButton4 switches the menu to the leaderboards submenu, which the first button's
        // text shows.
        click(a, R.id.onlineButton4);
        assertEquals(a.getString(R.string.leaderboards1), text(a, R.id.onlineButton1));
        int[] buttons = {R.id.onlineButton1, R.id.onlineButton2, R.id.onlineButton3};
        String[] boards = {MOST_POINTS, MOST_WINS, MOST_GAMES};
        for (int i = 0; i < 3; i++) {
            click(a, buttons[i]);
            ShadowActivity.IntentForResult board = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(OnlineActivity.REQUEST_LEADERBOARD, board.requestCode);
            // The leaderboard id travels as the scheme-specific part of the intent's data.
            assertEquals(boards[i], board.intent.getData().getSchemeSpecificPart());
            // Each screen is answered before the next click, so the next started intent always
            // belongs to the button just pressed.
            shadowOf(a).receiveResult(board.intent, Activity.RESULT_CANCELED, null);
        }
        click(a, R.id.onlineButton5);
        ShadowActivity.IntentForResult achievements = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OnlineActivity.REQUEST_ACHIEVEMENTS, achievements.requestCode);
        assertTrue(achievements.intent.getAction().endsWith("ACHIEVEMENTS"));

        // Pressing onlineButton4 again brings back the main menu.
        click(a, R.id.onlineButton4);
        assertEquals(a.getString(R.string.quickGame), text(a, R.id.onlineButton1));
    }

    /**
     * Opens the quick-game submenu with onlineButton1, then presses the chosen variant button.
     */
    private static void quickGame(OnlineActivity device, int submenuButton) {
        click(device, R.id.onlineButton1);
        click(device, submenuButton);
    }

    /**
     * Answers from's player picker with to's player id under Games.EXTRA_PLAYER_IDS.
     */
    private static void invite(OnlineActivity from, OnlineActivity to) {
        click(from, R.id.onlineButton2);
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(OnlineActivity.RC_SELECT_PLAYERS, picker.requestCode);
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(
                Games.Players.getCurrentPlayerId(to.getGoogleApiClient())));
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
        idle(1000);
    }

    /**
     * Fails unless the next activity the device started is the waiting room; then it answers that
     * room with resultCode.
     */
    private static void waitingRoomReturns(OnlineActivity device, int resultCode) {
        ShadowActivity.IntentForResult room = shadowOf(device).getNextStartedActivityForResult();
        assertEquals(OnlineActivity.RC_WAITING_ROOM, room.requestCode);
        shadowOf(device).receiveResult(room.intent, resultCode, null);
        idle(1000);
    }

    /** The cards left in the pack, which lies on the desk, as sorted names. */
    private static ArrayList<String> pack(OnlineActivity device) {
        // Pack cards are Card views placed directly in the desk's main view; any other child is
        // skipped.
        ViewGroup table = ((OnlineDesk) device.findViewById(R.id.desk)).getMainView();
        ArrayList<String> cards = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++)
            if (table.getChildAt(i) instanceof Card) {
                Card card = (Card) table.getChildAt(i);
                cards.add(card.getColor() + " " + card.getNumber());
            }
        Collections.sort(cards);
        return cards;
    }
}
