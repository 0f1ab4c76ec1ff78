package miridex.rabloromi.single_game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.Arrow;
import miridex.rabloromi.custom_views.ChangeUsernameDialog;
import miridex.rabloromi.custom_views.Coin;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.custom_views.EmptyRegularCombinationView;
import miridex.rabloromi.custom_views.GameEndDialog;
import miridex.rabloromi.custom_views.MessageView;
import miridex.rabloromi.custom_views.NewGameDialog;
import miridex.rabloromi.custom_views.ResetDeskStateDialog;
import miridex.rabloromi.custom_views.StarImage;
import miridex.rabloromi.custom_views.WinnerImage;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.game_logic.AutoPlayer;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the single game as a user would: New game on the start screen opens MainActivity, and the
 * views are tapped while the main Looper is advanced through the deal, the animations and the
 * computer players' turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SingleGameTest {

    @Before
    public void setUp() {
        // The computer players think in an AsyncTask; running it in place keeps their turns on the
        // Looper's clock.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Animation frames follow the Looper's clock instead of running each animation to its end
        // at once.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void newGameAsksForTheNameAndShowsTheChosenOpponents() {
        prefs().edit().putInt("opponent_count", 2).commit();
        MainActivity main = newGameFromStartScreen();

        // The first play asks for a name; an empty one becomes "User".
        assertTrue(main.gameManager.getGraphicManager().changeUsernameDialog.isShown());
        typeName(main, "", R.id.usernameDialogOkButton);
        assertEquals("User", userName(main).getText().toString());
        assertEquals("User", prefs().getString("user_name", null));

        // Tapping the name changes it; Cancel keeps the old one.
        userName(main).performClick();
        idle(300);
        typeName(main, "Vera", R.id.usernameDialogCancelButton);
        assertEquals("User", userName(main).getText().toString());
        userName(main).performClick();
        idle(300);
        typeName(main, "Vera", R.id.usernameDialogOkButton);
        assertEquals("Vera", userName(main).getText().toString());
        assertEquals("Vera", prefs().getString("user_name", null));

        // Two opponents sit left and right; the other seats stay empty.
        assertEquals(2, main.gameManager.getAutoPlayers().length);
        assertEquals(View.VISIBLE, main.findViewById(R.id.leftPlayerView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rightPlayerView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.topPlayerView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.startButton).getVisibility());
    }

    @Test
    public void startButtonDealsTheCards() {
        prefs().edit().putString("user_name", "Vera").putInt("opponent_count", 5).commit();
        MainActivity main = newGameFromStartScreen();
        main.gameManager.setStarterPlayerNum(0);

        tapAndWait(main.findViewById(R.id.startButton), 600);
        assertEquals(View.GONE, main.findViewById(R.id.startButtonLayout).getVisibility());
        waitForUsersTurn(main);

        // 14 cards each (the default), and the user, who starts, has drawn one more.
        assertEquals(15, hand(main).size());
        // Each dealt card lands whole at its own place in the row, left to right.
        for (int i = 1; i < hand(main).size(); i++) {
            assertTrue(hand(main).get(i).getTranslationX() > hand(main).get(i - 1).getTranslationX());
            assertEquals(1f, hand(main).get(i).getAlpha(), 0f);
        }
        for (int id : new int[]{R.id.leftPlayerView, R.id.leftCornerPlayerView, R.id.topPlayerView,
                R.id.rightCornerPlayerView, R.id.rightPlayerView})
            assertEquals("14", cardCount(main, id));
        assertEquals(1, main.gameManager.getGameCount());
    }

    @Test
    public void usersTurnUnderTheFirstRoundRule() {
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 2,KOR 3,PIKK 9,TREFF 9,KARO 5", JUNK, "KOR 4");

        // The user's card is drawn automatically.
        assertEquals(6, hand(main).size());
        assertSame(card(main, "KOR 4"), hand(main).get(5));

        // A long press shows the arrows; an arrow moves the card there.
        Card nine = card(main, "PIKK 9");
        nine.performLongClick();
        idle(300);
        Arrow first = arrows(main).get(0);
        assertEquals(0, first.getIndex());
        tapAndWait(first, 300);
        assertSame(nine, hand(main).get(0));

        // Two cards through the "+" view make an irregular combination: red border, the message and
        // pass disabled.
        tapAndWait(card(main, "KOR 2"), 300);
        assertEquals(Card.Selection.BASE, card(main, "KOR 2").getSelection());
        tapAndWait(card(main, "KOR 3"), 300);
        EmptyRegularCombinationView plus = plusView(main);
        assertEquals(1f, plus.getAlpha(), 0f);
        assertEquals(255, plus.getImageAlpha());
        tapAndWait(plus, 600);
        RegularCombination combination = deskCombinations(main).get(0);
        assertEquals(2, combination.getCards().size());
        assertEquals(Card.Selection.IRREGULAR, card(main, "KOR 2").getSelection());
        assertEquals(main.getString(R.string.irregular_combination_on_table), message(main));
        assertFalse(passButton(main).isButtonEnabled());

        // Taking both back into the hand clears it.
        tapAndWait(card(main, "KOR 2"), 300);
        tapAndWait(card(main, "KOR 3"), 300);
        tapAndWait(card(main, "KOR 4"), 600);
        assertEquals(6, hand(main).size());
        assertTrue(deskCombinations(main).isEmpty());
        assertTrue(passButton(main).isButtonEnabled());

        // Put down again, then add the third card to the combination on the desk: it is regular.
        tapAndWait(card(main, "KOR 2"), 300);
        tapAndWait(card(main, "KOR 3"), 300);
        tapAndWait(plusView(main), 600);
        tapAndWait(card(main, "KOR 4"), 300);
        tapAndWait(card(main, "KOR 2"), 600);
        assertEquals(3, deskCombinations(main).get(0).getCards().size());
        assertEquals(Card.Selection.NONE, card(main, "KOR 2").getSelection());
        assertEquals(3, hand(main).size());
        assertTrue(passButton(main).isButtonEnabled());
    }

    @Test
    public void usersTurnUnderTheSecondRoundRule() {
        MainActivity main = oneOpponentGame(1);
        deal(main, "KOR 2,KOR 3,PIKK 9,TREFF 9,KARO 5", JUNK, "KOR 4,KARO Q,TREFF 3");

        // No automatic draw: pass with an unchanged hand draws the card and ends the turn.
        assertEquals(5, hand(main).size());
        assertEquals(main.getString(R.string.you_are_next_get_card_if_not_put_down), message(main));
        tapAndWait(passButton(main), 600);
        waitForUsersTurn(main);
        assertSame(card(main, "KOR 4"), hand(main).get(5));
        assertEquals(6, main.gameManager.getAutoPlayers()[0].getCards().size());
        assertEquals(6, hand(main).size());
    }

    @Test
    public void packingDownNeedsThePointsOfTheSettings() {
        prefs().edit().putInt("points_to_pack_down", 1).commit();
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 2,KOR 3,KOR 4,KOR 5,KARO Q", JUNK, "KOR 6");
        assertEquals(20, main.gameManager.getPointsForPackDown());

        // 9 points are too few: pass is disabled, and tapping it tells the current and missing points.
        putDown(main, "KOR 2", "KOR 3", "KOR 4");
        assertFalse(passButton(main).isButtonEnabled());
        tapAndWait(passButton(main), 600);
        assertEquals(main.getString(R.string.not_enough_points_to_pack_down, 9, 11), message(main));
        assertEquals(0, main.gameManager.getCurrentPlayerNum());

        // Adding the 5 and the 6 makes 20: the user packs down and may pass.
        tapAndWait(card(main, "KOR 5"), 300);
        tapAndWait(card(main, "KOR 6"), 300);
        tapAndWait(card(main, "KOR 2"), 600);
        assertTrue(main.gameManager.hasUserPackedDown());
        assertTrue(passButton(main).isButtonEnabled());
        assertEquals(main.getString(R.string.congrats_you_packed_down), message(main));
    }

    @Test
    public void afterPassTheComputerPlayerDrawsPutsDownAndPasses() {
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 3,TREFF 7,KARO Q,PIKK 9,TREFF K", "PIKK 5,PIKK 6,PIKK 7,KARO 2,KOR 10",
                "KARO 4,TREFF 2,KOR 8");
        AutoPlayer opponent = main.gameManager.getAutoPlayers()[0];

        tapAndWait(passButton(main), 600);
        waitForUsersTurn(main);

        // The opponent drew the TREFF 2 and put down its run; then the user drew the KOR 8.
        assertEquals(1, deskCombinations(main).size());
        assertEquals(3, deskCombinations(main).get(0).getCards().size());
        assertTrue(opponent.hasPackedDown());
        assertEquals(3, opponent.getCards().size());
        assertEquals("3", cardCount(main, R.id.topPlayerView));
        assertEquals(7, hand(main).size());
        assertSame(card(main, "KOR 8"), hand(main).get(6));
    }

    @Test
    public void theThreeOutOfCardsRules() {
        // The user's draw takes the last card of the pack.
        String user = "KOR 3,TREFF 7,KARO Q,PIKK 9,TREFF K", last = "KARO 4";

        // Rule 2: the user chooses the card that the next player gets, and gets one from the player
        // before.
        prefs().edit().putInt("out_of_cards_rule", 2).commit();
        MainActivity main = oneOpponentGame(0);
        deal(main, user, JUNK, last);
        assertEquals(main.getString(R.string.out_of_cards), overlayMessage(main));
        AutoPlayer opponent = main.gameManager.getAutoPlayers()[0];
        tapAndWait(passButton(main), 600);
        idleUntil(() -> main.getString(R.string.user_has_to_throw_a_card).equals(message(main)), 5000);
        Card given = card(main, "TREFF 7");
        tapAndWait(given, 300);
        waitForUsersTurn(main);
        assertTrue(opponent.getCards().contains(given));
        assertEquals(5, opponent.getCards().size());
        assertEquals(6, hand(main).size());
        assertSame(card(main, "PIKK 2"), hand(main).get(5));

        // Rule 1: a random card of the user's goes to the next player by itself.
        prefs().edit().putInt("out_of_cards_rule", 1).commit();
        MainActivity second = oneOpponentGame(0);
        deal(second, user, JUNK, last);
        AutoPlayer nextPlayer = second.gameManager.getAutoPlayers()[0];
        ArrayList<Card> handBefore = new ArrayList<>(hand(second));
        tapAndWait(passButton(second), 600);
        idleUntil(() -> nextPlayer.getCards().size() == 6, 5000);
        assertTrue(handBefore.contains(nextPlayer.getCards().get(5)));
        waitForUsersTurn(second);
        assertEquals(6, hand(second).size());
        assertEquals(5, nextPlayer.getCards().size());

        // Rule 0: the pack is filled again (two decks with jokers, 110 cards) and the players draw
        // from it.
        prefs().edit().putInt("out_of_cards_rule", 0).commit();
        MainActivity third = oneOpponentGame(0);
        deal(third, user, JUNK, last);
        tapAndWait(passButton(third), 600);
        waitForUsersTurn(third);
        assertEquals(108, third.gameManager.getCardPack().getCards().size());
        assertEquals(7, hand(third).size());
    }

    @Test
    public void resetPutsTheDeskBackToTheStartOfTheTurn() {
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 2,KOR 3,PIKK 9,TREFF 9,KARO 5", JUNK, "KOR 4");
        ArrayList<Card> handAtStart = new ArrayList<>(hand(main));
        putDown(main, "KOR 2", "KOR 3");
        ResetDeskStateDialog dialog = main.gameManager.getGraphicManager().resetDeskStateDialog;

        // Cancel keeps the desk.
        tapAndWait(main.findViewById(R.id.backButton), 800);
        assertTrue(dialog.isShown());
        tapAndWait(dialog.findViewById(R.id.resetDeskStateCancelButton), 800);
        assertFalse(dialog.isActive());
        assertEquals(1, deskCombinations(main).size());
        assertEquals(4, hand(main).size());

        // Yes takes the cards back into the hand as it was when the turn started. The dialog that
        // the exit effect hid shows again whole.
        tapAndWait(main.findViewById(R.id.backButton), 800);
        assertEquals(1f, dialog.getAlpha(), 0f);
        assertEquals(1f, dialog.getScaleX(), 0f);
        tapAndWait(dialog.findViewById(R.id.resetDeskStateYesButton), 800);
        assertFalse(dialog.isActive());
        assertTrue(deskCombinations(main).isEmpty());
        assertEquals(names(handAtStart), names(hand(main)));
        assertTrue(passButton(main).isButtonEnabled());
        assertEquals(View.VISIBLE, passButton(main).getVisibility());
        // The turn goes on: the cards can be put down again.
        putDown(main, "KOR 2", "KOR 3", "KOR 4");
        assertEquals(3, deskCombinations(main).get(0).getCards().size());
    }

    @Test
    public void endOfTheDealsAndOfTheGame() {
        // One opponent and one round for each player: two deals.
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 2,KOR 3,KOR 4,PIKK 5,PIKK 6", JUNK, "PIKK 7");
        AutoPlayer opponent = main.gameManager.getAutoPlayers()[0];

        // The user puts down every card: the win effect, a coin, 100 points for the user and the
        // opponent loses the value of its cards (2 + 5 + 8 + 10 + 20).
        putDown(main, "KOR 2", "KOR 3", "KOR 4");
        putDown(main, "PIKK 5", "PIKK 6", "PIKK 7");
        assertTrue(hasChild(main.findViewById(R.id.startButtonLayout), WinnerImage.class));
        assertTrue(hasChild(main.findViewById(R.id.startButtonLayout), StarImage.class));
        assertTrue(hasChild(main.findViewById(R.id.mainLayout), Coin.class));
        assertEquals(main.getString(R.string.congrats_you_won_this_round), message(main));
        assertEquals(200, main.gameManager.getUserPlayerPoints());
        assertEquals(55, opponent.getPoints());
        idleUntil(() -> main.findViewById(R.id.newRoundButton).getVisibility() == View.VISIBLE, 5000);
        assertFalse(hasChild(main.findViewById(R.id.startButtonLayout), WinnerImage.class));
        assertFalse(hasChild(main.findViewById(R.id.startButtonLayout), StarImage.class));

        // The new-round button starts the next deal 250 ms after the button's press effect; its pack
        // is set before then. The opponent starts it and wins by putting down all its cards.
        tapAndWait(main.findViewById(R.id.newRoundButton), 300);
        main.gameManager.setCardPack(pack(main, "TREFF 2,TREFF 3,TREFF 4,KARO 9,KOR 9",
                "KOR K,PIKK Q,KARO A,TREFF J,PIKK 10", "PIKK 9"));
        String won = main.getString(R.string.player_message_won, opponent.getName());
        idleUntil(() -> won.equals(overlayMessage(main)), 20000);
        assertEquals(2, main.gameManager.getGameCount());
        assertEquals(140, main.gameManager.getUserPlayerPoints());
        assertEquals(155, opponent.getPoints());

        // That was the last deal: the game end dialog ranks the players.
        GameEndDialog dialog = main.gameManager.getGraphicManager().gameEndDialog;
        idleUntil(dialog::isShown, 5000);
        assertEquals(main.getString(R.string.game_end_description, 1) + main.getString(R.string.game_end_rank, 2),
                text(dialog, R.id.gameEndDialogDescription));
        ViewGroup rows = dialog.findViewById(R.id.gameEndResultsLayout);
        assertEquals(opponent.getName(), text(rows.getChildAt(0), R.id.gameEndRowPlayerName));
        assertEquals("Vera", text(rows.getChildAt(1), R.id.gameEndRowPlayerName));

        // New game starts the game again from the start button. (Robolectric recreates an activity
        // only with the Choreographer running on its own.)
        ShadowChoreographer.setPaused(false);
        tapAndWait(dialog.findViewById(R.id.gameEndDialogNewGameButton), 600);
        MainActivity again = mainController.get();
        assertNotSame(main, again);
        idle(500);
        assertEquals(View.VISIBLE, again.findViewById(R.id.startButton).getVisibility());
        assertEquals(0, again.gameManager.getGameCount());
        assertEquals(100, again.gameManager.getUserPlayerPoints());
    }

    @Test
    public void leavingKeepsTheGameAndContinueRestoresIt() {
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 3,TREFF 7,KARO Q,PIKK 9,TREFF K", JUNK, "KARO 4,TREFF 2,KOR 8");
        ArrayList<String> handBefore = names(hand(main));
        AutoPlayer opponent = main.gameManager.getAutoPlayers()[0];

        // The back arrow leaves for the start screen. Robolectric does not carry out navigateUpTo,
        // so the activity is closed here as the system would.
        tapAndWait(main.findViewById(R.id.backArrow), 600);
        mainController.pause().stop().destroy();

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View continueButton = start.findViewById(R.id.continueGameButton);
        assertEquals(1f, continueButton.getAlpha(), 0f);
        tapAndWait(continueButton, 600);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("saved_game", false));
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(500);
        waitForUsersTurn(restored);
        assertEquals(handBefore, names(hand(restored)));
        AutoPlayer restoredOpponent = restored.gameManager.getAutoPlayers()[0];
        assertEquals(opponent.getName(), restoredOpponent.getName());
        assertEquals(names(opponent.getCards()), names(restoredOpponent.getCards()));
        assertEquals(1, restored.gameManager.getGameCount());

        // With a game saved, New game asks first.
        tapAndWait(start.findViewById(R.id.newGameButton), 600);
        assertTrue(((NewGameDialog) start.findViewById(R.id.newGameDialog)).isActive());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aSavedGameThatCannotBeSetUpGivesWayToANewGame() throws Exception {
        MainActivity main = oneOpponentGame(0);
        deal(main, "KOR 3,TREFF 7,KARO Q,PIKK 9,TREFF K", JUNK, "KARO 4,TREFF 2,KOR 8");
        mainController.pause().stop().destroy();
        // The saved game loses its computer player.
        SharedPreferences saves = RuntimeEnvironment.getApplication().getSharedPreferences("saved_games", Context.MODE_PRIVATE);
        String key = saves.getAll().keySet().iterator().next();
        saves.edit().putString(key, new JSONObject(saves.getString(key, null)).put("ap", new JSONArray()).toString()).commit();

        ShadowChoreographer.setPaused(false);
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("saved_game", true)).setup();
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MainActivity again = mainController.get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.startButton).getVisibility());
        assertEquals(0, again.gameManager.getGameCount());
    }

    @Test
    public void soundEffectsAreLoadedAndPlayedWhenTurnedOn() throws Exception {
        prefs().edit().putBoolean("sound_effects", true).commit();
        MainActivity main = oneOpponentGame(0);
        Field poolField = SoundManager.class.getDeclaredField("mySoundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(main.soundManager));

        // Each of the 24 sounds is loaded from its raw resource.
        HashSet<Integer> ids = new HashSet<>();
        for (SoundManager.SoundType type : SoundManager.SoundType.values())
            ids.add(type.getMySoundId());
        assertEquals(24, ids.size());
        pool.notifyResourceLoaded(R.raw.deal_card, true);
        assertTrue(SoundManager.SoundType.DEAL_CARD.isLoaded());

        deal(main, "KOR 3,TREFF 7,KARO Q,PIKK 9,TREFF K", JUNK, "KARO 4");
        assertTrue(pool.wasResourcePlayed(R.raw.button_click));
        assertTrue(pool.wasResourcePlayed(R.raw.deal_card));
        assertTrue(pool.wasResourcePlayed(R.raw.card_shove));
        assertTrue(pool.wasResourcePlayed(R.raw.show_card));
    }

    @Test
    public void tappingAnOpponentsAvatarShowsAndHidesItsDetails() {
        MainActivity main = oneOpponentGame(0);
        View opponentView = main.findViewById(R.id.topPlayerView);
        View name = opponentView.findViewById(R.id.opponentPlayerName);
        assertEquals(0f, name.getAlpha(), 0f);

        tapAndWait(opponentView.findViewById(R.id.opponentPlayerImage), 400);
        assertEquals(1f, name.getAlpha(), 0f);
        tapAndWait(opponentView.findViewById(R.id.opponentPlayerImage), 400);
        assertEquals(0f, name.getAlpha(), 0f);
    }

    /** Cards the opponent cannot put down, also with any one card of the user's hands below. */
    private static final String JUNK = "PIKK 2,TREFF 5,KARO 8,KOR J,PIKK A";
    private static final List<String> RANKS =
            Arrays.asList("2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A");

    /** The controller of the last MainActivity started from the start screen. */
    private static ActivityController<MainActivity> mainController;

    /** A new game with one opponent, 5 dealt cards and 1 point to pack down, under the given round rule. */
    private static MainActivity oneOpponentGame(int roundRule) {
        prefs().edit().putString("user_name", "Vera").putInt("opponent_count", 1)
                .putInt("dealt_cards_before_start", 0).putInt("round_rule", roundRule).commit();
        return newGameFromStartScreen();
    }

    /** Starts the deal with the user as starter and the cards of pack(main, user, opponent, rest). */
    private static void deal(MainActivity main, String user, String opponent, String rest) {
        main.gameManager.setStarterPlayerNum(0);
        main.gameManager.setCardPack(pack(main, user, opponent, rest));
        tapAndWait(main.findViewById(R.id.startButton), 600);
        waitForUsersTurn(main);
    }

    /**
     * A pack that deals the first and the second player of a two-player game the given cards one by
     * one; the rest is drawn later, in order.
     */
    private static CardPack pack(MainActivity main, String first, String second, String rest) {
        String[] f = first.split(","), s = second.split(",");
        CardPack pack = CardPack.makeEmptyCardPack(main);
        for (int i = 0; i < f.length; i++) {
            pack.getCards().add(newCard(main, f[i]));
            pack.getCards().add(newCard(main, s[i]));
        }
        for (String spec : rest.split(","))
            pack.getCards().add(newCard(main, spec));
        return pack;
    }

    /** Selects the cards in the hand and puts them down through the "+" view. */
    private static void putDown(MainActivity main, String... specs) {
        for (String spec : specs)
            tapAndWait(card(main, spec), 300);
        tapAndWait(plusView(main), 600);
    }

    private static ArrayList<String> names(ArrayList<Card> cards) {
        ArrayList<String> names = new ArrayList<>();
        for (Card card : cards)
            names.add(card.getColor() + " " + card.getNumber());
        return names;
    }

    /** The text of the message box on the overlay, or null. */
    private static String overlayMessage(MainActivity main) {
        ViewGroup overlay = main.findViewById(R.id.startButtonLayout);
        for (int i = 0; i < overlay.getChildCount(); i++)
            if (overlay.getChildAt(i) instanceof MessageView)
                return ((MessageView) overlay.getChildAt(i)).getText().toString();
        return null;
    }

    private static boolean hasChild(ViewGroup parent, Class<?> type) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i)))
                return true;
        return false;
    }

    private static Card newCard(MainActivity main, String spec) {
        String[] p = spec.split(" ");
        return new Card(Color.valueOf(p[0]), CardNumber.values()[RANKS.indexOf(p[1])], main);
    }

    /** The card in the user's hand or on the desk. */
    private static Card card(MainActivity main, String spec) {
        ArrayList<Card> cards = new ArrayList<>(hand(main));
        for (RegularCombination combination : deskCombinations(main))
            cards.addAll(combination.getCards());
        String[] p = spec.split(" ");
        for (Card card : cards)
            if (card.getColor() == Color.valueOf(p[0])
                    && card.getNumber() == CardNumber.values()[RANKS.indexOf(p[1])])
                return card;
        throw new AssertionError(spec + " is neither in the hand nor on the desk");
    }

    private static ArrayList<Card> hand(MainActivity main) {
        return main.gameManager.getDesk().getUserCardRow().getCards();
    }

    private static ArrayList<RegularCombination> deskCombinations(MainActivity main) {
        ArrayList<RegularCombination> combinations = new ArrayList<>();
        for (RegularCombination combination :
                main.gameManager.getDesk().getCardsOnDesk().getAllRegularCombinations())
            if (!combination.isEmpty())
                combinations.add(combination);
        return combinations;
    }

    private static ArrayList<Arrow> arrows(MainActivity main) {
        ArrayList<Arrow> arrows = new ArrayList<>();
        ViewGroup row = main.gameManager.getDesk().getUserCardRow().getMainView();
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof Arrow)
                arrows.add((Arrow) row.getChildAt(i));
        return arrows;
    }

    /** The "+" view that puts the selected cards down as a new combination. */
    private static EmptyRegularCombinationView plusView(MainActivity main) {
        ViewGroup layout = main.findViewById(R.id.mainLayout);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof EmptyRegularCombinationView
                    && ((EmptyRegularCombinationView) layout.getChildAt(i)).getCardList().isRegularCombination())
                return (EmptyRegularCombinationView) layout.getChildAt(i);
        throw new AssertionError("no + view");
    }

    private static String text(View parent, int textViewId) {
        return ((TextView) parent.findViewById(textViewId)).getText().toString();
    }

    /** The card count shown by the opponent's view. */
    private static String cardCount(MainActivity main, int playerViewId) {
        return text(main.findViewById(playerViewId), R.id.cardCountTextView);
    }

    private static CustomButton passButton(MainActivity main) {
        return main.findViewById(R.id.passButton);
    }

    private static String message(MainActivity main) {
        return text(main.findViewById(R.id.mainLayout), R.id.notPackedDownTv);
    }

    private static void tapAndWait(View view, long ms) {
        assertTrue(view.performClick());
        idle(ms);
    }

    private static void waitForUsersTurn(MainActivity main) {
        idleUntil(() -> main.gameManager.getCurrentPlayerNum() == 0
                && passButton(main).getVisibility() == View.VISIBLE, 30000);
        idle(300);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE);
    }

    /** Advances the main Looper frame by frame: the paused Choreographer draws one frame per step. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
    }

    private static void idleUntil(BooleanSupplier condition, long maxMs) {
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 100)
            idle(100);
        assertTrue("not reached in " + maxMs + " ms", condition.getAsBoolean());
    }

    private static MainActivity newGameFromStartScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tapAndWait(start.findViewById(R.id.newGameButton), 600);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("saved_game", true));
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // the loading dialog runs init 250 ms after it shows
        idle(500);
        return mainController.get();
    }

    private static TextView userName(MainActivity main) {
        return main.findViewById(R.id.userNameTextView);
    }

    private static void typeName(MainActivity main, String name, int buttonId) {
        ChangeUsernameDialog dialog = main.gameManager.getGraphicManager().changeUsernameDialog;
        ((EditText) dialog.findViewById(R.id.changeUsernameDialogEditText)).setText(name);
        tapAndWait(dialog.findViewById(buttonId), 800);
    }
}
