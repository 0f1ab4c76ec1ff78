/*
 * Checks that a GameStep written by makeMessageString is read back by GameStep(String) with its
 * start and end combination ids and its cards in order, and that text missing a field, holding an
 * incomplete card or not being JSON gives a step with both ids 0 and no cards.
 */
package miridex.rabloromi.online.data_logic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;

import static org.junit.Assert.assertEquals;

/**
 * A step travels between devices as the text makeMessageString writes and GameStep(String) reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStepTest {

    @Test
    public void aStepComesBackFromItsMessageWithItsCombinationsAndCardsInOrder() {
        // A repeated KOR ASZ and a joker between the two copies show that duplicates, jokers and
        // order all survive the round trip.
        ArrayList<Card> cards = new ArrayList<>(Arrays.asList(
                new Card(CardValues.Color.KOR, CardValues.CardNumber.ASZ, RuntimeEnvironment.getApplication()),
                new Card(CardValues.Color.JOKER, CardValues.CardNumber.JOKER_PIROS, RuntimeEnvironment.getApplication()),
                new Card(CardValues.Color.KOR, CardValues.CardNumber.ASZ, RuntimeEnvironment.getApplication())));

        GameStep step = new GameStep(new GameStep(GameStep.PLAYERS_OWN_CARDS, 12, cards).makeMessageString());

        assertEquals(GameStep.PLAYERS_OWN_CARDS, step.startCombinationId);
        assertEquals(12, step.endCombinationId);
        assertEquals("[KOR ASZ, JOKER JOKER_PIROS, KOR ASZ]", names(step));
    }

    @Test
    public void aMalformedMessageGivesAnEmptyStep() {
        // Missing cards_to_move, a card with no number, and text that is not JSON.
        for (String message : new String[]{"{\"start_combination\":3,\"end_combination\":4}",
                "{\"start_combination\":3,\"end_combination\":4,\"cards_to_move\":[{\"card_color\":\"KOR\"}]}",
                "not json"}) {
            GameStep step = new GameStep(message);
            assertEquals(0, step.startCombinationId);
            assertEquals(0, step.endCombinationId);
            assertEquals("[]", names(step));
        }
    }

    private static String names(GameStep step) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < step.cardsToMove.length; i++)
            names.add(step.cardsToMove[i].getColor() + " " + step.cardsToMove[i].getNumber());
        return names.toString();
    }
}
