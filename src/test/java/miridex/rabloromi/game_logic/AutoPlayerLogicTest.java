/*
 * Drives the computer player's planning against a real desk. Each test starts a single game under
 * Robolectric, lays combinations onto that game's CardsOnDesk with lay, and then asks
 * AutoPlayerLogic for one of two things: the pack-down combinations of a hand, or the card
 * movements for its next step. Every laid combination is also collected in the combinations field,
 * and that list is what getMovementsForNextStep receives, so each lay changes both the desk and
 * the logic's input. Movements are checked with assertMove: source and target by identity (a null
 * source means a card from the hand) and the cards in their exact order.
 */
package miridex.rabloromi.game_logic;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

import miridex.rabloromi.R;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.game_items.CardsOnDesk;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.single_game.MainActivity;

import static miridex.rabloromi.game_items.CardValues.CardNumber.*;
import static miridex.rabloromi.game_items.CardValues.Color.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The computer player's moves for a given hand and desk, on the desk of a running single game.
 * The desk combinations are passed without the empty one, as AutoPlayer passes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AutoPlayerLogicTest {

    MainActivity activity;
    CardsOnDesk cardsOnDesk;
    /**
     * Filled by lay in laying order, which is the order the logic sees. JUnit builds a new test
     * object for each test method, so the list starts empty in every test.
     */
    ArrayList<RegularCombination> combinations = new ArrayList<>();

    @Before
    public void startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("saved_game", false);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main-looper work posted during setup for 400 ms of simulated time before the
        // desk is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        cardsOnDesk = ((Desk) activity.findViewById(R.id.desk)).getCardsOnDesk();
    }

    @Test
    public void packDownUsesTheHandsOwnCardsOnce() {
        Card joker = joker();
        ArrayList<Card> hand = hand(card(PIKK, DAMA), card(PIKK, KIRALY), card(PIKK, ASZ), card(KOR, KILENCES),
                card(KARO, KILENCES), joker, card(TREFF, KETTES), card(KARO, OTOS), card(KOR, HETES));

        // 51 is the least total value asked of the pack-down; this hand can reach 57, as the sum
        // below checks.
        ArrayList<AutoPlayerLogic.CardCombination> packDown = AutoPlayerLogic.getPackDownCombinations(hand, 51);
        assertNotNull(packDown);
        // Planning the pack-down must leave the hand itself unchanged, nine cards as given.
        assertEquals(9, hand.size());
        // Keyed by identity rather than equals, so two equal-looking cards stay apart. put returns
        // null only the first time a card object is seen, which proves no card is used twice.
        IdentityHashMap<Card, Boolean> used = new IdentityHashMap<>();
        int value = 0;
        for (AutoPlayerLogic.CardCombination combination : packDown) {
            value += combination.getValue();
            for (Card card : combination.getCards()) {
                assertTrue(hand.contains(card));
                assertNull(used.put(card, true));
            }
        }
        assertTrue(used.containsKey(joker));
        // 57 can be made, for example, as spade queen, king and ace at 10 each (30) plus the two
        // nines and the joker as a nine-group (27).
        assertEquals(57, value);

        // Asking one point more than the hand can make gives null, not a partial list.
        assertNull(AutoPlayerLogic.getPackDownCombinations(hand, 58));
    }

    @Test
    public void aCombinationFromTheHandGoesDownBeforeASingleCard() {
        RegularCombination run = lay(card(KARO, NEGYES), card(KARO, OTOS), card(KARO, HATOS));
        Card seven = card(KARO, HETES);
        ArrayList<Card> hand = hand(seven, card(PIKK, KILENCES), card(KOR, KILENCES), card(TREFF, KILENCES), card(KOR, KETTES));
        // Copied before any change to hand; indexes 1 to 3 are the three nines.
        List<Card> nines = new ArrayList<>(hand.subList(1, 4));

        // The nines make a group inside the hand, so the one expected move lays them from the hand
        // into the empty combination, ahead of adding the seven to the 4-5-6 diamond run.
        List<AutoPlayerLogic.CardMovement> moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        assertEquals(1, moves.size());
        assertMove(moves.get(0), null, cardsOnDesk.getEmptyCombination(), nines.toArray(new Card[0]));

        // With no combination in the hand, the highest card that fits goes to its combination.
        hand = hand(seven, card(KARO, KILENCES), card(KOR, KETTES));
        RegularCombination group = lay(card(PIKK, KILENCES), card(KOR, KILENCES), card(TREFF, KILENCES));
        moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        assertEquals(1, moves.size());
        // The diamond nine fits the new group and the diamond seven fits the run; the nine is the
        // one expected, and the heart two fits nothing.
        assertMove(moves.get(0), null, group, hand.get(1));

        // With the nine gone, the seven is the only card that fits, so it goes to the run.
        hand.remove(1);
        moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        assertMove(moves.get(0), null, run, seven);
    }

    @Test
    public void aLastJokerGoesToTheFirstCombination() {
        RegularCombination first = lay(card(KARO, NEGYES), card(KARO, OTOS), card(KARO, HATOS));
        lay(card(PIKK, KILENCES), card(KOR, KILENCES), card(TREFF, KILENCES));
        Card joker = joker();

        // A lone joker fits both desk combinations; the one expected is first, the combination
        // laid first into the list.
        List<AutoPlayerLogic.CardMovement> moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand(joker), combinations);
        assertEquals(1, moves.size());
        assertMove(moves.get(0), null, first, joker);
    }

    @Test
    public void aJokerThatCanBeSparedIsTakenForANewGroup() {
        Card joker = joker();
        // The joker closes 5-6-7 as the eight; the run stays regular without it, which is what
        // lets it be taken.
        RegularCombination run = lay(card(PIKK, OTOS), card(PIKK, HATOS), card(PIKK, HETES), joker);
        ArrayList<Card> hand = hand(card(KOR, KILENCES), card(KARO, KILENCES), card(TREFF, KETTES));

        // Two nines of different colors need a third card: first they go from the hand to the
        // empty combination, then the joker follows from the run, in that order.
        List<AutoPlayerLogic.CardMovement> moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        RegularCombination goal = cardsOnDesk.getEmptyCombination();
        assertEquals(2, moves.size());
        assertMove(moves.get(0), null, goal, hand.get(0), hand.get(1));
        assertMove(moves.get(1), run, goal, joker);

        // Two cards, one of them a joker, go with it whatever they are.
        hand = hand(joker(), joker());
        moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        assertEquals(2, moves.size());
        assertMove(moves.get(0), null, goal, hand.get(0), hand.get(1));
        // joker still names the card laid in the run, so the third card is taken from the desk
        // even though the hand holds two jokers.
        assertMove(moves.get(1), run, goal, joker);
    }

    @Test
    public void aLongRunIsBrokenWhereAHandCardRepeatsIt() {
        Card two = card(PIKK, KETTES), three = card(PIKK, HARMAS), four = card(PIKK, NEGYES);
        // A seven-card spade run from 2 to 8; the hand's spade five repeats its fifth card.
        RegularCombination run = lay(two, three, four, card(PIKK, OTOS), card(PIKK, HATOS), card(PIKK, HETES), card(PIKK, NYOLCAS));
        ArrayList<Card> hand = hand(card(PIKK, OTOS), card(KOR, TIZES), card(TREFF, KIRALY));

        List<AutoPlayerLogic.CardMovement> moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        assertEquals(1, moves.size());
        // 2-3-4 is split off into the empty combination as its own run, leaving 5 to 8 behind;
        // both parts keep at least three cards.
        assertMove(moves.get(0), run, cardsOnDesk.getEmptyCombination(), two, three, four);
    }

    @Test
    public void twoHandCardsTakeAThirdFromAGroupOfFour() {
        Card karo = card(KARO, HETES);
        RegularCombination group = lay(card(PIKK, HETES), card(KOR, HETES), karo, card(TREFF, HETES));
        // Either the diamond or the club seven would complete a group with the hand's two sevens;
        // the test expects the diamond one, which lies earlier in the group.
        ArrayList<Card> hand = hand(card(PIKK, HETES), card(KOR, HETES), card(TREFF, KIRALY));

        List<AutoPlayerLogic.CardMovement> moves = AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations);
        RegularCombination goal = cardsOnDesk.getEmptyCombination();
        assertEquals(2, moves.size());
        assertMove(moves.get(0), null, goal, hand.get(0), hand.get(1));
        assertMove(moves.get(1), group, goal, karo);
    }

    @Test
    public void aJokerIsNotStolenIntoItsOwnCombination() {
        // A diamond run 6-7-8 with a joker; the hand's diamond three cannot join it directly.
        lay(card(KARO, HATOS), card(KARO, HETES), card(KARO, NYOLCAS), joker());
        ArrayList<Card> hand = hand(card(KARO, HARMAS), card(TREFF, KIRALY));

        // The moves are applied as AutoPlayer applies them, and every combination stays regular.
        for (AutoPlayerLogic.CardMovement move : AutoPlayerLogic.getMovementsForNextStep(cardsOnDesk, hand, combinations)) {
            for (Card card : move.cards) {
                // A null source means the card comes from the hand, which this replay leaves
                // alone.
                if (move.previousCombination != null)
                    move.previousCombination.removeACard(card);
                move.nextCombination.addACard(card);
            }
        }
        // Any combination that still holds cards after the moves must be regular.
        for (RegularCombination combination : cardsOnDesk.getAllRegularCombinations())
            assertTrue(combination.isEmpty() || combination.isRegular());
    }

    /**
     * Cards are compared as an ordered list, so the order inside a movement matters.
     */
    private static void assertMove(AutoPlayerLogic.CardMovement move, RegularCombination from, RegularCombination to, Card... cards) {
        assertSame(from, move.previousCombination);
        // Without this check a null expected target would pass assertSame against a move whose
        // target is also null.
        assertNotNull(to);
        assertSame(to, move.nextCombination);
        assertEquals(Arrays.asList(cards), Arrays.asList(move.cards));
    }

    /**
     * Lays the cards into the desk's empty combination, as CardsOnDesk does for a computer player,
     * and keeps it in the list passed to the logic.
     */
    private RegularCombination lay(Card... cards) {
        // The desk may have no empty combination left, for example after an earlier lay filled it,
        // so one is added first.
        if (cardsOnDesk.getEmptyCombination() == null)
            cardsOnDesk.addAnEmptyCombination();
        RegularCombination combination = cardsOnDesk.getEmptyCombination();
        combination.addCards(hand(cards));
        combinations.add(combination);
        return combination;
    }

    private static ArrayList<Card> hand(Card... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    private Card card(Color color, CardNumber number) {
        // A Card is a view, so it is built with the activity as its context.
        return new Card(color, number, activity);
    }

    private Card joker() {
        return new Card(JOKER, JOKER_PIROS, activity);
    }
}
