/*
 * Shared animation and message timings, kept non-final so other code can change them at runtime.
 */
package miridex.rabloromi.helper_classes;

public abstract class Speed
{
	public static int MOVE_DURATION = 750;
	public static int DEAL_DURATION = 200;
	public static int SHOW_DURATION = 500;
	public static int FLIP_DURATION = 200;
	public static int SHOW_WIN_DURATION = 2000;
	public static int MOVE_COIN_DURATION = 500;
	public static int MESSAGE_DURATION = 1500;
}
