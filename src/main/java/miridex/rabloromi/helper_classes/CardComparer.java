/*
 * Orders cards by the declaration order of their number enum, ignoring color.
 */
package miridex.rabloromi.helper_classes;

import java.util.Comparator;

import miridex.rabloromi.game_items.Card;

public class CardComparer implements Comparator<Card>
{
	@Override
	public int compare(Card lhs, Card rhs)
	{
		return lhs.getNumber().ordinal() - rhs.getNumber().ordinal();
	}
}
