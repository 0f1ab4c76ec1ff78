/*
 * Orders simple cards by the declaration order of their number enum, ignoring everything else.
 */
package miridex.rabloromi.helper_classes;

import java.util.Comparator;

import miridex.rabloromi.game_items.SimpleCard;

public class SimpleCardComparer implements Comparator<SimpleCard>
{

	@Override
	public int compare(SimpleCard lhs, SimpleCard rhs)
	{
		return lhs.getNumber().ordinal() - rhs.getNumber().ordinal();
	}

}
