/*
 * Maps cards to their drawable resources and point values, and decides whether a set of cards can
 * form a run, with jokers placed into the gaps. The declaration order of CardNumber doubles as the
 * rank sequence: isBefore, isAfter, makeList and isRegularList all compare ordinals, and jokers
 * match any rank through isSameValueAs. getOrderedCards drives the run logic. It rejects repeated
 * ranks, sets the jokers aside and sorts the rest with CardComparer. It then fills the gaps with
 * makeList and accepts the result only if isRegularList agrees, trying an ace-low arrangement as a
 * fallback.
 */
package miridex.rabloromi.game_items;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import miridex.rabloromi.R;
import miridex.rabloromi.helper_classes.CardComparer;
import miridex.rabloromi.helper_classes.RegularCombinationChecker;

/**
 * Declared abstract and holding only static helpers and nested enums, so it is used without
 * creating an instance.
 */
public abstract class CardValues {
    /**
     * Jokers are resolved by number alone, before the colour switch, so their colour plays no
     * part. Any colour and number pair with no case here, such as JOKER colour with a plain
     * number, leaves the result at 0.
     */
    public static int getMyDrawableRes(Card card) {
        int result = 0;

        if (card.getNumber() == CardNumber.JOKER_FEKETE) {
            result = R.drawable.joker1;
        }
        else if (card.getNumber() == CardNumber.JOKER_PIROS) {
            result = R.drawable.joker2;
        }
        else {
            switch (card.getColor()) {
                case PIKK:
                    switch (card.getNumber()) {
                        case KETTES:
                            result = R.drawable.pikk_2;
                            break;
                        case HARMAS:
                            result = R.drawable.pikk_3;
                            break;
                        case NEGYES:
                            result = R.drawable.pikk_4;
                            break;
                        case OTOS:
                            result = R.drawable.pikk_5;
                            break;
                        case HATOS:
                            result = R.drawable.pikk_6;
                            break;
                        case HETES:
                            result = R.drawable.pikk_7;
                            break;
                        case NYOLCAS:
                            result = R.drawable.pikk_8;
                            break;
                        case KILENCES:
                            result = R.drawable.pikk_9;
                            break;
                        case TIZES:
                            result = R.drawable.pikk_10;
                            break;
                        case JUNO:
                            result = R.drawable.pikk_j;
                            break;
                        case DAMA:
                            result = R.drawable.pikk_dama;
                            break;
                        case KIRALY:
                            result = R.drawable.pikk_kiraly;
                            break;
                        case ASZ:
                            result = R.drawable.pikk_asz;
                            break;
                    }
                    break;
                case TREFF:
                    switch (card.getNumber()) {
                        case KETTES:
                            result = R.drawable.treff_2;
                            break;
                        case HARMAS:
                            result = R.drawable.treff_3;
                            break;
                        case NEGYES:
                            result = R.drawable.treff_4;
                            break;
                        case OTOS:
                            result = R.drawable.treff_5;
                            break;
                        case HATOS:
                            result = R.drawable.treff_6;
                            break;
                        case HETES:
                            result = R.drawable.treff_7;
                            break;
                        case NYOLCAS:
                            result = R.drawable.treff_8;
                            break;
                        case KILENCES:
                            result = R.drawable.treff_9;
                            break;
                        case TIZES:
                            result = R.drawable.treff_10;
                            break;
                        case JUNO:
                            result = R.drawable.treff_j;
                            break;
                        case DAMA:
                            result = R.drawable.treff_dama;
                            break;
                        case KIRALY:
                            result = R.drawable.treff_kiraly;
                            break;
                        case ASZ:
                            result = R.drawable.treff_asz;
                            break;
                    }
                    break;
                case KARO:
                    switch (card.getNumber()) {
                        case KETTES:
                            result = R.drawable.karo_2;
                            break;
                        case HARMAS:
                            result = R.drawable.karo_3;
                            break;
                        case NEGYES:
                            result = R.drawable.karo_4;
                            break;
                        case OTOS:
                            result = R.drawable.karo_5;
                            break;
                        case HATOS:
                            result = R.drawable.karo_6;
                            break;
                        case HETES:
                            result = R.drawable.karo_7;
                            break;
                        case NYOLCAS:
                            result = R.drawable.karo_8;
                            break;
                        case KILENCES:
                            result = R.drawable.karo_9;
                            break;
                        case TIZES:
                            result = R.drawable.karo_10;
                            break;
                        case JUNO:
                            result = R.drawable.karo_j;
                            break;
                        case DAMA:
                            result = R.drawable.karo_dama;
                            break;
                        case KIRALY:
                            result = R.drawable.karo_kiraly;
                            break;
                        case ASZ:
                            result = R.drawable.karo_asz;
                            break;
                    }
                    break;
                case KOR:
                    switch (card.getNumber()) {
                        case KETTES:
                            result = R.drawable.kor_2;
                            break;
                        case HARMAS:
                            result = R.drawable.kor_3;
                            break;
                        case NEGYES:
                            result = R.drawable.kor_4;
                            break;
                        case OTOS:
                            result = R.drawable.kor_5;
                            break;
                        case HATOS:
                            result = R.drawable.kor_6;
                            break;
                        case HETES:
                            result = R.drawable.kor_7;
                            break;
                        case NYOLCAS:
                            result = R.drawable.kor_8;
                            break;
                        case KILENCES:
                            result = R.drawable.kor_9;
                            break;
                        case TIZES:
                            result = R.drawable.kor_10;
                            break;
                        case JUNO:
                            result = R.drawable.kor_j;
                            break;
                        case DAMA:
                            result = R.drawable.kor_dama;
                            break;
                        case KIRALY:
                            result = R.drawable.kor_kiraly;
                            break;
                        case ASZ:
                            result = R.drawable.kor_asz;
                            break;
                    }
                    break;
            }
        }

        return result;
    }

