/*
 * Decides whether a set of cards forms a valid combination and scores it. A combination is either
 * a run of one color, or a group of one number with no real color repeated. For runs,
 * getOrderedTestCards sorts the real cards and builds one order as sorted and, when an ace sorts
 * last, a second with that ace first. makeTestList slots jokers into gaps and onto the ends, and
 * isTestListRegularList checks the result. Scoring walks the ordered run, where each joker takes
 * the number inferred from its distance to the first real card through the CARD_NUMBERS_ORDINAL
 * and CARD_NUMBERS_VALUES tables.
 */
package miridex.rabloromi.game_items;

import static miridex.rabloromi.helper_classes.RegularCombinationChecker.CARD_NUMBERS_ORDINAL;
import static miridex.rabloromi.helper_classes.RegularCombinationChecker.CARD_NUMBERS_VALUES;

import java.util.ArrayList;
import java.util.Collections;

import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.helper_classes.SimpleCardComparer;

public abstract class TestCardValues
{

	public static boolean isRegularCombination(ArrayList<SimpleCard> cardList)
	{
		// An empty list counts as valid; otherwise at least three cards are needed, so a two-card
		// pair is rejected even if it would match.
		return cardList.isEmpty() ? true : ((cardList.size() > 2) && (isQueue(cardList) || isSameValue(cardList)));
	}

	private static boolean isQueue(ArrayList<SimpleCard> cardList)
	{
		boolean retValue = false;

		if (cardList.isEmpty())
			retValue = true;
		else
		{
			// An all-joker list is not a run here (the result stays false); isSameValue accepts it
			// instead, which lets getValueOfCardList reach its all-joker branch.
			if (!containsOnlyJokers(cardList))
			{
				Color color = cardList.get(getFirstNonJokerCardsIndex(cardList)).getColor();

				for (SimpleCard testCard : cardList)
				{

					if (!testCard.getColor().compatibleWith(color))
					{ // „Nem jók vagyunk”

						return retValue;
					}
				}

				// Color alone is not enough: the cards must also arrange into consecutive numbers
				// with the jokers, else getOrderedTestCards yields null.
				retValue = getOrderedTestCards(cardList) == null ? false : true;
			}
		}

		return retValue;
	}

	private static boolean isSameValue(ArrayList<SimpleCard> testCardList)
	{
		boolean retValue = false;

		if (testCardList.isEmpty())
			retValue = true;
		else
		{
			if (!containsOnlyJokers(testCardList))
			{
				CardNumber value = testCardList.get(getFirstNonJokerCardsIndex(testCardList)).getNumber();

				ArrayList<Color> presentColors = new ArrayList<Color>();

				for (SimpleCard testCard : testCardList)
				{
					// Jokers are never added to presentColors, so several jokers can sit in one
					// group, while two real cards of one color end the check.
					if (!testCard.getNumber().isSameValueAs(value) || presentColors.contains(testCard.getColor()))
						return false;
					else if (testCard.getColor() != Color.JOKER)
						presentColors.add(testCard.getColor());
				}
			}

			// Also reached for an all-joker list, which therefore counts as a group.
			retValue = true;
		}

		return retValue;
	}

	public static boolean containsOnlyJokers(ArrayList<SimpleCard> testCardList)
	{
		return getFirstNonJokerCardsIndex(testCardList) == -1;
	}

	public static int getValueOfCardList(ArrayList<SimpleCard> testCardList)
	{
		int value = 0;

		if (!testCardList.isEmpty())
		{
			// Example: three jokers score 3 * 10 = 30; a group of three equal real cards scores
			// that number's pack-down value times three.
			if (isRegularCombination(testCardList))
			{
				// Jokers are valued by their place, so the queue is valued in its order.
				if (isQueue(testCardList))
					value = getTestQueueValue(getOrderedTestCards(testCardList));
				else if (containsOnlyJokers(testCardList))
					value = testCardList.size() * 10;
				else
					value = testCardList.get(getFirstNonJokerCardsIndex(testCardList)).getNumber().getValueAtPackDown()
							* testCardList.size();
			}
		}

		return value;
	}

