/*
 * Classifies a list of cards as a queue or a same-value combination and scores it, treating a
 * joker as whatever number its position implies. Callers use getRegularCombinationType to validate
 * a list and getValueOfCardList to score it. Jokers in a queue are resolved from the first
 * non-joker card and the distance to it, so list order counts as consecutive numbers. Both tables
 * are indexed in parallel.
 */
package miridex.rabloromi.helper_classes;

import android.support.annotation.Nullable;

import java.util.ArrayList;

import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardValues;
import miridex.rabloromi.game_items.RegularCombination;

public abstract class RegularCombinationChecker
{
	
	/**
	 * Ace appears twice, at 0 as low ace and at 13 as high ace after the king.
	 */
	public final static CardValues.CardNumber[] CARD_NUMBERS_ORDINAL = new CardValues.CardNumber[]
	{
			CardValues.CardNumber.ASZ,
			CardValues.CardNumber.KETTES,
			CardValues.CardNumber.HARMAS,
			CardValues.CardNumber.NEGYES,
			CardValues.CardNumber.OTOS,
			CardValues.CardNumber.HATOS,
			CardValues.CardNumber.HETES,
			CardValues.CardNumber.NYOLCAS,
			CardValues.CardNumber.KILENCES,
			CardValues.CardNumber.TIZES,
			CardValues.CardNumber.JUNO,
			CardValues.CardNumber.DAMA,
			CardValues.CardNumber.KIRALY,
			CardValues.CardNumber.ASZ
	};
	
	/**
	 * Point value per slot of CARD_NUMBERS_ORDINAL: the low ace scores 1, and ten, picture cards
	 * and the high ace score 10.
	 */
	public final static int[] CARD_NUMBERS_VALUES = new int[]
	{
			1,2,3,4,5,6,7,8,9,10,10,10,10,10
	};
	
	public static CardValues.CardNumber getTypeInQueue(ArrayList<Card> cards, int index)
	{
		if (cards.get(index).getColor() != CardValues.Color.JOKER)
		{
			return cards.get(index).getNumber();
		}
		else
		{
			return getNumberWhatJokerReplaces(cards, index);
		}
	}
	
	/**
	 * Scores the card at index inside a queue; only an ace at the very first position counts as
	 * low (1), any other ace matches slot 13 and scores 10.
	 */
	public static int getCardValueInQueue(ArrayList<Card> cards, int index)
	{
		CardValues.CardNumber n = getTypeInQueue(cards, index);
		if (n != CardValues.CardNumber.ASZ || index != 0)
		{
			// Starts at 1 so a non-first ace skips the low-ace slot, e.g. Q,K,A gives 10+10+10 =
			// 30.
			for (int i = 1; i < CARD_NUMBERS_ORDINAL.length; i++)
			{
				if (CARD_NUMBERS_ORDINAL[i] == n)
				{
					return CARD_NUMBERS_VALUES[i];
				}
			}
		}
		else
		{
			return 1;
		}
		// Reached when the number is not in the table, e.g. a joker in an all-joker list, whose
		// number resolves to null.
		return 0;
	}
	
	@Nullable
	private static CardValues.CardNumber getNumberWhatJokerReplaces(ArrayList<Card> cards, int index)
	{
		CardValues.CardNumber n = null;
		int nonJokerCardsIndex = getFirstNonJokerCardsIndex(cards);
		if (nonJokerCardsIndex != -1)
		{
			
			Card card = cards.get(nonJokerCardsIndex);
			
			// Distance from the first real card; negative when the joker lies before it.
			int shift = index - nonJokerCardsIndex;
			
			int typeIndex = 0;
			for (int i = 0; i < CARD_NUMBERS_ORDINAL.length; i++)
			{
				// A joker before an ace forces the high-ace slot: for [joker, A], shift is -1, so
				// typeIndex is 13 and the joker becomes the king at slot 12.
				if(card.getNumber() == CARD_NUMBERS_ORDINAL[i] && !(i == 0 && shift < 0))
				{
					typeIndex = i;
					break;
				}
			}
			
			// For [5, joker] at index 1, five sits at slot 4 and shift is 1, so the joker is a
			// six.
			n = CARD_NUMBERS_ORDINAL[typeIndex + shift];
		}
	
		return n;
	}
	