    public enum Color {
        PIKK, TREFF, KARO, KOR, JOKER;

        public int getNameRes() {
            int result = 0;

            switch (this) {
                case PIKK:
                    break;
                case TREFF:
                    break;
                case KARO:
                    break;
                case KOR:
                    break;
            }

            return result;
        }

        /**
         * JOKER acts as a wildcard on either side: PIKK.compatibleWith(JOKER) and
         * JOKER.compatibleWith(KOR) are both true, while PIKK.compatibleWith(KOR) is false.
         */
        public boolean compatibleWith(Color color) {
            return color == this || color == JOKER || this == JOKER;
        }
    }

    public enum CardNumber {
        /**
         * The declaration order is relied on: KETTES through ASZ have ordinals 0 to 12 and are
         * treated as consecutive ranks, with the two jokers at 13 and 14. Reordering the constants
         * changes every ordinal-based sequence check in this file.
         */
        KETTES, HARMAS, NEGYES, OTOS, HATOS, HETES, NYOLCAS, KILENCES, TIZES, JUNO, DAMA, KIRALY, ASZ, JOKER_FEKETE, JOKER_PIROS;

        /**
         * If either side is JOKER_FEKETE or JOKER_PIROS the answer is true, so a joker matches
         * every rank, including another joker.
         */
        public boolean isSameValueAs(CardNumber otherType) {
            return this == otherType || otherType == JOKER_FEKETE || otherType == JOKER_PIROS || this == JOKER_FEKETE || this == JOKER_PIROS;
        }

        /**
         * True when this rank can directly precede otherType in a run. A joker on either side
         * always fits; otherwise the ordinals must differ by exactly one, plus the wrap where ASZ
         * precedes KETTES. For example KIRALY (11) is before ASZ (12), and ASZ is before KETTES
         * through the extra clause.
         */
        public boolean isBefore(CardNumber otherType) {
            return this == JOKER_FEKETE || this == JOKER_PIROS || otherType == JOKER_FEKETE || otherType == JOKER_PIROS || this.ordinal() == otherType.ordinal() - 1 || this == ASZ && otherType == KETTES;
        }

        /**
         * Mirror of isBefore: HATOS (4) is after OTOS (3), and KETTES is after ASZ by the wrap
         * clause.
         */
        public boolean isAfter(CardNumber otherType) {
            return this == JOKER_FEKETE || this == JOKER_PIROS || otherType == JOKER_FEKETE || otherType == JOKER_PIROS || this.ordinal() == otherType.ordinal() + 1 || this == KETTES && otherType == ASZ;
        }

        public int getNameRes() {
            int result = 0;

            switch (this) {
                case KETTES:
                    break;
                case HARMAS:
                    break;
                case NEGYES:
                    break;
                case OTOS:
                    break;
                case HATOS:
                    break;
                case HETES:
                    break;
                case NYOLCAS:
                    break;
                case KILENCES:
                    break;
                case TIZES:
                    break;
                case JUNO:
                    break;
                case DAMA:
                    break;
                case KIRALY:
                    break;
                case ASZ:
                    break;
            }

            return result;
        }