	public static ArrayList<SimpleCard> getOrderedTestCards(ArrayList<SimpleCard> testCardList)
	{
		// Version one keeps the comparer's order; version two may move an ace from the end to the
		// front. Callers must pass at least one real card, since the size - 1 lookup below needs a
		// non-empty list.
		ArrayList<SimpleCard> retListVersionOne = (ArrayList<SimpleCard>) testCardList.clone();
		ArrayList<SimpleCard> retListVersionTwo = (ArrayList<SimpleCard>) testCardList.clone();
		ArrayList<SimpleCard> jokers = new ArrayList<SimpleCard>();

		for (SimpleCard testCard : retListVersionOne)
			if (testCard.getColor() == Color.JOKER)
				jokers.add(testCard);

		// remove(Object) drops the first equal element, once per collected joker.
		for (SimpleCard joker : jokers)
		{
			retListVersionOne.remove(joker);
			retListVersionTwo.remove(joker);
		}

		boolean makeSecondList = false;

		Collections.sort(retListVersionOne, new SimpleCardComparer());
		Collections.sort(retListVersionTwo, new SimpleCardComparer());

		if (retListVersionTwo.get(retListVersionTwo.size() - 1).getNumber() == CardNumber.ASZ)
		{
			SimpleCard asz = retListVersionTwo.remove(retListVersionTwo.size() - 1);
			retListVersionTwo.add(0, asz);

			makeSecondList = true;
		}

		System.out.println("----LIST ONE---");
		makeTestList(testCardList.size(), retListVersionOne, jokers, false);

		if (!makeSecondList)
		{
			if (!isTestListRegularList(retListVersionOne))
				retListVersionOne = null;
		}
		else
		{
			System.out.println("----LIST TWO---");
			makeTestList(testCardList.size(), retListVersionTwo, jokers, true);

			// The order as sorted is kept when it passes; the ace-first order is used only when it
			// fails. The same joker objects were inserted into both lists.
			if (!isTestListRegularList(retListVersionOne))
				retListVersionOne = isTestListRegularList(retListVersionTwo) ? retListVersionTwo : null;
		}

		return retListVersionOne;
	}

	private static void makeTestList(int desiredLength, ArrayList<SimpleCard> listToBeCompleted,
			ArrayList<SimpleCard> jokerList, boolean startsWithAce)
	{
		CardNumber[] values = CardNumber.values();
		// With a leading ace, listStartingNumber is -1 and i starts at 1, so position 1 is
		// compared with values[0]; otherwise position i must hold values[first ordinal + i].
		int listStartingNumber = startsWithAce ? -1 : listToBeCompleted.get(0).getNumber().ordinal();
		int i = startsWithAce ? 1 : 0;
		int j = 0;

		while (listToBeCompleted.size() < desiredLength)
		{
			System.out.println(i + " start: " + listToBeCompleted);

			if (listToBeCompleted.size() < i + 1)
				break;

			// A mismatch inserts a joker at i, shifting the real card right so the next step
			// compares it against the following number; with no jokers left the gap remains and
			// isTestListRegularList later rejects the list.
			if (!listToBeCompleted.get(i).getNumber().isSameValueAs(values[listStartingNumber + i]))
			{
				System.out.println("Adding joker");
				if (j < jokerList.size())

					listToBeCompleted.add(i, jokerList.get(j++));
			}

			System.out.println(i + " end: " + listToBeCompleted);

			i++;
		}

		if (listToBeCompleted.size() < desiredLength)
		{
			// Leftover jokers go to the front when the last position reads as an ace, otherwise to
			// the back.
			while (j < jokerList.size())
			{
				if (getTypeInQueue(listToBeCompleted, listToBeCompleted.size() - 1) == CardNumber.ASZ)
					listToBeCompleted.add(0, jokerList.get(j++));
				else
					listToBeCompleted.add(jokerList.get(j++));
			}
		}
	}

