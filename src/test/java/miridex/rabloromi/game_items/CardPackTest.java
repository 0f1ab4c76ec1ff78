package miridex.rabloromi.game_items;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miridex.rabloromi.R;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.single_game.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pack: two decks with the jokers the settings ask for, and the easy deal that gives the user
 * distinct cards and a joker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class CardPackTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packHoldsTwoDecksAndTheJokersTheSettingsAskFor() {
        CardPack pack = CardPack.makeCardPack(context, 1);
        assertTwoDecks(pack.getCards(), true);

        for (int i = 0; i < 30; i++)
            pack.popNextCard();
        pack.reset();
        assertTwoDecks(pack.getCards(), true);

        jokers(false);
        pack.reset();
        assertTwoDecks(pack.getCards(), false);
        pack.resetEasy(4, 0, 14, false);
        assertTwoDecks(pack.getCards(), false);
    }

    @Test
    public void easyPackDealsTheUserDistinctCardsAndAJoker() {
        // Four players, player 1 starts. The deal gives card k to player (1 + k) % 4, so the user
        // (player 0) gets cards 3, 7, 11, ...
        CardPack pack = CardPack.makeCardPackEasy(context, 2, 4, 1, 14, false);
        assertTwoDecks(pack.getCards(), true);
        assertUsersCards(pack.getCards(), 3, 4, 14, 14);

        // Dealing the whole pack: each of the user's 110 / 4 = 27 cards is distinct.
        pack.resetEasy(4, 2, 14, true);
        assertTwoDecks(pack.getCards(), true);
        assertUsersCards(pack.getCards(), 2, 4, 27, 14);

        jokers(false);
        pack.resetEasy(3, 0, 10, true);
        assertTwoDecks(pack.getCards(), false);
        assertUsersCards(pack.getCards(), 0, 3, 34, 0);
    }

    @Test
    public void fillAgainRefillsAnEmptyPackOnTheDesk() {
        Intent intent = new Intent(context, MainActivity.class).putExtra("saved_game", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Desk desk = activity.findViewById(R.id.desk);

        CardPack pack = CardPack.makeCardPack(activity, 3);
        desk.showCardPack(pack);
        Card card;
        while ((card = pack.popNextCard()) != null)
            card.remove();

        pack.fillAgain();
        assertTwoDecks(pack.getCards(), true);
        assertTrue(pack.isHidden());
        for (Card refilled : pack.getCards())
            assertSame(desk.getMainView(), refilled.getParent());
    }

    /**
     * Every card of the French deck twice, and two red and one black joker per deck if asked for.
     */
    private static void assertTwoDecks(List<Card> cards, boolean withJokers) {
        Map<String, Integer> counts = new HashMap<>();
        for (Card card : cards)
            counts.merge(card.getColor() + " " + card.getNumber(), 1, Integer::sum);
        assertEquals(withJokers ? 110 : 104, cards.size());
        assertEquals(withJokers ? 54 : 52, counts.size());
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (count.getKey().equals("JOKER JOKER_PIROS"))
                assertEquals(4, (int) count.getValue());
            else
                assertEquals(count.getKey(), 2, (int) count.getValue());
        }
    }

    /**
     * The user's cards are every playersCount-th card from first: userCount of them with no card
     * twice, and a joker among the first jokerWithin (none at all when that is 0).
     */
    private static void assertUsersCards(List<Card> cards, int first, int playersCount, int userCount, int jokerWithin) {
        Set<String> seen = new HashSet<>();
        boolean joker = false;
        for (int i = 0; i < userCount; i++) {
            Card card = cards.get(first + i * playersCount);
            if (card.getColor() == Color.JOKER) {
                joker |= i < jokerWithin;
                assertTrue(jokerWithin > 0);
            } else {
                assertTrue(seen.add(card.getColor() + " " + card.getNumber()));
            }
        }
        assertEquals(jokerWithin > 0, joker);
    }

    private void jokers(boolean on) {
        context.getSharedPreferences("single_game_prefs", Context.MODE_PRIVATE).edit().putBoolean("jokers", on).commit();
    }
}