        /**
         * Scoring used when points are counted: KETTES to KILENCES score 2 to 9, TIZES through
         * KIRALY score 10, ASZ scores 20 and each joker scores 50.
         */
        public int getValueAtPointCounting() {
            int result = 0;

            switch (this) {
                case KILENCES:
                    result = 9;
                    break;
                case NYOLCAS:
                    result = 8;
                    break;
                case HETES:
                    result = 7;
                    break;
                case HATOS:
                    result = 6;
                    break;
                case OTOS:
                    result = 5;
                    break;
                case NEGYES:
                    result = 4;
                    break;
                case HARMAS:
                    result = 3;
                    break;
                case KETTES:
                    result = 2;
                    break;
                case ASZ:
                    result = 20;
                    break;
                case TIZES:
                case JUNO:
                case DAMA:
                case KIRALY:
                    result = 10;
                    break;
                case JOKER_FEKETE:
                case JOKER_PIROS:
                    result = 50;
                    break;
            }

            return result;
        }

        /**
         * Unlike getValueAtPointCounting, this caps at 10: ASZ and both jokers are worth 10 here
         * rather than 20 and 50, while KETTES to KILENCES keep 2 to 9.
         */
        public int getValueAtPackDown() {
            int result = 0;

            switch (this) {
                case KETTES:
                    result = 2;
                    break;
                case HARMAS:
                    result = 3;
                    break;
                case NEGYES:
                    result = 4;
                    break;
                case OTOS:
                    result = 5;
                    break;
                case HATOS:
                    result = 6;
                    break;
                case HETES:
                    result = 7;
                    break;
                case NYOLCAS:
                    result = 8;
                    break;
                case KILENCES:
                    result = 9;
                    break;
                case TIZES:
                case JUNO:
                case DAMA:
                case KIRALY:
                case ASZ:
                case JOKER_FEKETE:
                case JOKER_PIROS:
                    result = 10;
                    break;
            }

            return result;
        }
    }

    /**
     * Returns the cards arranged as a run with jokers in the gaps, or null when no run is
     * possible. Version one keeps the ace where sorting put it. Version two moves a trailing ace
     * to the front so that it can start ASZ, KETTES, and so on, and it is used only when version
     * one fails isRegularList.
     */
    @Nullable
    public static ArrayList<Card> getOrderedCards(ArrayList<Card> cards) {
        ArrayList<Card> retListVersionOne, retListVersionTwo;
        int aceCount = 0;
        ArrayList<CardNumber> values = new ArrayList<>();

        // Non-joker cards must all have different ranks; the first repeat ends the search with
        // null, since a run holds each rank once. Jokers are skipped in this check, so several
        // jokers are allowed.
        for (Card card : cards) {
            if (card.getNumber() == CardNumber.ASZ)
                aceCount++;

            if (card.getColor() == Color.JOKER)
                continue;
            if (values.contains(card.getNumber())) {
                return null;
            }
            values.add(card.getNumber());
        }

        if (aceCount == 2) {
            return null;
        }

        // Two copies are built so that both ace placements can be tried independently;
        // ArrayList.clone is shallow, so both copies hold the same Card objects.
        retListVersionOne = (ArrayList<Card>) cards.clone();
        retListVersionTwo = (ArrayList<Card>) cards.clone();

        // Jokers are collected first and removed afterwards, because removing them inside the
        // for-each over retListVersionOne would break that iteration.
        ArrayList<Card> jokers = new ArrayList<>();

        for (Card card : retListVersionOne) {
            if (card.getColor() == Color.JOKER)
                jokers.add(card);
        }
        for (Card card : jokers) {
            retListVersionOne.remove(card);
            retListVersionTwo.remove(card);
        }

        boolean makeSecondList;

        // listSize counts non-joker cards only. At least one non-joker card is needed, because the
        // index listSize - 1 is read below.
        int listSize = retListVersionOne.size();
        makeSecondList = false;

        Collections.sort(retListVersionOne, new CardComparer());
        Collections.sort(retListVersionTwo, new CardComparer());

        // an ace may also start the sequence (A, 2, 3, ...)
        if (retListVersionTwo.get(listSize - 1).getNumber() == CardNumber.ASZ) {
            Card asz = retListVersionTwo.remove(listSize - 1);
            retListVersionTwo.add(0, asz);
            makeSecondList = true;
        }

        // cards.size() is the target length, so makeList puts back every removed joker, filling
        // the gaps first.
        makeList(cards.size(), retListVersionOne, jokers, false);

        if (!makeSecondList) {
            if (!isRegularList(retListVersionOne))
                retListVersionOne = null;
        }
        else {
            makeList(cards.size(), retListVersionTwo, jokers, true);

            // When both versions are built, the first one wins if it is regular; the ace-low
            // version is only a fallback.
            if (!isRegularList(retListVersionOne)) {
                if (isRegularList(retListVersionTwo)) {
                    retListVersionOne = retListVersionTwo;
                } else {
                    retListVersionOne = null;
                }
            }
        }

        return retListVersionOne;
    }

