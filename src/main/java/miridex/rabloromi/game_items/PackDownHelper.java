/*
 * Searches a hand for a set of combinations whose pack-down values together reach neededPoints,
 * returning null when none is found. The private recursive search builds every value and color-run
 * combination from the remaining cards, sorts them, and tries each one in depth-first order. After
 * a set is found, the public method also rejects it when the total of its ordering values is too
 * low for the hand size.
 */
package miridex.rabloromi.game_items;

import java.util.ArrayList;
import java.util.Collections;

public class PackDownHelper extends CombinationMaker {
    /*
     * Instance
     * */
    int neededPoints;

    /*
     * Constructors
     * */
    public PackDownHelper(ArrayList<Card> cards, int neededPoints) {
        super(cards);
        this.neededPoints = neededPoints;
    }

    public PackDownHelper(ArrayList<SimpleCard> cards, boolean test, int neededPoints) {
        super(cards, test);
        this.neededPoints = neededPoints;
    }

    /*
     * Pack down specific methods
     * */
    public ArrayList<Combination> getPackDownCombination() {
        ArrayList<Combination> firstList = new ArrayList<>();
        ArrayList<Combination> packDown = getPackDownCombination(firstList, cards);

        if (packDown == null) {
            packDown = null;
        } else {
            // check if the combination is not to short for this phase (dividing the needed
            // points by some number can be adjusted)
            int points = 0;
            for (Combination currCombination : packDown) {
                points += currCombination.getOrderingValue();
            }

            int validPointsNum;
            // Minimum ordering total depends on hand size: under 16 cards it is half of
            // neededPoints, 16 to 19 cards a third, and 20 or more has no minimum. For example,
            // neededPoints 51 with 14 cards requires 25.
            if (cards.size() < 16) {
                validPointsNum = neededPoints / 2;
            } else if (cards.size() < 20) {
                validPointsNum = neededPoints / 3;
            } else {
                validPointsNum = Integer.MIN_VALUE;
            }

            if (points < validPointsNum) {
                packDown = null;
            }
        }

        return packDown;
    }

    private ArrayList<Combination> getPackDownCombination(ArrayList<Combination> previousCandidates,
                                                                 ArrayList<SimpleCard> currentCards) {
        ArrayList<Combination> combinations = new ArrayList<>();
        ArrayList<Combination> candidates;

        // Joker is skipped as a run color; value combinations are built for every entry in
        // numbers.
        for (CardValues.CardNumber number : numbers) {
            makeValueCombinations(number, combinations, currentCards);
        }

        for (CardValues.Color color : CardValues.Color.values()) {
            if (color != CardValues.Color.JOKER) {
                makeQueueCombinations(color, combinations, currentCards);
            }
        }

        // sort so you only need to add the first one
        Collections.sort(combinations, new CombinationComparer());

        // The first candidate whose addition reaches neededPoints is returned. Otherwise the
        // search recurses with that candidate's cards removed, and the first full set found
        // anywhere below wins.
        for (Combination currCombination : combinations) {
            // A copy is made so sibling branches do not share one growing list.
            candidates = (ArrayList<Combination>) previousCandidates.clone();
            candidates.add(currCombination);

            /*
             * Check if it is possible to pack down now
             * */
            if (canPackDown(previousCandidates, currCombination)) {
                return candidates;
            }

            /*
             * Search further in for possibilities
             * */
            ArrayList<SimpleCard> newCards = new ArrayList<>();
            for (SimpleCard card : currentCards) {
                if (! currCombination.contains(card)) {
                    newCards.add(card);
                }
            }

            ArrayList<Combination> packDown = getPackDownCombination(candidates, newCards);
            if (packDown != null) {
                return packDown;
            }
        }

        return null;
    }

    private boolean canPackDown(ArrayList<Combination> before, Combination newCombo) {
        // Sums the new combination's pack-down value with every earlier one; it reaches the target
        // when the sum is greater than or equal to neededPoints.
        int value = newCombo.getPackDownValue();

        for (Combination currCombination : before) {
            value += currCombination.getPackDownValue();
        }

        return value >= neededPoints;
    }
}
