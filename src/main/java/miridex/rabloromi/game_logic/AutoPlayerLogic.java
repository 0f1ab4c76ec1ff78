package miridex.rabloromi.game_logic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;
import miridex.rabloromi.game_items.CardsOnDesk;
import miridex.rabloromi.game_items.CombinationMaker;
import miridex.rabloromi.game_items.PackDownHelper;
import miridex.rabloromi.game_items.RegularCombination;
import miridex.rabloromi.game_items.SimpleCard;
import miridex.rabloromi.helper_classes.CardComparer;
import miridex.rabloromi.helper_classes.RegularCombinationChecker;

/**
 * Picks the computer player's next move from a fixed list of strategies. Each strategy only adds
 * movements when it finds a move, so the order of the calls in getMovementsForNextStep decides
 * which move wins. In every CardMovement a null previousCombination means the cards come from the
 * player's own hand.
 */
public abstract class AutoPlayerLogic {

    //gets movements for next step, this is the public method
    public static @NonNull
    ArrayList<CardMovement> getMovementsForNextStep(CardsOnDesk currentDesk,
                                                    ArrayList<Card> ownCards,
                                                    ArrayList<RegularCombination> currentCombinations){

        //create a new array list for the return value
        ArrayList<CardMovement> retList = new ArrayList<>();

        //if there is only one card and it's a joker, put it down
        doTheEvidentCardMovement(currentDesk, currentCombinations, ownCards, retList);
        // Every step below returns as soon as it has added something, so one call yields the
        // movements of exactly one strategy. Moving a step changes its priority, not just the
        // order of the code.
        if ( !retList.isEmpty() ) return retList;

        putDownAPossibleCombination(currentDesk, ownCards, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        //Check if any combination can put down a card
        putDownACardToACombination(ownCards, currentCombinations, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        //Can make another combination with a joker ?
        makeCombinationWithJokers(currentDesk, ownCards, currentCombinations, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        //Can get a joker ?
        takeAJoker(currentDesk, ownCards, currentCombinations, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        //Check if any breakable queue can put down a card
        breakAQueueToPutDownACard(currentDesk, ownCards, currentCombinations, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        //Steal cards and make combinations from them
        stealCardsAndMakeCombinations(currentDesk, ownCards, currentCombinations, retList);
        if ( !retList.isEmpty() ){
            return retList;
        }

        // An empty list means no strategy found a move for this hand and desk.
        return retList;
    }

    //If there is only one card and it's a joker, put it down
    private static void doTheEvidentCardMovement(CardsOnDesk currentDesk,
                                                 ArrayList<RegularCombination> currentCombinations,
                                                 ArrayList<Card> ownCards,
                                                 ArrayList<CardMovement> retList) {
        //If there is only one card and it's a joker, put it down
        if ( ownCards.size() == 1 && ownCards.get(0).getColor() == CardValues.Color.JOKER) {
            // This needs currentCombinations to hold at least one combination: the lone joker
            // always goes to the first combination in the list.
            retList.add(new CardMovement(new Card[]{ownCards.get(0)},
                    null, currentCombinations.get(0)));
        }
    }

    //Checks if there is a possible combination with the current ownCards
    //puts it down and adds it to the retList
    private static void putDownAPossibleCombination(CardsOnDesk currentDesk, ArrayList<Card> ownCards,
                                                    ArrayList<CardMovement> retList) {
        // getPossibleCardCombination removes the chosen cards from the list it is given. Here that
        // list is ownCards itself, so the caller's hand shrinks by these cards.
        CardCombination possibleCombination = getPossibleCardCombination(ownCards);
        if (possibleCombination != null) {
            retList.add(new CardMovement(
                    possibleCombination.getCards().toArray(new Card[possibleCombination.getCards().size()] ),
                    null,
                    currentDesk.getEmptyCombination()));
        }
    }

    //checks if we can put down a card to a given combination and adds it to the retList
    private static void putDownACardToACombination(ArrayList<Card> ownCards,
                                                   ArrayList<RegularCombination> currentCombinations,
                                                   ArrayList<CardMovement> retList) {

        //Check if any combination can put down a card
        PutDownCombination possibleCombination = getPossiblePutDownCombination(ownCards,
                        currentCombinations);
        if (possibleCombination != null) {
            retList.add(new CardMovement(possibleCombination.cardsToPutDown, null,
                    possibleCombination.combination));
        }
    }

    //tries to make a combination with the joker(s) taken from the combinations
    //on the desk, together with own cards and stealable cards.
    //If there is a combination, it goes into the retList
    private static void makeCombinationWithJokers(CardsOnDesk currentDesk, ArrayList<Card> ownCards,
                                                  ArrayList<RegularCombination> currentCombinations,
                                                  ArrayList<CardMovement> retList) {
        //Can make another combination with a joker ?
        /**
         *  cases:
         * 1. a joker + own cards
         * 2. a joker + 1 own card + 1 stolen card
         * 3. put down a joker and an own card to a combination
         * 4. a queue with 2 jokers + 2 own cards
         * 5. a combination with 2 jokers + 1 own card
         */
        //search for the joker(s), their combinations
        Card[] combinationJokers = new Card[2];
        // The two slots hold at most two jokers, each from a different combination.
        // jokersCombinations[i] is where combinationJokers[i] currently lies.
        RegularCombination[] jokersCombinations = new RegularCombination[2];
        // All movements made in this call share this one empty combination, so together they build
        // a single new group.
        RegularCombination goalCombination = currentDesk.getEmptyCombination();

        int jokerCounter = 0;

        // Only the first joker of each combination is taken (inner break). The labelled break
        // stops once two are found, which keeps jokerCounter inside the two-element arrays.
        combLoop : for (RegularCombination combination : currentCombinations) {
            if (combination.canTakeAJoker()) {
                for (Card card : combination.getCards()) {
                    if (card.getColor() == CardValues.Color.JOKER) {
                        combinationJokers[jokerCounter] = card;
                        jokersCombinations[jokerCounter] = combination;
                        jokerCounter+=1;
                        break;
                    }
                }
            }
            if (jokerCounter > 1) {
                break combLoop;
            }
        }

        //Using my cards and a joker to make a combination
        if (jokerCounter>0) {
            // Any combination from makeCardCombinationWithAJoker has three cards, the given joker
            // plus two more. That is why two slots are enough for the cards other than the joker.
            CardCombination jokerCombination = makeCardCombinationWithAJoker(ownCards, combinationJokers[0]);
            if (jokerCombination != null) {
                //put cards on the desk
                Card[] cardsToMake = new Card[2];
                for (Card card : jokerCombination.getCards()) {
                    if (card != combinationJokers[0]) {
                        if (cardsToMake[0] == null) cardsToMake[0] = card;
                        else cardsToMake[1] = card;
                    }
                }

                // The player's own cards are listed first, and the joker taken from the desk comes
                // after them into the same goal combination.
                retList.add(
                        new CardMovement(cardsToMake, null, goalCombination)
                );
                //Move joker, any of them will do
                retList.add(new CardMovement(
                        new Card[] {combinationJokers[0]},
                        jokersCombinations[0],
                        goalCombination
                ));

                return;
            }

            //Using another card from another combination
            JokerAndStealableCardCombination preparedCombination =
                    getPossibleCombinationWithJokerAndStealableCard(ownCards,
                            currentCombinations,
                            combinationJokers[0]);
            // Three movements build one group: the own card from the hand, the joker from its
            // combination, and the stealable card from its own combination.
            if (preparedCombination != null) {
                //move the OwnCard to the goal combination
                retList.add(new CardMovement(
                        new Card[] {preparedCombination.ownCard},
                        null,
                        goalCombination
                ));

                //move the joker card
                retList.add(new CardMovement(
                        new Card[] {preparedCombination.joker},
                        jokersCombinations[0],
                        goalCombination
                ));

                //move the stolen card
                retList.add(new CardMovement(
                        new Card[] {preparedCombination.combinationCard},
                        preparedCombination.combination,
                        goalCombination
                ));
                return;
            }

            // getPossiblePutDownCombinationWithStolenJoker always builds cardsToPutDown as {joker,
            // ownCard}. The indices 0 and 1 below rely on that order.
            PutDownCombination combinationWithStolenJoker =
                    getPossiblePutDownCombinationWithStolenJoker(ownCards,
                    combinationJokers[0], currentCombinations);

            if (combinationWithStolenJoker != null) {

                //move the stolen joker to the combination
                retList.add(new CardMovement(
                        new Card[] {combinationWithStolenJoker.cardsToPutDown[0]},
                        jokersCombinations[0],
                        combinationWithStolenJoker.combination
                ));

                //move own card to the combination
                retList.add(new CardMovement(
                        new Card[] {combinationWithStolenJoker.cardsToPutDown[1]},
                        null,
                        combinationWithStolenJoker.combination
                ));

                return;
            }
        }

        //Make queue with 2 joker
        if (jokerCounter > 1) {
            /* first check if there is a queue, with 2 jokers
                if not search for combinations with 2 jokers */
            CardCombination combination = makeCardQueueWithTwoJokers(ownCards,
                    combinationJokers[0], combinationJokers[1]);
            if (combination != null) {
                //make the queue on the goal combination
                Card[] ownCardsToMake = new Card[2];
                int counter = 0;
                // makeCardQueueWithTwoJokers returns the two jokers plus two hand cards. Only the
                // hand cards pass the contains test, so counter stops at 2.
                for (Card card : combination.getCards()) {
                    if (ownCards.contains(card)) {
                        ownCardsToMake[counter] = card;
                        counter += 1;
                    }
                }

                retList.add(new CardMovement(
                        ownCardsToMake,
                        null,
                        goalCombination
                ));

                retList.add(new CardMovement(
                        new Card[] {combinationJokers[0]},
                        jokersCombinations[0],
                        goalCombination
                ));

                retList.add(new CardMovement(
                        new Card[] {combinationJokers[1]},
                        jokersCombinations[1],
                        goalCombination
                ));



            } else {
                // makeCardCombinationWithTwoJokers always returns a combination: the two jokers
                // plus at most one hand card.
                combination = makeCardCombinationWithTwoJokers(ownCards, combinationJokers[0],
                        combinationJokers[1]);
                if (combination != null) {
                    Card ownCardToMove = null;
                    for (Card card : combination.getCards()) {
                        // The combination holds at most one card from the hand, so keeping the
                        // last match picks that card.
                        if (ownCards.contains(card)) ownCardToMove = card;
                    }

                    //move own card to the goal combination
                    retList.add(new CardMovement(
                            new Card[] {ownCardToMove},
                            null,
                            goalCombination
                    ));

                    //move the first joker
                    retList.add(new CardMovement(
                            new Card[] {combinationJokers[0]},
                            jokersCombinations[0],
                            goalCombination
                    ));

                    //move the second joker
                    retList.add(new CardMovement(
                            new Card[] {combinationJokers[1]},
                            jokersCombinations[1],
                            goalCombination
                    ));
                }
            }
        }
    }

    //check if any joker can be stolen in some way
    //if yes put the movement into the retList
    private static void takeAJoker(CardsOnDesk currentDesk, ArrayList<Card> ownCards,
                                   ArrayList<RegularCombination> currentCombinations,
                                   ArrayList<CardMovement> retList) {
        //Can get a joker ?
        /**
         * 1. try to replace a joker in a combination with an own card
         * 2. try to replace a joker in a combination with a stealable card
         *  of another combination
         * 3. try to break a queue and get joker from there
         */

        //make a copy of the current combination, to be able to remove items
        //from it
        ArrayList<RegularCombination> combinationCopy = (ArrayList<RegularCombination>) currentCombinations.clone();
        // The copy is changed while the original is iterated, which avoids a
        // ConcurrentModificationException. Each combination is left out of the copy while it is
        // checked, so canUseAJokerNow never plans to reuse the group the joker comes from.
        for (RegularCombination combination : currentCombinations) {

            combinationCopy.remove(combination);

            Card stolenCard = withWhichCardCanStealJoker(ownCards, combination);
            if (stolenCard != null) {
                Card commonJoker = null;
                //get joker Card
                for (Card card : combination.getCards())
                    if (card.getColor() == CardValues.Color.JOKER) commonJoker = card;

                //put the own card into the combination in place of the joker
                if (canUseAJokerNow(ownCards, combinationCopy, commonJoker)) {
                    // Only the replacing hand card is moved here. The freed joker stays where it
                    // is, and this call does not move it.
                    retList.add(new CardMovement(
                            new Card[]{stolenCard},
                            null,
                            combination
                    ));
                    return;
                }
            }

            // The combination is added back at the end of the copy, so the copy's order can drift
            // from currentCombinations. Order matters in
            // getPossibleCombinationWithJokerAndStealableCard.
            combinationCopy.add(combination);
        }

        /** try to steal a joker with a card of another combination */
        JokerStealCombination twoCardsStolenCombination =
                stealJokerFromACombinationWithACardFromOtherCombination(currentCombinations);

        if (twoCardsStolenCombination != null) {
            // Both combinations involved in the swap are left out of the copy for the check and
            // put back if the joker cannot be used.
            combinationCopy.remove(twoCardsStolenCombination.combinationWithJoker);
            combinationCopy.remove(twoCardsStolenCombination.combinationWithStealableCard);
            Card commonJoker = null;
            for (Card card : twoCardsStolenCombination.combinationWithJoker.getCards()) {
                if (card.getColor() == CardValues.Color.JOKER) commonJoker = card;
            }

            if (canUseAJokerNow(ownCards, combinationCopy, commonJoker)) {
                //move the stolen card into the combination with the joker
                retList.add(new CardMovement(
                        new Card[]{twoCardsStolenCombination.stolenCard},
                        twoCardsStolenCombination.combinationWithStealableCard,
                        twoCardsStolenCombination.combinationWithJoker
                ));
                return;
            }
            combinationCopy.add(twoCardsStolenCombination.combinationWithJoker);
            combinationCopy.add(twoCardsStolenCombination.combinationWithStealableCard);
        }

        //try to break up a queue to get a joker
        BreakableQueue stolenQueue = stealJokerFromAQueueByBreakingIt(currentCombinations);
        if (stolenQueue != null) {
            combinationCopy.remove(stolenQueue.combination);
            Card commonJoker = null;
            for (Card card : stolenQueue.combination.getCards()) {
                if (card.getColor() == CardValues.Color.JOKER)
                    commonJoker = card;
            }

            //move the cards before the joker out of the queue
            //to the empty combination
            if (canUseAJokerNow(ownCards, combinationCopy, commonJoker)) {
                // The cards before the joker move to a new combination, so the joker becomes the
                // first card of the rest of the queue.
                retList.add(new CardMovement(
                        stolenQueue.cardsToSteal,
                        stolenQueue.combination,
                        currentDesk.getEmptyCombination()
                ));
            }
        }
    }

    //checks if we can use the stolen joker now
    //by detecting three cases
    private static boolean canUseAJokerNow(ArrayList<Card> ownCards,
                                           ArrayList<RegularCombination> currentCombinations,
                                           Card commonJoker) {

        //first case: making a combination using our normal card
        //and the stealable joker
        if (makeCardCombinationWithAJoker(ownCards, commonJoker) != null) {

            return true;
        }

        //second case: making a combination using the joker, an own card
        //and a stealable card from another combination
        if (getPossibleCombinationWithJokerAndStealableCard(
                ownCards,
                currentCombinations,
                commonJoker
        ) != null) {

            return true;
        }

        //third case: put down the joker and an own card to a combination
        if (getPossiblePutDownCombinationWithStolenJoker(
                ownCards,
                commonJoker,
                currentCombinations
        ) != null) {

            return true;
        }

        return false;
    }

    /**
     * Looks for a long queue of a hand card's color that can be split so that the hand card fits.
     * Only the front part of the queue is moved here.
     */
    private static void breakAQueueToPutDownACard(CardsOnDesk currentDesk,
                                                  ArrayList<Card> ownCards,
                                                  ArrayList<RegularCombination> currentCombinations,
                                                  ArrayList<CardMovement> retList) {
        //Check if any breakable queue can put down a card
        BreakableQueue possibleQueue = getPossibleBreakableQueue(ownCards, currentCombinations);
        if (possibleQueue != null) {
            retList.add(new CardMovement(
                    possibleQueue.cardsToSteal,
                    possibleQueue.combination,
                    currentDesk.getEmptyCombination()
            ));
        }
    }

    /**
     * Case 1 needs two hand cards and one stolen card. Case 2 needs one hand card and two stolen
     * cards and is tried only when case 1 finds nothing.
     */
    private static void stealCardsAndMakeCombinations(CardsOnDesk currentDesk,
                                                      ArrayList<Card> ownCards,
                                                      ArrayList<RegularCombination> currentCombinations,
                                                      ArrayList<CardMovement> retList) {
        /**
         * get a combination, which builds up by stealing one or two cards
         * and using our own other cards. The cases are in hierarchy:
         * 1. two own cards and a stealable card from one combination
         * 2. own card and two stealable cards from the combinations
         */

        //Steal cards and make combinations from them
        RegularCombination goalCombination = currentDesk.getEmptyCombination();
        //case 1:
        TwoOwnCardsAndAStealableCardCombination twoOwnCardsAndAStealableCardCombination =
                getCombinationWithTwoOwnCards(ownCards, currentCombinations);

        if (twoOwnCardsAndAStealableCardCombination != null) {
            //move the own cards to the goal combination
            retList.add(new CardMovement(
                    new Card[]{twoOwnCardsAndAStealableCardCombination.firstOwnCard,
                            twoOwnCardsAndAStealableCardCombination.secondOwnCard},
                    null,
                    goalCombination
            ));

            //move the stolen card to the goal combination
            retList.add(new CardMovement(
                    new Card[]{twoOwnCardsAndAStealableCardCombination.stolenCard},
                    twoOwnCardsAndAStealableCardCombination.combination,
                    goalCombination
            ));

            return;
        }

        //case 2:
        OwnCardAndStealableCardsValueCombination ownCardAndStealableCardsValueCombination =
                makeACombinationFromStealableCardsAndOwnCard(ownCards, currentCombinations);

        if (ownCardAndStealableCardsValueCombination != null) {
            //move the OwnCard to the goal combination
            retList.add(new CardMovement(
                    new Card[]{ownCardAndStealableCardsValueCombination.ownCard},
                    null,
                    goalCombination
            ));

            //move the first stolen card from its combination
            retList.add(new CardMovement(
                    new Card[]{ownCardAndStealableCardsValueCombination.firstStolenCard},
                    ownCardAndStealableCardsValueCombination.firstCombination,
                    goalCombination
            ));

            //move the second stolen card from its combination
            retList.add(new CardMovement(
                    new Card[]{ownCardAndStealableCardsValueCombination.secondStolenCard},
                    ownCardAndStealableCardsValueCombination.secondCombination,
                    goalCombination
            ));
        }
    }

    //returns the possible combination with a given joker, an own card
    //and a stealable card of another combination, or null
    @Nullable
    private static JokerAndStealableCardCombination
    getPossibleCombinationWithJokerAndStealableCard(
            ArrayList<Card> ownCards,
            ArrayList<RegularCombination> currentCombinations,
            Card commonJoker) {

        //return value
        JokerAndStealableCardCombination retValue = null;
        //copy the ownCards and order it with highest values on the top
        ArrayList<Card> orderedOwnCards = (ArrayList<Card>) ownCards.clone();
        // The candidate group always starts with the joker. A hand card and then a stealable card
        // are added on top and removed again in reverse order, so each try begins from {joker}.
        ArrayList<Card> preparedCombination = new ArrayList<>();
        preparedCombination.add(commonJoker);

        // Sorted and then reversed, so the highest hand cards by CardComparer are tried first.
        Collections.sort(orderedOwnCards, new CardComparer());
        Collections.reverse(orderedOwnCards);

        outerLoop: for (Card ownCard : orderedOwnCards) {
            //just normal, nonJoker cards are considered
            if (ownCard.getColor() == CardValues.Color.JOKER) continue;

            preparedCombination.add(ownCard);

            for (RegularCombination combination : currentCombinations) {
                //stop at the combination which holds the joker
                if (combination.getCards().contains(commonJoker)) break;
                for (Card stealableCard : combination.getStealableCards()) {
                    //Jokers are special cards and must not considered
                    if (stealableCard.getColor() == CardValues.Color.JOKER) continue;
                    preparedCombination.add(stealableCard);
                    // A non-null type means joker + hand card + stolen card form a valid
                    // combination.
                    if (RegularCombinationChecker.getRegularCombinationType(preparedCombination)
                            != null) {

                        retValue = new JokerAndStealableCardCombination(
                                commonJoker, ownCard, stealableCard, combination
                        );
                        break outerLoop;
                    }
                    preparedCombination.remove(stealableCard);
                }
            }

            preparedCombination.remove(ownCard);
        }

        return retValue;
    }

    //returns a TwoOwnCardAndAStealableCardCombination
    @Nullable
    private static TwoOwnCardsAndAStealableCardCombination getCombinationWithTwoOwnCards(
            ArrayList<Card> ownCards,
            ArrayList<RegularCombination> currentCombinations) {

        TwoOwnCardsAndAStealableCardCombination preparedCombination = null;
        //first preferred: two own cards and a stealable card with the same value
        preparedCombination = getSameValueCombinationWithTwoOwnCards(ownCards, currentCombinations);
        if (preparedCombination != null) return preparedCombination;

        //second preferred: queue
        preparedCombination = getQueueCombinationWithTwoOwnCards(ownCards, currentCombinations);
        return preparedCombination;
    }

    //see method above
    @Nullable
    private static TwoOwnCardsAndAStealableCardCombination getSameValueCombinationWithTwoOwnCards(
            ArrayList<Card> ownCards,
            ArrayList<RegularCombination> currentCombinations) {
        //search for two own same value cards with different colors
        // and a stealable card with the same value and another color
        ArrayList<Card> preparedCombination = new ArrayList<>();
        ArrayList<CardValues.Color> preparedColors = new ArrayList<>();

        ArrayList<Card> preparedOwnCards = (ArrayList<Card>) ownCards.clone();
        // For every number except JOKER_FEKETE and JOKER_PIROS, the hand cards of that number are
        // collected, one per color. The first two are used. The stolen card needs a color that
        // none of the collected cards has. Example: two hand 7s of different colors plus a
        // stealable 7 of a third color.
        for (CardValues.CardNumber number : CardValues.CardNumber.values()) {
            if (number == CardValues.CardNumber.JOKER_FEKETE
                    || number == CardValues.CardNumber.JOKER_PIROS) continue;

            preparedCombination.clear();
            preparedColors.clear();

            for (Card ownCard : preparedOwnCards) {
                //find two same value cards
                if (ownCard.getNumber() == number && !preparedColors.contains(ownCard.getColor())) {
                    preparedCombination.add(ownCard);
                    preparedColors.add(ownCard.getColor());
                }
            }

            if (preparedCombination.size() >= 2) {
                //search for the value as a stealable card in other combinations, but different color, too.
                for (RegularCombination combination : currentCombinations) {
                    for (Card stealableCard : combination.getStealableCards()) {
                        if (stealableCard.getNumber() == number &&
                                !preparedColors.contains(stealableCard.getColor())) {
                            //if found a card make the combination
                            return new TwoOwnCardsAndAStealableCardCombination(
                                    preparedCombination.get(0),
                                    preparedCombination.get(1),
                                    stealableCard,
                                    combination
                            );
                        }
                    }
                }

                //reset the arrays
                preparedCombination.clear();
                preparedColors.clear();
            } else {
                //reset the arrays
                preparedCombination.clear();
                preparedColors.clear();
            }
        }

        return null;
    }

    //searches for a queue made of two own cards of the same color and
    //a stealable card of a combination with that color
    @Nullable
    private static TwoOwnCardsAndAStealableCardCombination getQueueCombinationWithTwoOwnCards(
            ArrayList<Card> ownCards,
            ArrayList<RegularCombination> currentCombinations
    ) {
        //loop by color
        for (CardValues.Color color : CardValues.Color.values()) {
            ArrayList<Card> cardsWithProperColor = new ArrayList<>();

            if (color == CardValues.Color.JOKER) continue;

            for (Card ownCard : ownCards) {
                if (ownCard.getColor() == color) {
                    cardsWithProperColor.add(ownCard);
                }
            }
            // A queue needs two hand cards of this color plus the stolen one.
            if (cardsWithProperColor.size() < 2) continue;
            //Order them for easier search
            Collections.sort(cardsWithProperColor, new CardComparer());

            //loop through the other combinations and if we find the same color we can try it
            for (RegularCombination combination : currentCombinations) {
                ArrayList<Card> combinationCards = combination.getCards();
                // Only groups of at least four cards whose first card has this color are used, so
                // three cards remain after one is taken.
                if (combinationCards.size() < 4 || combinationCards.get(0).getColor() != color) continue;

                //loop through the stealable Card and try it with two neighbouring
                //own cards, if they make a queue
                ArrayList<Card> preparedCombination = new ArrayList<>();
                for (Card stealableCard : combination.getStealableCards()) {
                    preparedCombination.add(stealableCard);

                    // Only cards next to each other in sorted order are paired. For sorted [3, 5,
                    // 6] the pairs tried are (3, 5) and (5, 6).
                    for (int index = 0; index < cardsWithProperColor.size() - 1; index+=1) {
                        Card ownCard1 = cardsWithProperColor.get(index);
                        Card ownCard2 = cardsWithProperColor.get(index + 1);
                        preparedCombination.add(ownCard1);
                        preparedCombination.add(ownCard2);
                        if (RegularCombinationChecker.getRegularCombinationType(preparedCombination)
                                == RegularCombination.CombinationType.QUEUE) {

                            return new TwoOwnCardsAndAStealableCardCombination(
                                    ownCard1, ownCard2, stealableCard, combination
                            );
                        }

                        preparedCombination.remove(ownCard1);
                        preparedCombination.remove(ownCard2);
                    }

                    preparedCombination.remove(stealableCard);

                }
            }
        }

        return null;
    }

    //returns a combination, where one of our non joker cards can be added to
    @Nullable
    private static PutDownCombination
        getPossiblePutDownCombination(ArrayList<Card> ownCards,
                                      ArrayList<RegularCombination> currentCombinations) {

        // The loop skips the jokers, and the highest cards are tried first.
        ArrayList<Card> sortedCards = (ArrayList<Card>) ownCards.clone();

        Collections.sort(sortedCards, new CardComparer());
        Collections.reverse(sortedCards);

        for (Card ownCard : sortedCards) {
            //Skip jokers
            if (ownCard.getColor() == CardValues.Color.JOKER) continue;

            for (RegularCombination combination : currentCombinations) {
                //set the prepared combination: contains the actual combination
                //and the own card
                ArrayList<Card> preparedCombination =
                        (ArrayList<Card>) combination.getCards().clone();
                preparedCombination.add(ownCard);

                if (RegularCombinationChecker.getRegularCombinationType(preparedCombination)
                        != null) {

                    // The first hit wins: the highest hand card, then the first combination in
                    // list order that accepts it.
                    return new PutDownCombination(combination, new Card[]{ownCard});
                }
            }
        }

        return null;
    }

    //returns with which card someone could replace the joker
    //of a combination, or null if there is no joker or no such card
    @Nullable
    private static Card withWhichCardCanStealJoker(
            ArrayList<Card> ownCards, RegularCombination combination) {

        Card retValue = null;
        // Only the first joker is taken out of a clone. The first non-joker card in list order
        // that completes the group without it is returned.
        ArrayList<Card> combinationClone = (ArrayList<Card>) combination.getCards().clone();
        Card commonJoker = null;
        for (Card card : combinationClone) {
            if (card.getColor() == CardValues.Color.JOKER) {
                commonJoker = card;
                break;
            }
        }
        //joker found
        if (commonJoker != null) {
            //remove currently the joker
            combinationClone.remove(commonJoker);
            //search for the first card
            for (Card ownCard : ownCards) {
                if (ownCard.getColor() == CardValues.Color.JOKER) continue;

                combinationClone.add(ownCard);
                if (RegularCombinationChecker.getRegularCombinationType(combinationClone)
                        != null) {

                    //return the card
                    retValue = ownCard;
                    break;
                }
                combinationClone.remove(ownCard);
            }
        }
        return retValue;
    }

    //tries to replace the joker of a combination with a stealable
    //card of another combination. Returns null if it is not possible
    @Nullable
    private static JokerStealCombination stealJokerFromACombinationWithACardFromOtherCombination(
            ArrayList<RegularCombination> currentCombinations) {

        //loop through the stealable cards of the given combination
        for (RegularCombination combination : currentCombinations) {
            ArrayList<Card> stealableCards = combination.getStealableCards();
            for (RegularCombination otherCombination : currentCombinations) {
                //it must not be the same combination
                if (combination == otherCombination) continue;
                //now as helper function check if it is possible
                Card stealedCardFromOtherCombination =
                        withWhichCardCanStealJoker(stealableCards, otherCombination);
                if (stealedCardFromOtherCombination != null) {
                    //return value can be calculated
                    return new JokerStealCombination(
                            otherCombination, combination, stealedCardFromOtherCombination);
                }
            }
        }
        return null;
    }

    //searching for a queue with enough card (more than six) to be able to break down it
    @Nullable
    private static BreakableQueue stealJokerFromAQueueByBreakingIt(
            ArrayList<RegularCombination> currentCombinations
    ) {
        //loop the queues
        final int MIN_BEFORE_JOKER = 3;
        final int MIN_AFTER_JOKER = 3;
        for (RegularCombination combination : currentCombinations) {
            ArrayList<Card> combinationCards = combination.getCards();
            if (combination.getCombinationType() == RegularCombination.CombinationType.QUEUE
                    && combinationCards.size() > MIN_AFTER_JOKER + MIN_BEFORE_JOKER) {
                //search for the common joker
                for (int index = MIN_BEFORE_JOKER; index < combinationCards.size() - MIN_AFTER_JOKER;
                     index+=1) {

                    if (combinationCards.get(index).getColor() == CardValues.Color.JOKER) {
                        //we found the joker at this location and we must put the cards
                        //into an array
                        Card[] preQueue = new Card[index];
                        for (int i = 0; i < index; i+=1) {
                            preQueue[i] = combinationCards.get(i);
                        }

                        // The first joker in the allowed range is used. The cards in front of it
                        // become the part that is moved out.
                        return new BreakableQueue(combination, preQueue);
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    private static OwnCardAndStealableCardsValueCombination
        makeACombinationFromStealableCardsAndOwnCard(
                ArrayList<Card> myCards, ArrayList<RegularCombination> currentCombinations) {

        OwnCardAndStealableCardsValueCombination retValue = null;
        //loop on the own cards and search for two stealable cards which
        //make a combination with it
        for (Card myCard : myCards) {
            //exclude jokers
            if (myCard.getColor() == CardValues.Color.JOKER) continue;

            retValue = getStealableSameValueCardFromCombinations(currentCombinations, myCard);
            // For each hand card a same-value group is tried before a queue. The first hand card
            // in hand order that gets either wins.
            if (retValue != null) break;

            retValue = getStealableQueueFromCombinations(currentCombinations, myCard);
            if (retValue != null) break;
        }

        return retValue;
    }

    private static OwnCardAndStealableCardsValueCombination getStealableQueueFromCombinations(
            ArrayList<RegularCombination> currentCombinations, Card myCard) {
        for (RegularCombination combination : currentCombinations) {
            ArrayList<Card> combinationCards = combination.getCards();
            // Only queues longer than four cards qualify. The color is read from the first or
            // second card, because the first may be a joker.
            if (combination.getCombinationType() == RegularCombination.CombinationType.QUEUE
                    && combinationCards.size() > 4 &&
                    (combinationCards.get(0).getColor() == myCard.getColor() ||
                    combinationCards.get(1).getColor() == myCard.getColor()) ) {

                //check if the own card matches the third card from either end
                if (combinationCards.get(2).getNumber() == myCard.getNumber()) {
                    return new OwnCardAndStealableCardsValueCombination(
                            myCard,
                            combinationCards.get(0),
                            combinationCards.get(1),
                            combination,
                            combination
                    );
                } else if (combinationCards.get(combinationCards.size() - 3).getNumber() == myCard.getNumber()) {
                    return new OwnCardAndStealableCardsValueCombination(
                            myCard,
                            combinationCards.get(combinationCards.size() - 1),
                            combinationCards.get(combinationCards.size() - 2),
                            combination,
                            combination
                    );
                }

            }
        }
        return null;
    }

    private static OwnCardAndStealableCardsValueCombination
    getStealableSameValueCardFromCombinations(
            ArrayList<RegularCombination> currentCombinations, Card myCard) {
        // The hand card's color is blocked from the start, so all three cards end up with
        // different colors.
        ArrayList<CardValues.Color> processedColors = new ArrayList<>();
        processedColors.add(myCard.getColor());

        Card firstSamevalueCard = null;
        RegularCombination firstCombination = null;

        for (RegularCombination combination : currentCombinations) {
            for (Card stealableCard : combination.getStealableCards()) {
                if (stealableCard.getNumber() == myCard.getNumber()
                        && !processedColors.contains(stealableCard.getColor())) {

                    // The second card must come from a later combination, because the first match
                    // in a combination breaks out to the next one. Example: a hand 9 plus
                    // stealable 9s of two other colors in two different groups.
                    if (firstCombination != null) {
                        //we found a stealable card make the combination
                        return new OwnCardAndStealableCardsValueCombination(
                                myCard,
                                firstSamevalueCard,
                                stealableCard,
                                firstCombination,
                                combination
                        );
                    } else {
                        //first card found, the second one is searched in another combination
                        firstCombination = combination;
                        firstSamevalueCard = stealableCard;
                        processedColors.add(stealableCard.getColor());
                        break;
                    }

                }
            }
        }

        return null;
    }

    @Nullable
    private static BreakableQueue getPossibleBreakableQueue(ArrayList<Card> myCards,
                                                            ArrayList<RegularCombination> currentCombinations) {
        // Same thresholds as stealJokerFromAQueueByBreakingIt: the break index runs from 3 to size
        // - 4.
        final int QUEUE_MIN_BEFORE_BREAK_POINT = 3;
        final int QUEUE_MIN_AFTER_BREAK_POINT = 3;

        // Caches the hand cards of each color, so the hand is scanned only once per queue color.
        HashMap<CardValues.Color, ArrayList<Card>> myCardsByColor = new HashMap<>();

        for (RegularCombination combination : currentCombinations) {
            ArrayList<Card> combinationCards = combination.getCards();
            if (combination.getCombinationType() != RegularCombination.CombinationType.QUEUE
                || combinationCards.size() <= QUEUE_MIN_BEFORE_BREAK_POINT + QUEUE_MIN_AFTER_BREAK_POINT) {
                continue;
            }
            CardValues.Color color;
            //get the color of the queue: the color of the first card,
            //or of the second one if the first is a joker
            if (combinationCards.get(0).getColor() == CardValues.Color.JOKER) {
                color = combinationCards.get(1).getColor();
            } else {
                color = combinationCards.get(0).getColor();
            }

            ArrayList<Card> cardsWithTheSameColor;
            // The color is still JOKER only when the first two cards are both jokers. Such a queue
            // is skipped.
            if (color != CardValues.Color.JOKER) {
                if (myCardsByColor.containsKey(color)) {
                    cardsWithTheSameColor = myCardsByColor.get(color);
                } else {
                    cardsWithTheSameColor = new ArrayList<>();
                    for (Card myCard : myCards) {
                        if (myCard.getColor() == color) {
                            cardsWithTheSameColor.add(myCard);
                        }
                    }
                    myCardsByColor.put(color, cardsWithTheSameColor);
                }

            } else {
                continue;
            }

            if (cardsWithTheSameColor.isEmpty()) continue;

            for (
                    int index = QUEUE_MIN_BEFORE_BREAK_POINT;
                    index < combinationCards.size() - QUEUE_MIN_AFTER_BREAK_POINT;
                    index++){
                for (Card myCard : cardsWithTheSameColor) {
                    // The hand card repeats the number at the break point, so it can extend the
                    // cards in front of that point. Example: queue 2..8 and a hand 5: 2,3,4 move
                    // out and can take the 5, and 5..8 stays.
                    if (myCard.getNumber() == combinationCards.get(index).getNumber()) {//found!!!
                        Card[] cardsToMove = new Card[index];
                        for (int counter = 0; counter < index; counter++) {
                            cardsToMove[counter] = combinationCards.get(counter);
                        }
                        return new BreakableQueue(combination, cardsToMove);
                    }
                }
            }
        }

        return null;
    }

    //returns the more valuable of a queue and a same value combination
    //made with the given joker
    @Nullable
    private static CardCombination makeCardCombinationWithAJoker(
            ArrayList<Card> cards, Card commonJoker) {

        // With exactly two hand cards, one of them a joker, both are returned with the given joker
        // without checking the group.
        if (cards.size() == 2 &&
                (cards.get(0).getColor() == CardValues.Color.JOKER
                        || cards.get(1).getColor() == CardValues.Color.JOKER) ) {

            ArrayList<Card> temp = new ArrayList<>();
            temp.addAll(cards);
            temp.add(commonJoker);
            return new CardCombination(temp);
        }

        CardCombination queueCard = makeCardQueueWithOneJoker(cards, commonJoker);
        CardCombination sameValueCard = makeSameValueCombinationWithOneJoker(cards, commonJoker);

        if (queueCard == null) {
            if (sameValueCard == null) {
                return null;
            } else {
                return sameValueCard;
            }
        } else {
            if (sameValueCard == null) {
                return queueCard;
            }

            int queueCardValue = RegularCombinationChecker.getValueOfCardList(queueCard.getCards());
            int sameValue = RegularCombinationChecker.getValueOfCardList(sameValueCard.getCards());
            // On a tie in value the queue is chosen.
            if (queueCardValue >= sameValue) {
                return queueCard;
            }
            return sameValueCard;
        }
    }

    @Nullable
    private static CardCombination makeSameValueCombinationWithOneJoker(
            ArrayList<Card> cards, Card commonJoker
    ) {
        ArrayList<Card> retList = new ArrayList<>();
        CardValues.CardNumber currentNumber;
        ArrayList<CardValues.Color> processedColors = new ArrayList<>();
        // Walks the CardNumber constants from position 13 down to 0, so higher positions are tried
        // first. This needs at least 14 constants.
        for (int index = 13; index >= 0; index--) {
            currentNumber = CardValues.CardNumber.values()[index];
            if (currentNumber == CardValues.CardNumber.JOKER_FEKETE
                    || currentNumber == CardValues.CardNumber.JOKER_PIROS) continue;


            retList.clear();
            processedColors.clear();

            retList.add(commonJoker);

            for (Card ownCard: cards) {
                // The size check caps the group at the joker plus two hand cards of different
                // colors.
                if ( retList.size() < 3
                        && ownCard.getColor() != CardValues.Color.JOKER
                        && ownCard.getNumber() == currentNumber
                        && !processedColors.contains(ownCard.getColor())) {

                    processedColors.add(ownCard.getColor());
                    retList.add(ownCard);
                }

            }

            if (retList.size() == 3) {
                return new CardCombination(retList);
            }

        }

        return null;
    }

    @Nullable
    private static CardCombination makeCardQueueWithOneJoker(
            ArrayList<Card> cards, Card commonJoker
    ) {
        ArrayList<Card> retList = new ArrayList<>();
        retList.add(commonJoker);

        ArrayList<Card> cardsByColor = new ArrayList<>();
        ArrayList<CardValues.CardNumber> currentPossibleCards = new ArrayList<>();

        for (CardValues.Color color : CardValues.Color.values()) {
            if (color == CardValues.Color.JOKER) continue;

            cardsByColor.clear();
            currentPossibleCards.clear();


            for (Card card : cards) {
                // Only one card per number is kept for each color, so a duplicate card cannot form
                // a pair with itself.
                if (card.getColor() == color
                        && !currentPossibleCards.contains(card.getNumber())) {

                    cardsByColor.add(card);
                    currentPossibleCards.add(card.getNumber());
                }
            }

            if (cardsByColor.size() < 2) continue;

            Collections.sort(cardsByColor, new CardComparer());

            //an ace can also stand at the beginning of the queue
            if (cardsByColor.get(cardsByColor.size() - 1).getNumber()
                    == CardValues.CardNumber.ASZ) {

                // A highest ace is also copied to the front, so it can pair with the lowest card
                // as well. The same object then stands at both ends.
                cardsByColor.add(0, cardsByColor.get(cardsByColor.size() - 1));
            }

            //try the neighbouring pairs, starting from the highest
            for (int index = cardsByColor.size() - 1; index > 0; index--) {
                Card card1 = cardsByColor.get(index);
                Card card2 = cardsByColor.get(index - 1);

                retList.add(card1);
                retList.add(card2);

                if (CardValues.getOrderedCards(retList) != null) {
                    return new CardCombination(retList);
                }

                // remove drops the first equal element, so the jokers at the front stay and the
                // next pair starts from the jokers alone.
                retList.remove(card1);
                retList.remove(card2);
            }



        }

        return null;
    }

    @Nullable
    private static CardCombination makeCardQueueWithTwoJokers(ArrayList<Card> cards,
            Card commonJoker1, Card commonJoker2) {
        ArrayList<Card> retList = new ArrayList<>();
        retList.add(commonJoker1);
        retList.add(commonJoker2);

        for (CardValues.Color color : CardValues.Color.values()) {
            if (color == CardValues.Color.JOKER) continue;

            // Unlike the one-joker version, cards with the same number are not removed here.
            ArrayList<Card> cardsByColor = new ArrayList<>();
            for (Card card : cards) {
                if (card.getColor() == color) {
                    cardsByColor.add(card);
                }
            }

            if (cardsByColor.size() < 2) continue;

            Collections.sort(cardsByColor, new CardComparer());

            //an ace can also stand at the beginning of the queue
            if (cardsByColor.get(cardsByColor.size() - 1).getNumber()
                    == CardValues.CardNumber.ASZ) {

                cardsByColor.add(0, cardsByColor.get(cardsByColor.size() - 1));
            }

            //try the neighbouring pairs, starting from the highest
            for (int index = cardsByColor.size() - 1; index > 0; index--) {
                Card card1 = cardsByColor.get(index);
                Card card2 = cardsByColor.get(index - 1);

                retList.add(card1);
                retList.add(card2);

                if (CardValues.getOrderedCards(retList) != null) {
                    return new CardCombination(retList);
                }

                retList.remove(card1);
                retList.remove(card2);
            }

        }

        return null;
    }

    private static CardCombination makeCardCombinationWithTwoJokers(
            ArrayList<Card> cards, Card commonJoker1, Card commonJoker2) {
        ArrayList<Card> retList = new ArrayList<>();
        retList.add(commonJoker1);
        retList.add(commonJoker2);

        ArrayList<Card> cardsClone = (ArrayList<Card>) cards.clone();
        Collections.sort(cardsClone, new CardComparer());
        Collections.reverse(cardsClone);

        for (Card card : cardsClone) {
            // Jokers in the hand are skipped unless the hand is a single card. The highest other
            // card joins the two jokers. If nothing qualifies, the result holds only the jokers.
            if (card.getColor() == CardValues.Color.JOKER && cards.size() != 1) continue;

            retList.add(card);

            break;
        }

        return new CardCombination(retList);
    }

    @Nullable
    private static PutDownCombination getPossiblePutDownCombinationWithStolenJoker(
            ArrayList<Card> ownCards, Card commonJoker,
            ArrayList<RegularCombination> currentCombinations) {

        ArrayList<Card> sortedCards = (ArrayList<Card>) ownCards.clone();

        Collections.sort(sortedCards, new CardComparer());
        Collections.reverse(sortedCards);
        PutDownCombination retValue = null;

        ArrayList<Card> preparedCombination = new ArrayList<>();
        outerLoop : for (Card ownCard : sortedCards) {
            // skip the jokers. they cannot be in this normal combinations
            if (ownCard.getColor() == CardValues.Color.JOKER) continue;

            //loop the combinations (the first hit)
            for (RegularCombination combination : currentCombinations) {
                // the joker's own combination cannot take it again
                if (combination.getCards().contains(commonJoker)) continue;
                //start from the joker and the own card for each combination
                preparedCombination.clear();
                // The whole extended group is checked: joker, hand card, then every card of the
                // combination.
                preparedCombination.add(commonJoker);
                preparedCombination.add(ownCard);
                preparedCombination.addAll(combination.getCards());

                if (RegularCombinationChecker.getRegularCombinationType(preparedCombination)
                        != null) {

                    // cardsToPutDown is always {joker, ownCard}, an order that
                    // makeCombinationWithJokers relies on.
                    retValue = new PutDownCombination(
                            combination,
                            new Card[] {commonJoker, ownCard});
                    break outerLoop;
                }
            }
        }

        return retValue;
    }

    /**
     * returns the combinations to pack down with,
     * or null if there are none
     **/
    @Nullable
    public static ArrayList<CardCombination>
            getPackDownCombinations(ArrayList<Card> cards, int pointDifferenceToPackDown) {
        ArrayList<CardCombination> retValue = null;

        // Returns null when the helper finds no way to pack down.
        PackDownHelper helper = new PackDownHelper(cards, pointDifferenceToPackDown);
        ArrayList<CombinationMaker.Combination> combinations = helper.getPackDownCombination();
        if (combinations == null) {
            return retValue;
        }
        retValue = new ArrayList<>();

        // Works on a clone because makeCardCombination removes used cards. The caller's list stays
        // whole, but within this loop a card used by one combination cannot be matched again by a
        // later one.
        ArrayList<Card> tempCardList = (ArrayList<Card>) cards.clone();
        for (CombinationMaker.Combination combination : combinations) {
            retValue.add(makeCardCombination(tempCardList, combination));
        }

        return retValue;
    }

    @Nullable
    private static CardCombination getPossibleCardCombination(ArrayList<Card> currentCards) {
        CombinationMaker maker = new CombinationMaker(currentCards);
        // Returns null when no combination can be made.
        CombinationMaker.Combination combination = maker.getWorthiestCombination();
        if (combination == null) return null;
        return makeCardCombination(currentCards, combination);
    }

    /**
     * Maps the helper's SimpleCards onto real Card objects from currentCards, then removes those
     * cards from currentCards.
     */
    private static CardCombination makeCardCombination
            (ArrayList<Card>currentCards, CombinationMaker.Combination combination){

        CardCombination retValue = new CardCombination();

        // Jokers are handed out in hand order. Each joker slot takes the next joker, so the hand
        // needs at least as many jokers as the combination has joker slots.
        ArrayList<Card> commonJokers = new ArrayList<>();
        for (Card ownCard : currentCards) {
            if (ownCard.getColor() == CardValues.Color.JOKER) {
                commonJokers.add(ownCard);
            }
        }

        int usedJokers = 0;
        for (SimpleCard simpleCard : combination.getCards()) {
            if (simpleCard.getColor() == CardValues.Color.JOKER) {
                retValue.addCard(commonJokers.get(usedJokers));
                usedJokers+=1;
            } else {
                // A non-joker slot takes the first hand card with the same color and number.
                for (Card ownCard : currentCards) {
                    if (ownCard.getColor() == simpleCard.getColor()
                            && ownCard.getNumber() == simpleCard.getNumber()) {
                        retValue.addCard(ownCard);
                        break;
                    }
                }
            }
        }

        for (Card cardInCombination : retValue.getCards()) {
            currentCards.remove(cardInCombination);
        }

        return retValue;
    }



    /**
     * One step of a move: cards go from previousCombination (null means from the hand) to
     * nextCombination.
     */
    public static class CardMovement{
        public final Card[] cards;
        public final RegularCombination previousCombination;
        public final RegularCombination nextCombination;
        public CardMovement(Card[] cards,
                            RegularCombination previousCombination, RegularCombination nextCombination){
            this.cards = cards;
            this.previousCombination = previousCombination;
            this.nextCombination = nextCombination;
        }
    }

    //a group of cards with a value
    public static class CardCombination {
        ArrayList<Card> cards;

        public CardCombination(ArrayList<Card> cards) {
            this.cards = cards;
        }

        public CardCombination() {
            this.cards = new ArrayList<>();
        }

        public void addCard(Card card) {
            this.cards.add(card);
        }

        public ArrayList<Card> getCards() {
            return cards;
        }

        public int getValue() {
            return RegularCombinationChecker.getValueOfCardList(cards);
        }
    }

    /**
     * A desk combination plus the cards to add to it, in the order they are moved.
     */
    public static class PutDownCombination {
        public final RegularCombination combination;
        public final Card[] cardsToPutDown;

        public PutDownCombination(RegularCombination combination, Card[] cardsToPutDown) {
            this.combination = combination;
            this.cardsToPutDown = cardsToPutDown;
        }
    }

    public static class JokerAndStealableCardCombination {
        public final Card joker;
        public final Card ownCard;
        public final Card combinationCard;
        public final RegularCombination combination;

        public JokerAndStealableCardCombination(
                Card joker, Card ownCard, Card combinationCard, RegularCombination combination) {
            this.joker = joker;
            this.ownCard = ownCard;
            this.combinationCard = combinationCard;
            this.combination = combination;
        }
    }

    public static class TwoOwnCardsAndAStealableCardCombination {
        public final Card firstOwnCard;
        public final Card secondOwnCard;
        public final Card stolenCard;
        public final RegularCombination combination;

        public TwoOwnCardsAndAStealableCardCombination(
                Card firstOwnCard,
                Card secondOwnCard,
                Card stolenCard,
                RegularCombination combination
        ) {
            this.firstOwnCard = firstOwnCard;
            this.secondOwnCard = secondOwnCard;
            this.stolenCard = stolenCard;
            this.combination = combination;
        }
    }

    public static class OwnCardAndStealableCardsValueCombination {
        public final RegularCombination firstCombination;
        public final RegularCombination secondCombination;
        public final Card ownCard;
        public final Card firstStolenCard;
        public final Card secondStolenCard;

        public OwnCardAndStealableCardsValueCombination(
                Card ownCard,
                Card firstStolenCard,
                Card secondStolenCard,
                RegularCombination firstCombination,
                RegularCombination secondCombination
                ) {
            this.firstCombination = firstCombination;
            this.secondCombination = secondCombination;
            this.ownCard = ownCard;
            this.firstStolenCard = firstStolenCard;
            this.secondStolenCard = secondStolenCard;
        }
    }

    /**
     * cardsToSteal are the front cards of the queue, from index 0 up to the break point.
     */
    public static class BreakableQueue{
        public final RegularCombination combination;
        public final Card[] cardsToSteal;
        public BreakableQueue(RegularCombination combination, Card[] cardsToSteal) {
            this.combination = combination;
            this.cardsToSteal = cardsToSteal;
        }
    }

    /**
     * The constructor takes the two combinations before the card, which is a different order from
     * the fields.
     */
    public static class JokerStealCombination {
        public final Card stolenCard;
        public final RegularCombination combinationWithJoker;
        public final RegularCombination combinationWithStealableCard;

        public JokerStealCombination(
                RegularCombination combinationWithJoker,
                RegularCombination combinationWithStealableCard,
                Card stolenCard) {
            this.stolenCard = stolenCard;
            this.combinationWithJoker = combinationWithJoker;
            this.combinationWithStealableCard = combinationWithStealableCard;
        }
    }
}
