package miridex.rabloromi.game_items;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static miridex.rabloromi.game_items.CardValues.CardNumber.*;
import static miridex.rabloromi.game_items.CardValues.Color.*;
import static org.junit.Assert.assertEquals;

/**
 * The value TestCardValues gives a run of simple cards, which counts each card at its place in the
 * run whatever order the cards come in.
 */
public class TestCardValuesTest {

    @Test
    public void aRunIsValuedInItsOwnOrder() {
        // The joker stands for the jack in front of Q K A: 4 × 10.
        assertEquals(40, TestCardValues.getValueOfCardList(cards(
                new SimpleCard(KARO, DAMA), new SimpleCard(KARO, KIRALY), new SimpleCard(KARO, ASZ),
                new SimpleCard(JOKER, JOKER_PIROS))));
        // 3 A 2 is the run A 2 3, where the ace is worth 1.
        assertEquals(6, TestCardValues.getValueOfCardList(cards(
                new SimpleCard(PIKK, HARMAS), new SimpleCard(PIKK, ASZ), new SimpleCard(PIKK, KETTES))));
    }

    private static ArrayList<SimpleCard> cards(SimpleCard... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }
}
