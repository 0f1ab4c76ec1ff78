/*
 * Starts a fresh single game before each test, takes its Desk, and lays cards the way a computer
 * player does to check ordering, values, pack-down points, which cards may be taken, and
 * combination type. startGame must run first, since lay and the card helpers need the activity and
 * desk it sets. lay uses the desk's empty combination and asks CardsOnDesk to add one when there
 * is none.
 */
package miridex.rabloromi.game_items;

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

import miridex.rabloromi.R;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.single_game.MainActivity;

import static miridex.rabloromi.game_items.CardValues.CardNumber.*;
import static miridex.rabloromi.game_items.CardValues.Color.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Combinations laid on the desk of a running single game, the way a computer player lays them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class RegularCombinationTest {

    MainActivity activity;
    Desk desk;

    @Before
    public void startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("saved_game", false);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets main-looper work due in the first 400 ms run before the desk is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        desk = activity.findViewById(R.id.desk);
    }

    @Test
    public void runIsLaidInOrderAndThisRoundsCombinationsGivePackDownPoints() {
        Card five = card(PIKK, OTOS), joker = joker(), seven = card(PIKK, HETES);
        // Laid as 7, joker, 5, the run comes back sorted with the joker as the 6: 5 + 6 + 7 = 18.
        RegularCombination run = lay(seven, joker, five);
        assertEquals(Arrays.asList(five, joker, seven), run.getCards());
        assertEquals(18, run.getValue());

        Card ace = card(KOR, ASZ), two = card(KOR, KETTES), lowJoker = joker();
        // Laid as joker, 2, A, it sorts to A 2 joker; the ace counts 1 and the joker 3, so the
        // value is 6.
        RegularCombination lowRun = lay(lowJoker, two, ace);
        assertEquals(Arrays.asList(ace, two, lowJoker), lowRun.getCards());
        assertEquals(6, lowRun.getValue());

        assertEquals(21, lay(card(KOR, HETES), card(KARO, HETES), card(TREFF, HETES)).getValue());
        // 18 + 6 + 21 = 45: each regular combination laid this round adds its value to the desk's
        // points.
        assertEquals(45, desk.getPackedDownPoints());

        // Spade 5, heart 6, spade 7 mixes colours, so it is irregular, worth 0, and the total
        // stays 45.
        RegularCombination irregular = lay(card(PIKK, OTOS), card(KOR, HATOS), card(PIKK, HETES));
        assertFalse(irregular.isRegular());
        assertEquals(0, irregular.getValue());
        assertEquals(45, desk.getPackedDownPoints());

        // In the next round the same combinations no longer count.
        desk.getCardsOnDesk().onNewUserSession();
        assertEquals(0, desk.getPackedDownPoints());
    }

    @Test
    public void onlyLongCombinationsGiveCardsAndJokers() {
        // A three-card run gives nothing, since taking any card leaves fewer than three.
        assertTrue(lay(card(PIKK, NEGYES), card(PIKK, OTOS), card(PIKK, HATOS)).getStealableCards().isEmpty());

        Card four = card(PIKK, NEGYES), seven = card(PIKK, HETES);
        RegularCombination run = lay(four, card(PIKK, OTOS), card(PIKK, HATOS), seven);
        // From 4 5 6 7 only the ends can go; taking the 5 or 6 would leave a gap.
        assertEquals(Arrays.asList(four, seven), run.getStealableCards());

        RegularCombination group = lay(card(PIKK, HETES), card(KOR, HETES), card(KARO, HETES), card(TREFF, HETES));
        // In a four-card group any card can go, leaving three of a kind.
        assertEquals(group.getCards(), group.getStealableCards());
        assertEquals(4, group.getStealableCards().size());

        // A joker can be taken only where the rest still makes a combination.
        assertFalse(lay(card(PIKK, OTOS), joker(), card(PIKK, HETES)).canTakeAJoker());
        // Here removing the joker still leaves 5 6 7, whereas 5 joker 7 would be left with a gap.
        assertTrue(lay(card(PIKK, OTOS), card(PIKK, HATOS), card(PIKK, HETES), joker()).canTakeAJoker());
        assertFalse(lay(card(PIKK, HETES), card(KOR, HETES), joker()).canTakeAJoker());
        assertTrue(lay(card(PIKK, HETES), card(KOR, HETES), card(KARO, HETES), joker()).canTakeAJoker());
    }

    @Test
    public void jokersAloneMakeARun() {
        // A computer player holding two jokers builds this with a joker it takes from the desk.
        RegularCombination jokers = lay(joker(), joker(), joker());
        // Three jokers are typed QUEUE, the run type, rather than a group.
        assertEquals(RegularCombination.CombinationType.QUEUE, jokers.getCombinationType());
    }

    /**
     * Lays the cards into the desk's empty combination, as CardsOnDesk does for a computer player.
     */
    private RegularCombination lay(Card... cards) {
        CardsOnDesk cardsOnDesk = desk.getCardsOnDesk();
        if (cardsOnDesk.getEmptyCombination() == null)
            cardsOnDesk.addAnEmptyCombination();
        RegularCombination combination = cardsOnDesk.getEmptyCombination();
        combination.addCards(new ArrayList<>(Arrays.asList(cards)));
        return combination;
    }

    private Card card(Color color, CardNumber number) {
        return new Card(color, number, activity);
    }

    private Card joker() {
        return new Card(JOKER, JOKER_FEKETE, activity);
    }
}
