/*
 * Drives two or three OnlineActivity devices through online play and checks that they stay in
 * step. Each test creates its devices, puts them in one room with game(), and may send both the
 * same CARD_PACK seed so the deal is known in advance. It then presses START with start() and
 * compares the table, card counts, turn, chat, leaderboard scores or notifications across devices.
 * Every action is followed by idling the main Looper, so that deal animations, delayed handlers
 * and message delivery finish before anything is asserted.
 */
package miridex.rabloromi.online;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.EmptyRegularCombinationView;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.online.game_logic.OnlineGameManager;
import miridex.rabloromi.online.views.OnlineDesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online games played on two or three OnlineActivity instances that quick-game into one room of
 * the in-process Play Games stand-in. The test answers the Play Games screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OnlineGameTest extends OnlineDevices {

    /**
     * An achievement id that must appear in the "unlocked" list of the achievements screen once a
     * has won the first game.
     */
    private static final String POINTS_BEGINNER = "CgkIi4fkpaIEEAIQBQ";

    /**
     * With this deck the starter holds four aces, three sevens and the diamond 8 to jack, and the
     * opponent holds 79 points.
     */
    private static final long WINNING_DECK = 2552984L;

    @Test
    public void movesPassResetAndPackingDownReachTheOtherAndAWinEndsTheGameOnBoth() {
        OnlineActivity a = device(), b = device();
        // a's player has 1400 points from earlier games, loaded when it signs in again.
        Games.Leaderboards.submitScore(a.getGoogleApiClient(), MOST_POINTS, 1400);
        click(a, R.id.onlineSignOutButton);
        click(a, R.id.onlineSignInButton);
        game(a, b);
        // Each device receives the same seed from the other, so both build the same pack and deal
        // the cards that WINNING_DECK describes.
        send(a, b, "GAME:::::CARD_PACK:::::" + WINNING_DECK);
        send(b, a, "GAME:::::CARD_PACK:::::" + WINNING_DECK);
        start(a, b);

        // The four aces alone are enough for a to pack down, so the next combination can follow in
        // the same turn.
        putDown(a, "PIKK ASZ", "TREFF ASZ", "KARO ASZ", "KOR ASZ");
        putDown(a, "KARO HETES", "KOR HETES", "TREFF HETES");
        assertEquals(table(a), table(b));
        // The desk lists the aces in its own order, not the tap order, and keeps a trailing empty
        // combination, shown as "[]".
        assertEquals("[KOR ASZ, KARO ASZ, PIKK ASZ, TREFF ASZ][KARO HETES, KOR HETES, TREFF HETES][]", table(b));
        // a held 11 cards: 11 − 4 aces − 3 sevens = 4, and b's view of a shows that count.
        assertEquals("4", text(b, R.id.topPlayerView, R.id.cardCountTextView));

        // The reset goes back to the state after packing down, on both devices.
        click(a, R.id.backButton);
        click(a, R.id.resetDeskStateYesButton);
        // The sevens go back to the hand but the aces stay, because they were the packing down: 4
        // + 3 = 7 cards in the hand.
        assertEquals("[KOR ASZ, KARO ASZ, PIKK ASZ, TREFF ASZ][]", table(a));
        assertEquals(table(a), table(b));
        assertEquals(7, hand(a).size());
        assertEquals("7", text(b, R.id.topPlayerView, R.id.cardCountTextView));

        putDown(a, "KARO HETES", "KOR HETES", "TREFF HETES");
        putDown(a, "KARO NYOLCAS", "KARO KILENCES", "KARO TIZES", "KARO JUNO");
        // The opponent's 79 points count twice, as a packed down in the winning turn.
        assertNotNull(findText(a, "+158 pont!"));
        assertNotNull(findText(b, b.getString(R.string.player_message_won, name(a))));
        assertEquals(table(a), table(b));

        // Lets the leaderboard submissions at game end complete before the scores are read.
        idle(4000);
        assertEquals(1, score(a, MOST_GAMES));
        assertEquals(1, score(a, MOST_WINS));
        // 1400 from before the game plus the 158 won here.
        assertEquals(1558, score(a, MOST_POINTS));
        assertEquals(1, score(b, MOST_GAMES));
        // -1 is score()'s value for no entry, so the loser has no win recorded.
        assertEquals(-1, score(b, MOST_WINS));

        // The next game starts when both press START again; now b starts.
        start(a, b);
        // b starts this deal, and the starter holds one card more than the other player: 11
        // against 10.
        assertEquals(10, hand(a).size());
        assertEquals(11, hand(b).size());
        assertTrue(b.gameManager.isUsersTurn());
        // Passing hands the turn over on both devices at once, as the two asserts below show.
        click(b, R.id.passButton);
        assertFalse(b.gameManager.isUsersTurn());
        assertTrue(a.gameManager.isUsersTurn());

        a.onBackPressed();
        idle(4000);
        // After leaving, the profile shows the coins equal to the MOST_POINTS score and one game
        // played.
        assertEquals("1558", text(a, R.id.onlineProfileCoinCount));
        assertEquals("1", text(a, R.id.onlineProfileGameCount));
        // The rank is shown as digits followed by a period.
        assertTrue(text(a, R.id.onlineProfileLeaderboardScore).matches("\\d+\\."));
        click(a, R.id.onlineButton5);
        // onlineButton5 opens the achievements screen for a result; its intent carries the
        // unlocked ids.
        ShadowActivity.IntentForResult achievements = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(achievements.intent.getStringArrayListExtra("unlocked").contains(POINTS_BEGINNER));
    }

    @Test
    public void aChatMessageShowsOnBothDevicesUnderTheSendersName() {
        OnlineActivity a = device(), b = device();
        game(a, b);
        click(a, R.id.onlineChatButton);
        ((EditText) a.findViewById(R.id.chatMessageEditText)).setText("Szia!");
        click(a, R.id.sendChatMessageButton);

        // The sender sees its own message too, so both devices are checked the same way.
        for (OnlineActivity device : new OnlineActivity[]{a, b}) {
            ViewGroup messages = (ViewGroup) device.findViewById(R.id.chatMessageLayout);
            assertEquals(1, messages.getChildCount());
            assertEquals(name(a) + ":", text(messages.getChildAt(0), R.id.chatMessageNameTv));
            assertEquals("Szia!", text(messages.getChildAt(0), R.id.chatMessageBodyTv));
        }
        // Sending clears the input field.
        assertEquals("", ((EditText) a.findViewById(R.id.chatMessageEditText)).getText().toString());
    }

    @Test
    public void aLeaverIsAnnouncedAndTheLastPlayerIsToldThatEveryOpponentLeft() {
        OnlineActivity a = device(), b = device(), c = device();
        game(a, b, c);
        click(a, R.id.newRoundButton);
        click(c, R.id.newRoundButton);
        // b's START begins the deal, and b leaves while the last card still flies to c.
        b.findViewById(R.id.newRoundButton).performClick();
        // 2060 ms falls inside the deal, before the last card reaches c.
        idle(2060);
        b.onBackPressed();
        idle(500);
        assertFalse(b.isInGame());
        assertEquals(View.VISIBLE, b.findViewById(R.id.online_button_screen).getVisibility());
        // With two players left, a and c are told who left and stay in the game.
        for (OnlineActivity device : new OnlineActivity[]{a, c}) {
            assertNotNull(findText(device, device.getString(R.string.player_exited, name(b))));
            assertTrue(device.isInGame());
        }

        // a starts and does nothing for two minutes: it is taken out of the game.
        idle(121000);
        assertFalse(a.isInGame());
        assertTrue(a.userIdleDialog.isDialogShown());
        click(a, R.id.idleUserOkButton);
        assertFalse(a.userIdleDialog.isDialogShown());

        // c is now alone, so it gets the dialog that every opponent has left, and OK takes it out
        // of the room.
        assertNotNull(c.findViewById(R.id.opponentsExitedText));
        click(c, R.id.opponentsExitedOkButton);
        assertFalse(c.isInGame());
        assertFalse(c.roomManager.isInRoom());
    }

    @Test
    public void leavingSoonAfterPackingDownGoesBackToTheMenu() {
        OnlineActivity a = device(), b = device();
        game(a, b);
        send(a, b, "GAME:::::CARD_PACK:::::" + WINNING_DECK);
        send(b, a, "GAME:::::CARD_PACK:::::" + WINNING_DECK);
        start(a, b);
        putDown(a, "PIKK ASZ", "TREFF ASZ", "KARO ASZ", "KOR ASZ");
        // The hint after packing down is due 3 s after it; the user leaves before that.
        a.onBackPressed();
        idle(4000);
        assertFalse(a.isInGame());
        assertEquals(View.VISIBLE, a.findViewById(R.id.online_button_screen).getVisibility());
    }

    @Test
    public void theChatGivesWayWhenTheLastOpponentLeaves() {
        OnlineActivity a = device(), b = device();
        game(a, b);
        start(a, b);
        click(b, R.id.onlineChatButton);
        assertTrue(b.chatroom.isChatShown());
        a.onBackPressed();
        idle(1000);
        // The opponents-exited dialog replaces the chat that b had open.
        assertFalse(b.chatroom.isChatShown());
        assertNotNull(b.findViewById(R.id.opponentsExitedText));
    }

    @Test
    public void drawingTheLastCardFillsThePackOnceAndAlikeOnBothDevices() throws Exception {
        OnlineActivity a = device(), b = device();
        game(a, b);
        start(a, b);
        // Each device holds its own pack, so both are drained to one card by the same steps.
        for (OnlineActivity device : new OnlineActivity[]{a, b})
            while (pack(device).getCards().size() > 1)
                pack(device).popNextCard().remove();
        // b's turn begins with the draw of the last card.
        click(a, R.id.passButton);
        idle(3000);
        assertTrue(b.gameManager.isUsersTurn());
        // b's 10 dealt cards plus the last card of the pack.
        assertEquals(11, hand(b).size());
        // The pack is refilled once, to the 110 cards the SingleGameTest comment gives for two
        // decks with jokers; the names check that both devices refill it in the same order.
        assertEquals(110, pack(b).getCards().size());
        assertEquals(names(pack(a).getCards()), names(pack(b).getCards()));
    }

    @Test
    public void theUserIsNotifiedOfTheirTurnWhileTheScreenIsNotVisible() {
        OnlineActivity a = device(), b = device();
        game(a, b);
        start(a, b);
        NotificationManager notifications = (NotificationManager) b.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the turn notification; none is posted while b's screen is visible.
        assertNull(shadowOf(notifications).getNotification(1));

        // devices.get(1) is the controller of b, the second device created; stopping it makes the
        // screen not visible.
        devices.get(1).pause().stop();
        click(a, R.id.passButton);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OnlineActivity.class.getName(), content.getComponent().getClassName());
        // SINGLE_TOP makes the notification bring back the running activity instead of stacking a
        // new one.
        assertTrue((content.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // b is restarted and resumed after the checks.
        devices.get(1).restart().resume();
    }

    private static String text(Activity device, int parentId, int id) {
        return text(device.findViewById(parentId), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The devices quick-game into one room, asking for as many opponents as there are others, and
     * the test answers each waiting room with OK.
     */
    private static void game(OnlineActivity... players) {
        // Index players.length − 2 picks the opponent count: two players press onlineButton1 (one
        // opponent), three press onlineButton2. Four would press onlineButton3, and any other
        // count is out of range.
        int[] buttons = {R.id.onlineButton1, R.id.onlineButton2, R.id.onlineButton3};
        for (OnlineActivity device : players) {
            click(device, R.id.onlineButton1);
            click(device, buttons[players.length - 2]);
        }
        // Waiting rooms are answered only after every device has asked for a game, one device at a
        // time, with time for each to connect.
        for (OnlineActivity device : players) {
            ShadowActivity.IntentForResult room = shadowOf(device).getNextStartedActivityForResult();
            assertEquals(OnlineActivity.RC_WAITING_ROOM, room.requestCode);
            shadowOf(device).receiveResult(room.intent, Activity.RESULT_OK, null);
            idle(1000);
        }
    }

    /** Each player presses START, and the cards are dealt. */
    private static void start(OnlineActivity... players) {
        for (OnlineActivity device : players)
            click(device, R.id.newRoundButton);
        // 6000 ms covers the whole deal animation.
        idle(6000);
    }

    /** Sends a message from one device to another over the room, as the game's own messages go. */
    private static void send(OnlineActivity from, OnlineActivity to, String message) {
        // The message goes over the sender's room to the receiver's own participant id, with no
        // result callback; the idle lets it arrive.
        Games.RealTimeMultiplayer.sendReliableMessage(from.getGoogleApiClient(), null,
                message.getBytes(StandardCharsets.UTF_8), from.roomManager.getRoomId(), to.roomManager.getMyId());
        idle(100);
    }

    /** Selects the named cards in the hand and puts them down as a new combination. */
    private static void putDown(OnlineActivity device, String... cards) {
        for (String name : cards) {
            for (Card card : hand(device)) {
                // A card that is already selected shows BASE and is skipped. With two decks the
                // same name can occur twice, so a second copy can be picked.
                if (name.equals(card.getColor() + " " + card.getNumber()) && card.getSelection() != Card.Selection.BASE) {
                    card.performClick();
                    break;
                }
            }
            idle(300);
        }
        // Clicking the empty combination view puts the selected cards down as a new combination.
        newCombination(device.findViewById(R.id.online_game_screen)).performClick();
        idle(1000);
    }

    /**
     * Depth-first search of the view tree for the empty combination view that accepts a new
     * regular combination. It returns null when there is none, and putDown then fails on the
     * click.
     */
    private static EmptyRegularCombinationView newCombination(View view) {
        if (view instanceof EmptyRegularCombinationView
                && ((EmptyRegularCombinationView) view).getCardList().isRegularCombination())
            return (EmptyRegularCombinationView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EmptyRegularCombinationView found = newCombination(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static CardPack pack(OnlineActivity device) throws Exception {
        // cardPack is private in OnlineGameManager, so it is read by reflection to reach the
        // device's own pack.
        Field cardPack = OnlineGameManager.class.getDeclaredField("cardPack");
        cardPack.setAccessible(true);
        return (CardPack) cardPack.get(device.gameManager);
    }

    private static ArrayList<String> names(ArrayList<Card> cards) {
        ArrayList<String> names = new ArrayList<>();
        for (Card card : cards)
            names.add(card.getColor() + " " + card.getNumber());
        return names;
    }

    /** The combinations on the table, in order. */
    private static String table(OnlineActivity device) {
        // Appends each combination's list text, giving for example "[KOR ASZ, KARO ASZ, PIKK ASZ,
        // TREFF ASZ][]".
        StringBuilder table = new StringBuilder();
        for (RegularCombination combination : ((OnlineDesk) device.findViewById(R.id.desk)).getCardsOnDesk().getAllRegularCombinations())
            table.append(names(combination.getCards()));
        return table.toString();
    }

    /** The player's score on a leaderboard, or -1 when it has none. */
    private static long score(OnlineActivity device, String leaderboard) {
        // A one-element array lets the callback write the result. If the callback has not run by
        // the end of idle(10), the value stays -1.
        long[] score = {-1};
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(device.getGoogleApiClient(), leaderboard,
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(result -> {
            if (result.getScore() != null)
                score[0] = result.getScore().getRawScore();
        });
        idle(10);
        return score[0];
    }

    private static TextView findText(Activity device, String text) {
        return findText(device.getWindow().getDecorView(), text);
    }
}