	private static ArrayList<SimpleCard> stripTestCardsOfJokers(ArrayList<SimpleCard> cardList)
	{
		ArrayList<SimpleCard> retList = (ArrayList<SimpleCard>) cardList.clone();

		// Leading and trailing jokers are dropped so only the span from the first to the last real
		// card is compared; at least one real card is required.
		while (retList.get(0).getColor() == Color.JOKER)
			retList.remove(0);

		for (int i = retList.size() - 1; retList.get(i).getColor() == Color.JOKER; i = retList.size() - 1)
			retList.remove(i);

		return retList;
	}

	public static boolean isTestListRegularList(ArrayList<SimpleCard> cardList)
	{
		boolean result = false;
		ArrayList<SimpleCard> listToTest = stripTestCardsOfJokers(cardList);

		CardNumber[] values = CardNumber.values();

		boolean isFirstAnAce = listToTest.get(0).getNumber() == CardNumber.ASZ ? true : false;

		// Example: a first card at ordinal 4 means positions 0, 1 and 2 must match values[4],
		// values[5] and values[6]; a leading ace is skipped and the next card is matched against
		// values[0].
		for (int i = isFirstAnAce ? 0 : listToTest.get(0).getNumber().ordinal(), j = isFirstAnAce ? 1 : 0; j < listToTest
				.size(); i++, j++)
		{
			if (!listToTest.get(j).getNumber().isSameValueAs(values[i]))
				return result;
		}

		return true;
	}

	public static CardNumber getTypeInQueue(ArrayList<SimpleCard> queue, int index)
	{
		if (queue.get(index).getColor() != Color.JOKER)
			return queue.get(index).getNumber();
		else
			return getNumberWhatJokerReplaces(queue, index);
	}

	public static int getTestQueueValue(ArrayList<SimpleCard> queue)
	{
		int retValue = 0;

		for (int i = 0; i < queue.size(); i++)
		{
			// Expects an ordered queue, as getOrderedTestCards builds, since each joker's number
			// depends on its index.
			retValue += getCardValueInQueue(queue, i);
		}

		return retValue;
	}

	public static int getCardValueInQueue(ArrayList<SimpleCard> queue, int index)
	{
		CardNumber number = getTypeInQueue(queue, index);
		int retValue = 0;

		// An ace in first position counts 1; other numbers are looked up in the parallel tables
		// from index 1, and a number not found scores 0.
		if (number == CardNumber.ASZ && index == 0)
			retValue = 1;
		else
		{
			for (int i = 1; i < CARD_NUMBERS_ORDINAL.length; i++)
				if (CARD_NUMBERS_ORDINAL[i] == number)
				{
					retValue = CARD_NUMBERS_VALUES[i];
					break;
				}
		}

		return retValue;
	}

	public static CardNumber getNumberWhatJokerReplaces(ArrayList<SimpleCard> queue, int jokerIndex)
	{
		int firstNonJokerCardsIndex = getFirstNonJokerCardsIndex(queue);

		if (firstNonJokerCardsIndex != -1)
		{
			SimpleCard card = queue.get(firstNonJokerCardsIndex);

			// A joker two places before the first real card gives -2, so the entry two places
			// earlier in CARD_NUMBERS_ORDINAL is returned.
			int difference = jokerIndex - firstNonJokerCardsIndex;
			int indexInOrdinal = 0;

			for (int i = 0; i < CARD_NUMBERS_ORDINAL.length; i++)
			{
				CardNumber cardNumber = CARD_NUMBERS_ORDINAL[i];

				// A match at index 0 is skipped when the joker lies before the card, so the search
				// moves on to a later entry for the same number; with no match indexInOrdinal
				// stays 0.
				if ((card.getNumber() == cardNumber) && !((i == 0) && (difference < 0)))
				{
					indexInOrdinal = i;
					break;
				}
			}

			return CARD_NUMBERS_ORDINAL[indexInOrdinal + difference];
		}
		else
			return null;
	}

	/**
	 * Returns -1 when every card is a joker, the case containsOnlyJokers and
	 * getNumberWhatJokerReplaces test for.
	 */
	private static int getFirstNonJokerCardsIndex(ArrayList<SimpleCard> queue)
	{
		for (SimpleCard testCard : queue)
			if (testCard.getColor() != Color.JOKER)
				return queue.indexOf(testCard);

		return -1;
	}
}