    /**
     * Inserts jokers into originalList in place until it reaches length. The expected rank at
     * position i is values[listStartingNumber + i]. With beginsWithAce the start is -1 and the ace
     * at position 0 is skipped, so position 1 expects values[0], KETTES. The jokers list is only
     * read through a local index, so the same list can serve both calls from getOrderedCards.
     */
    private static void makeList(int length, ArrayList<Card> originalList, ArrayList<Card> jokers, boolean beginsWithAce) {
        CardNumber[] values = CardNumber.values();

        int listStartingNumber;
        if (beginsWithAce)
            listStartingNumber = -1;
        else
            listStartingNumber = originalList.get(0).getNumber().ordinal();

        int indexOfList;
        if (beginsWithAce)
            indexOfList = 1;
        else
            indexOfList = 0;

        int indexOfJokerList = 0;

        // fill the gaps of the sequence with jokers
        while (originalList.size() < length && originalList.size() >= indexOfList + 1) {
            // Where a card does not match the expected rank and jokers remain, a joker is inserted
            // at that position, and the displaced card is compared with the next rank on the next
            // pass. Example: OTOS and HETES plus one joker, length 3, start at ordinal 3. Position
            // 0 OTOS matches OTOS, and position 1 HETES does not match HATOS. The joker goes in,
            // giving OTOS, joker, HETES, and the size reaches 3.
            if (!originalList.get(indexOfList).getNumber().isSameValueAs(values[listStartingNumber + indexOfList]) && indexOfJokerList < jokers.size()) {
                originalList.add(indexOfList, jokers.get(indexOfJokerList++));
            }

            indexOfList++;
        }

        // remaining jokers go to the end, or to the front if the sequence ends with an ace
        if (originalList.size() < length) {
            while (indexOfJokerList < jokers.size()) {
                // Adding a joker in front leaves the last card unchanged, so the check is made
                // again for each remaining joker.
                if (RegularCombinationChecker.getTypeInQueue(originalList, originalList.size() - 1) == CardNumber.ASZ) {
                    originalList.add(0, jokers.get(indexOfJokerList++));
                }
                else {
                    originalList.add(jokers.get(indexOfJokerList++));
                }
            }
        }
    }

    /**
     * Returns a copy without leading and trailing jokers; jokers between other cards stay. The
     * list must hold at least one non-joker card, since each loop stops only at one.
     */
    private static ArrayList<Card> stripOfJokers(ArrayList<Card> list) {
        ArrayList<Card> retList = (ArrayList<Card>) list.clone();

        while (retList.get(0).getColor() == Color.JOKER) {
            retList.remove(0);
        }

        int index = retList.size() - 1;

        while (retList.get(index).getColor() == Color.JOKER) {
            retList.remove(index);
            index = retList.size() - 1;
        }

        return retList;
    }

    /**
     * Checks that, once the outer jokers are stripped, the cards follow consecutive ranks, with
     * inner jokers matching any rank, and a leading ASZ counts as the rank before KETTES. Example:
     * ASZ, KETTES, joker, NEGYES checks KETTES against KETTES, the joker against HARMAS and NEGYES
     * against NEGYES, so it is regular. DAMA, KIRALY, ASZ starts at ordinal 10 and matches 11 and
     * 12.
     */
    public static boolean isRegularList(ArrayList<Card> cardList) {
        cardList = stripOfJokers(cardList);

        boolean retValue = true;

        CardNumber[] values = CardNumber.values();
        boolean isFirstAnAce = cardList.get(0).getNumber() == CardNumber.ASZ;

        int valueIndex;
        if (isFirstAnAce)
            valueIndex = 0;
        else
            valueIndex = cardList.get(0).getNumber().ordinal();

        int checkIndex;
        if (isFirstAnAce)
            checkIndex = 1;
        else
            checkIndex = 0;

        // The first mismatch stops the loop with false. A single card is always regular: it is
        // either compared with its own rank or, as a lone ASZ, skipped entirely.
        for (; checkIndex < cardList.size(); checkIndex++, valueIndex++) {
            CardNumber number = cardList.get(checkIndex).getNumber();
            CardNumber valueAt = values[valueIndex];
            if (!number.isSameValueAs(valueAt)) {
                retValue = false;
                break;
            }
        }

        return retValue;
    }
}
