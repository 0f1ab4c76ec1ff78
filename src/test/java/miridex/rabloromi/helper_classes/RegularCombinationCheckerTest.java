package miridex.rabloromi.helper_classes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.game_items.RegularCombination;

import static miridex.rabloromi.game_items.CardValues.CardNumber.*;
import static miridex.rabloromi.game_items.CardValues.Color.*;
import static miridex.rabloromi.game_items.RegularCombination.CombinationType.QUEUE;
import static miridex.rabloromi.game_items.RegularCombination.CombinationType.SAME_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Which card lists make a run (QUEUE) or a group (SAME_VALUE), and what they are worth once laid
 * in order as the desk lays them.
 */
@RunWith(RobolectricTestRunner.class)
public class RegularCombinationCheckerTest {

    @Test
    public void runsNeedOneColorAndNextNumbers() {
        assertEquals(QUEUE, type(card(PIKK, HETES), card(PIKK, OTOS), card(PIKK, HATOS)));
        assertEquals(QUEUE, type(card(KOR, TIZES), card(KOR, JUNO), card(KOR, DAMA), card(KOR, KIRALY)));
        // Two cards are never a combination.
        assertNull(type(card(PIKK, OTOS), card(PIKK, HATOS)));
        // Other color, a gap, a repeated number.
        assertNull(type(card(PIKK, OTOS), card(KOR, HATOS), card(PIKK, HETES)));
        assertNull(type(card(PIKK, OTOS), card(PIKK, HETES), card(PIKK, NYOLCAS)));
        assertNull(type(card(PIKK, OTOS), card(PIKK, OTOS), card(PIKK, HATOS)));
    }

    @Test
    public void aceEndsARunAtEitherEndButNeverWrapsRound() {
        assertEquals(QUEUE, type(card(TREFF, KETTES), card(TREFF, ASZ), card(TREFF, HARMAS)));
        assertEquals(QUEUE, type(card(TREFF, ASZ), card(TREFF, KIRALY), card(TREFF, DAMA)));
        assertNull(type(card(TREFF, KIRALY), card(TREFF, ASZ), card(TREFF, KETTES)));
        // The low ace is worth 1, the high ace 10.
        assertEquals(6, orderedValue(card(TREFF, KETTES), card(TREFF, ASZ), card(TREFF, HARMAS)));
        assertEquals(30, orderedValue(card(TREFF, ASZ), card(TREFF, KIRALY), card(TREFF, DAMA)));
    }

    @Test
    public void jokerStandsForTheMissingNumberAndTakesItsValue() {
        // In a gap: 5 joker 7 counts as 5 6 7.
        assertEquals(QUEUE, type(card(PIKK, HETES), joker(), card(PIKK, OTOS)));
        assertEquals(18, orderedValue(card(PIKK, HETES), joker(), card(PIKK, OTOS)));
        // After a high ace there is no place left, so the joker goes in front: J Q K A.
        assertEquals(40, orderedValue(card(KARO, DAMA), joker(), card(KARO, ASZ), card(KARO, KIRALY)));
        // After a low ace the joker extends the run upwards: A 2 3.
        assertEquals(6, orderedValue(joker(), card(KARO, KETTES), card(KARO, ASZ)));
        // After a king the joker is the high ace.
        assertEquals(30, orderedValue(card(KARO, KIRALY), joker(), card(KARO, DAMA)));
        // A joker does not mend a wrong color.
        assertNull(type(card(KARO, HARMAS), joker(), card(KOR, KETTES)));
    }

    @Test
    public void groupsNeedOneNumberInDifferentColors() {
        assertEquals(SAME_VALUE, type(card(PIKK, HETES), card(KOR, HETES), card(KARO, HETES)));
        assertEquals(SAME_VALUE, type(card(PIKK, HETES), card(KOR, HETES), card(KARO, HETES), card(TREFF, HETES), joker()));
        assertEquals(SAME_VALUE, type(card(PIKK, HETES), joker(), card(KOR, HETES)));
        assertNull(type(card(PIKK, HETES), card(KOR, HETES), card(PIKK, HETES)));
        assertNull(type(card(PIKK, HETES), card(KOR, HETES), card(KARO, NYOLCAS)));
        // A group is worth its number times the card count; aces count 10 here.
        assertEquals(21, orderedValue(card(PIKK, HETES), joker(), card(KOR, HETES)));
        assertEquals(30, orderedValue(card(PIKK, ASZ), card(KOR, ASZ), card(KARO, ASZ)));
        assertEquals(0, orderedValue(card(PIKK, HETES), card(KOR, HETES), card(KARO, NYOLCAS)));
    }

    private static RegularCombination.CombinationType type(Card... cards) {
        return RegularCombinationChecker.getRegularCombinationType(new ArrayList<>(Arrays.asList(cards)));
    }

    /**
     * The value of the cards in the order a desk combination lays a run (RegularCombination orders
     * a QUEUE with CardValues.getOrderedCards).
     */
    private static int orderedValue(Card... cards) {
        ArrayList<Card> list = new ArrayList<>(Arrays.asList(cards));
        if (RegularCombinationChecker.getRegularCombinationType(list) == QUEUE)
            list = CardValues.getOrderedCards(list);
        return RegularCombinationChecker.getValueOfCardList(list);
    }

    private static Card card(Color color, CardNumber number) {
        return new Card(color, number, RuntimeEnvironment.getApplication());
    }

    private static Card joker() {
        return new Card(JOKER, JOKER_PIROS, RuntimeEnvironment.getApplication());
    }
}
