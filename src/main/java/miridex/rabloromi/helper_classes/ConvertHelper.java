/*
 * Converts a length in density-independent pixels to physical pixels for the given context's
 * screen.
 */
package miridex.rabloromi.helper_classes;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public abstract class ConvertHelper
{
	public static float convertDpToPixel(float dp, Context context)
	{
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales dp by the display density, so 10dp on a density-2.0 screen gives 20px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}
}