	public static int getFirstNonJokerCardsIndex(ArrayList<Card> cards)
	{
		for (Card c : cards)
		{
			if (c.getColor() != CardValues.Color.JOKER)
			{
				return cards.indexOf(c);
			}
		}
		return -1;
	}
	
	public static boolean containsOnlyJokers(ArrayList<Card> cards)
	{
		return getFirstNonJokerCardsIndex(cards) == -1;
	}
	
	/**
	 * An empty list counts as SAME_VALUE; one or two cards, or three or more fitting neither
	 * pattern, give null.
	 */
	public static RegularCombination.CombinationType  getRegularCombinationType(ArrayList<Card> cards)
	{
		RegularCombination.CombinationType type = null;
		if (cards.isEmpty())
		{
			type = RegularCombination.CombinationType.SAME_VALUE;
		}
		else
		{
			if (cards.size() >= 3)
			{
				// Queue is tested first, so an all-joker list is classed as QUEUE.
				if (isQueue(cards))
				{
					type = RegularCombination.CombinationType.QUEUE;
				}
				else if (isSameValue(cards))
				{
					type = RegularCombination.CombinationType.SAME_VALUE;
				}
			}
		}
		return type;
	}

	private static boolean isQueue(ArrayList<Card> cards)
	{
		if (cards.isEmpty())
		{
			return true;
		}
		if (!containsOnlyJokers(cards))
		{
			
            /*Check if all cards have the same color*/
			CardValues.Color firstColor = cards.get(getFirstNonJokerCardsIndex(cards)).getColor();
			
			for (Card c : cards)
			{
				// Jokers pass through compatibleWith, so only real cards can break the color
				// match.
				if (!c.getColor().compatibleWith(firstColor))
				{
					return false;
				}
			}
			
            /*Sort them out*/
			return CardValues.getOrderedCards(cards) != null;
		}
		else
		{
			return true;
		}
	}
	
	private static boolean isSameValue(ArrayList<Card> cards)
	{
		if (cards.isEmpty())
		{
			return true;
		}
		if (!containsOnlyJokers(cards))
		{
            /*Get Card Type*/
			CardValues.CardNumber value = cards.get(getFirstNonJokerCardsIndex(cards)).getNumber();
			
            /*Check if all cards have the same number*/
			ArrayList<CardValues.Color> usedColors = new ArrayList<>();
			for (Card c : cards)
			{
				// Joker colors are never recorded, so several jokers do not count as a repeated
				// color, while two real cards of one color fail.
				if (!c.getNumber().isSameValueAs(value) || usedColors.contains(c.getColor()))
				{
					return false;
				}
				else if (c.getColor() != CardValues.Color.JOKER)
				{
					usedColors.add(c.getColor());
				}
			}
            /*If every card is the same value, it is a regular same value combination*/
			return true;
		}
		else
		{
			return true;
		}
	}
	
	public static int getValueOfCardList(ArrayList<Card> cards)
	{
		// Invalid or too-short lists score 0.
		if (!cards.isEmpty() && getRegularCombinationType(cards) != null)
		{
			if (isQueue(cards))
			{
				// Sums per-position values, e.g. 3,4,5 gives 3+4+5 = 12.
				return getQueueValue(cards);
			}
			else if (containsOnlyJokers(cards))
			{
				return cards.size() * 10;
			}
			else
			{
				Card card = cards.get(getFirstNonJokerCardsIndex(cards));
				// Same-value sets score the shared number's pack-down value times the card count,
				// jokers included.
				return card.getNumber().getValueAtPackDown() * cards.size();
			}

		}
		return 0;
	}
	
	private static int getQueueValue(ArrayList<Card> cards)
	{
		int value = 0;
		for (int i = 0; i < cards.size(); i++)
		{
			value += getCardValueInQueue(cards, i);
		}
		return value;
	}
}
