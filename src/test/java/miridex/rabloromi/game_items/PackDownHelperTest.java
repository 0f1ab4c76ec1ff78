/*
 * Builds hands of real Card objects against the Robolectric application and asks PackDownHelper
 * for combinations reaching a point target, which come back as a list or as null when nothing
 * reaches it. packDownValue sums what is returned, so the tests fix the values the helper uses:
 * the ace as 1 or 10 by its neighbours, the joker as the card it stands for, and a hand-size
 * threshold for a joker that only lengthens a run.
 */
package miridex.rabloromi.game_items;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Random;

import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;

import static miridex.rabloromi.game_items.CardValues.CardNumber.*;
import static miridex.rabloromi.game_items.CardValues.Color.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * How a computer player finds combinations worth the points it needs to pack down.
 */
@RunWith(RobolectricTestRunner.class)
public class PackDownHelperTest {

    @Test
    public void combinationsReachTheNeededPointsWithoutSharingCards() {
        ArrayList<Card> hand = hand(card(PIKK, DAMA), card(PIKK, KIRALY), card(PIKK, ASZ),
                card(KOR, KILENCES), card(KARO, KILENCES), card(TREFF, KILENCES),
                card(PIKK, KETTES), card(KARO, OTOS), card(TREFF, NYOLCAS), card(KOR, HARMAS));

        // Q K A of spades is 30, the three nines 27.
        ArrayList<CombinationMaker.Combination> packDown = new PackDownHelper(hand, 51).getPackDownCombination();
        assertNotNull(packDown);
        // Both combinations are needed to pass 51: 30 + 27 = 57.
        assertEquals(2, packDown.size());
        assertEquals(57, packDownValue(packDown));
        // Compared by identity, so two cards of equal colour and number still count as two; put
        // returns non-null only if one card object sits in two combinations.
        IdentityHashMap<SimpleCard, Boolean> used = new IdentityHashMap<>();
        for (CombinationMaker.Combination combination : packDown)
            for (SimpleCard card : combination.getCards())
                assertNull(used.put(card, true));

        // 58 is one more than the 57 the hand can make, so nothing reaches it.
        assertNull(new PackDownHelper(hand, 58).getPackDownCombination());
    }

    @Test
    public void aceCountsOneBeforeTwoAndTenAfterKingJokerCountsItsPlace() {
        // A 2 3 of hearts is 1 + 2 + 3 = 6, so target 6 is met and 7 is not.
        assertEquals(6, packDownValue(new PackDownHelper(hand(card(KOR, ASZ), card(KOR, KETTES), card(KOR, HARMAS)), 6).getPackDownCombination()));
        assertNull(new PackDownHelper(hand(card(KOR, ASZ), card(KOR, KETTES), card(KOR, HARMAS)), 7).getPackDownCombination());
        assertNotNull(new PackDownHelper(hand(card(KOR, DAMA), card(KOR, KIRALY), card(KOR, ASZ)), 30).getPackDownCombination());

        // 5 joker 7 is 5 6 7, and a group with a joker counts the joker as its number.
        assertNotNull(new PackDownHelper(hand(card(PIKK, OTOS), joker(), card(PIKK, HETES)), 18).getPackDownCombination());
        assertNull(new PackDownHelper(hand(card(PIKK, OTOS), joker(), card(PIKK, HETES)), 19).getPackDownCombination());
        assertNotNull(new PackDownHelper(hand(card(PIKK, HETES), joker(), card(KOR, HETES)), 21).getPackDownCombination());
        // Seven of spades, joker, seven of hearts is 21 with the joker as a third seven, so 22
        // fails.
        assertNull(new PackDownHelper(hand(card(PIKK, HETES), joker(), card(KOR, HETES)), 22).getPackDownCombination());
    }

    @Test
    public void aJokerOnlyLengtheningARunIsUsedFromTwentyCardsOn() {
        // J Q K with the joker at an end orders low, below the share a hand of under 20 cards
        // must reach.
        assertNull(new PackDownHelper(handWithFiller(19), 30).getPackDownCombination());
        // The joker brings Q K of spades to 30 at either end, J Q K or Q K A, the only combination
        // these hands hold.
        assertEquals(30, packDownValue(new PackDownHelper(handWithFiller(20), 30).getPackDownCombination()));
    }

    /**
     * Q and K of spades and a joker, filled up to size with cards that make nothing, not even with
     * the joker.
     */
    private static ArrayList<Card> handWithFiller(int size) {
        ArrayList<Card> hand = hand(card(PIKK, DAMA), card(PIKK, KIRALY), joker());
        Color[] colors = {PIKK, KOR, KARO, TREFF};
        CardNumber[] numbers = {KETTES, HATOS, TIZES, NEGYES};
        while (hand.size() < size)
            hand.add(card(colors[hand.size() % 4], numbers[hand.size() % 4]));
        // Seeding with the size fixes each hand's order, so every run of the test sees the same
        // shuffle.
        Collections.shuffle(hand, new Random(size));
        return hand;
    }

    private static int packDownValue(ArrayList<CombinationMaker.Combination> combinations) {
        int value = 0;
        for (CombinationMaker.Combination combination : combinations)
            value += combination.getPackDownValue();
        return value;
    }

    private static ArrayList<Card> hand(Card... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    private static Card card(Color color, CardNumber number) {
        return new Card(color, number, RuntimeEnvironment.getApplication());
    }

    private static Card joker() {
        return new Card(JOKER, JOKER_PIROS, RuntimeEnvironment.getApplication());
    }
}
