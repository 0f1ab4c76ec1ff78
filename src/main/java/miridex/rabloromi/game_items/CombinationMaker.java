/*
 * Picks the highest-scoring meld from a hand of cards, or none if it scores too low for the hand's
 * size. The constructors copy the hand into SimpleCards and note each distinct non-joker number.
 * getWorthiestCombination then asks makeValueCombinations (one number, different colors) and
 * makeQueueCombinations (consecutive numbers of a compatible color) to fill a shared list. That
 * list is sorted best first with CombinationComparer, which ranks by Combination.getOrderingValue.
 * Each subclass supplies its own pack-down value and plus-joker rule.
 */
package miridex.rabloromi.game_items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;

public class CombinationMaker {

    /**
     * Pack-down points per run slot, indexed like makeQueueCombinations' slot array: slot 0 (the
     * low ace) is worth 1, and the last four slots are worth 10 each.
     */
    final static int[] values = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10, 10, 10, 10};

    /**
     * Fresh SimpleCard copies of the hand, so Combination.contains matches only these objects,
     * never the caller's Card instances.
     */
    protected ArrayList<SimpleCard> cards = new ArrayList<>();
    /**
     * Distinct non-joker numbers in first-seen order; each gets exactly one makeValueCombinations
     * pass.
     */
    protected ArrayList<CardNumber> numbers = new ArrayList<>();

    protected Random random;

    public CombinationMaker(ArrayList<Card> cards) {
        for (Card card: cards) {
            if (card.getColor() != Color.JOKER && !this.numbers.contains(card.getNumber())) {
                this.numbers.add(card.getNumber());
            }
            this.cards.add(new SimpleCard(card.getColor(), card.getNumber()));
        }
        random = new Random();
    }

    /**
     * The boolean is never read; it exists because both constructors take an ArrayList, and after
     * type erasure they need different parameter lists.
     */
    public CombinationMaker(ArrayList<SimpleCard> cards, boolean test) {
        for (SimpleCard card: cards) {
            if (card.getColor() != Color.JOKER && !this.numbers.contains(card.getNumber())) {
                this.numbers.add(card.getNumber());
            }
            this.cards.add(new SimpleCard(card.getColor(), card.getNumber()));
        }
        random = new Random();
    }

    public Combination getWorthiestCombination() {
        ArrayList<Combination> currentCombinations = new ArrayList<>();
        for (CardNumber value: this.numbers) {
            this.makeValueCombinations(value, currentCombinations, this.cards);
        }
        for (Color color: Color.values()) {
            if (color != Color.JOKER) {
                this.makeQueueCombinations(color, currentCombinations, this.cards);
            }
        }

        Combination combination;
        if (currentCombinations.isEmpty()) {
            combination = null;
        } else {
            // CombinationComparer sorts descending, so index 0 has the highest ordering value.
            Collections.sort(currentCombinations, new CombinationComparer());
            combination = currentCombinations.get(0);
            // A meld that empties the hand is always accepted; otherwise its score must clear a
            // size-dependent bar.
            if (combination.getCards().length != this.cards.size()) {
                int packDownValue = combination.getPackDownValue();
                int boundaryNum;


                // The bar is the meld's own pack-down value minus a slack, so penalties must stay
                // small. Example with 4 cards: three same-value cards with one joker and pack-down
                // 30 score 30*2/3 = 20, below 27, so the result is null.
                if (this.cards.size() < 5) {
                    boundaryNum =  combination.getPackDownValue() - 3;
                } else if (this.cards.size() < 8) {
                    boundaryNum = packDownValue - 5;
                } else if (this.cards.size() < 15) {
                    boundaryNum = 0;
                } else {
                    // Hands of 15 or more cards accept any best meld.
                    boundaryNum = Integer.MIN_VALUE;
                }

                if (combination.getOrderingValue() < boundaryNum) {
                    combination = null;
                }
            }
        }

        return combination;
    }

    protected void makeQueueCombinations(Color color, ArrayList<Combination> combinations, ArrayList<SimpleCard> cards) {
        // Fourteen slots: a card of number n goes in slot ordinal+1, leaving slot 0 for an ace
        // played low.
        SimpleCard[] compatibleCards = new SimpleCard[14];
        int compatibleCardsNum = 0;
        ArrayList<SimpleCard> jokers = new ArrayList<>();

        //kollar kommpatibla kort
        for (SimpleCard card: cards) {
            if (card.getColor() == Color.JOKER) {
                jokers.add(card);
            } else if (card.getColor().compatibleWith(color)) {
                // Only the first card per number is kept; the count grows once per number even
                // though an ace fills two slots.
                if (compatibleCards[card.getNumber().ordinal() + 1] == null) {
                    compatibleCardsNum++;
                    compatibleCards[card.getNumber().ordinal() + 1] = card;
                    if (card.getNumber() == CardNumber.ASZ) {
                        //Ász har 2 ordinaler
                        compatibleCards[0] = card;
                    }
                }
            }
        }

        // Needs at least two distinct numbers, and a joker if there are exactly two, since a run
        // needs three cards.
        if (compatibleCardsNum >= 2 && (compatibleCardsNum != 2 || !jokers.isEmpty())) {
            //kollar kombinationerna
            ArrayList<SimpleCard> currentCards = new ArrayList<>();
            // Every run must start at a filled slot or directly before one; a start at an empty
            // slot takes a joker as its first card.
            for (int startIndex = 0; startIndex < compatibleCards.length - 2; startIndex++) {
                if (compatibleCards[startIndex] != null || compatibleCards[startIndex + 1] != null) {
                    int jokerIndex = 0;
                    // The run grows while slots are filled or jokers remain to plug gaps. Each
                    // extension is recorded separately, so one start yields every length from 3
                    // up.
                    for (int endIndex = startIndex; endIndex < compatibleCards.length &&
                            (compatibleCards[endIndex] != null || jokerIndex < jokers.size()); endIndex++) {
                        if (compatibleCards[endIndex] != null) {
                            currentCards.add(compatibleCards[endIndex]);
                        } else {
                            currentCards.add(jokers.get(jokerIndex++));
                        }

                        // A three-card run may hold at most one joker; longer runs are accepted
                        // with any number of jokers.
                        if ((currentCards.size() == 3 && jokerIndex <= 1) || currentCards.size() > 3) {
                            // toArray snapshots the list, so later additions to currentCards don't
                            // change earlier combinations.
                            combinations.add(new QueueCombination(currentCards.toArray(new SimpleCard[currentCards.size()]), startIndex, endIndex));
                        }
                    }
                    currentCards.clear();
                }
            }
        }
    }

    protected void makeValueCombinations(CardNumber value, ArrayList<Combination> combinations, ArrayList<SimpleCard> cards) {
        // Only the first joker found is ever used, so a same-value meld holds at most one.
        SimpleCard joker = null;
        ArrayList<SimpleCard> valueCards = new ArrayList<>();
        ArrayList<Color> colors = new ArrayList<>();
        for (SimpleCard card: cards) {
            if (card.getColor() == Color.JOKER) {
                if (joker == null) {
                    joker = card;
                }
            } else if (card.getNumber() == value && !colors.contains(card.getColor())) {
                colors.add(card.getColor());
                valueCards.add(card);
            }
        }

        // Two cards qualify only with a joker. Sizes above four reach no branch below and add
        // nothing.
        if (valueCards.size() >= 2 && (valueCards.size() != 2 || joker != null)) {
            if (valueCards.size() == 2 && joker != null) {

                //bara en kombination att jämföra med
                valueCards.add(joker);
                combinations.add(new SameValueCombination(valueCards, value));

            } else if (valueCards.size() == 3) {

                combinations.add(new SameValueCombination(valueCards, value));
                if (joker != null) {

                    //joker som vaktis
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(1),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(2),valueCards.get(1),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(2),joker}, value));

                    //joker som egenhandskedd
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(1),valueCards.get(2),joker}, value));

                }

            } else if (valueCards.size() == 4) {

                combinations.add(new SameValueCombination(valueCards, value));
                // All four ways to drop one card, so a smaller meld can free a card for a run.
                combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(1),valueCards.get(2)}, value));
                combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(1),valueCards.get(3)}, value));
                combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(2),valueCards.get(3)}, value));
                combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(3),valueCards.get(1),valueCards.get(2)}, value));
                if (joker != null) {

                    //joker som vaktis
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(1),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(1),valueCards.get(2),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(2),valueCards.get(3),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(2),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(0),valueCards.get(3),joker}, value));
                    combinations.add(new SameValueCombination(new SimpleCard[]{valueCards.get(1),valueCards.get(3),joker}, value));

                }

            }
        }
    }

    class SameValueCombination extends Combination {
        CardNumber value;

        public SameValueCombination(ArrayList<SimpleCard> cards, CardNumber value) {
            super(cards);
            this.value = value;
        }

        public SameValueCombination(SimpleCard[] cards, CardNumber value) {
            super(cards);
            this.value = value;
        }

        @Override
        public boolean hasAPlusJoker() {
            // The joker counts as "plus" only when it makes a fourth card, extending an already
            // complete triple.
            return this.cards.length == 4 && this.jokerNum == 1;
        }

        @Override
        public int getPackDownValue() {
            // Jokers count at the full number value, e.g. two 7-valued cards plus a joker give 3
            // times that value.
            return this.value.getValueAtPackDown() * this.cards.length;
        }
    }


    class QueueCombination extends Combination {
        int startIndex, endIndex;

        public QueueCombination(ArrayList<SimpleCard> cards, int startIndex, int endIndex) {
            super(cards);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        public QueueCombination(SimpleCard[] cards, int startIndex, int endIndex) {
            super(cards);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public boolean hasAPlusJoker() {
            // A joker at either end extends the run past its real cards; an inner joker only fills
            // a gap.
            return this.cards[0].getColor() == Color.JOKER || this.cards[this.cards.length - 1].getColor() == Color.JOKER;
        }

        @Override
        public int getPackDownValue() {
            int retVal = 0;
            // Sums slot values over the covered range, jokers included; slots 0..2 (low ace, 2, 3)
            // give 1+2+3 = 6.
            for (int i = this.startIndex; i <= this.endIndex; i++) {
                retVal += values[i];
            }
            return retVal;
        }
    }

    public abstract class Combination {
        SimpleCard[] cards;
        /**
         * Count of cards whose color is JOKER, set once in the array constructor.
         */
        int jokerNum;

        public Combination(ArrayList<SimpleCard> cards) {
            this(cards.toArray(new SimpleCard[cards.size()]));
        }

        public SimpleCard[] getCards() {
            return this.cards;
        }

        public String toString() {
            return Arrays.toString(this.cards);
        }

        public Combination(SimpleCard[] cards) {
            this.cards = cards;
            this.jokerNum = 0;
            for (SimpleCard card: cards) {
                if (card.getColor() == Color.JOKER) {
                    this.jokerNum++;
                }
            }
        }

        public boolean contains(SimpleCard card) {
            boolean found = false;
            for (SimpleCard candidate: cards) {

                // Compares by reference, not by color and number.
                if (candidate == card) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        public int getOrderingValue() {
            int ordering;
            if (this.cards.length == 0) {
                ordering = 0;
            } else {
                float value = this.getPackDownValue();
                // Scales value by the share of real cards: 3 real out of 4 keeps 75%.
                float jokerRate = (float) (this.cards.length - jokerNum) / this.cards.length;
                value *= jokerRate;
                if ((this.hasAPlusJoker())) {
                    // Example: 4 same-value cards with one joker and pack-down 40 give 40*0.75 =
                    // 30, minus 25, minus 3 = 2.
                    value -= 25;
                }
                if (cards.length > 3) {
                    value -= 3;
                }
                // The cast truncates toward zero, so 20.67 becomes 20.
                ordering = (int)value;
            }
            return ordering;
        }

        public abstract int getPackDownValue();
        public abstract boolean hasAPlusJoker();
    }

    public static class CombinationComparer implements Comparator<Combination> {
        @Override
        public int compare(Combination combination, Combination other) {
            // Higher ordering values sort first.
            return other.getOrderingValue() - combination.getOrderingValue();
        }
    }
}
