/*
 * Static resource tables for the online menu: each menu has a label array and an image array read
 * in parallel, so entry i of the names pairs with entry i of the images. ButtonHandler picks a
 * pair by MenuType.
 */
package miridex.rabloromi.online;

import miridex.rabloromi.R;

public class ButtonData
{
	
	/**
	 * Five entries, one per menu button slot.
	 */
	public static final int[] mainMenuButtons = new int[]
	{
			R.string.quickGame,
			R.string.playWithFriends,
			R.string.showInvitations,
			R.string.leaderboardsMenu,
			R.string.achievements
	};
	
	public static final int[] mainMenuImages = new int[]
	{
			R.drawable.instant_match,
			R.drawable.show_light,
			R.drawable.multiplayer,
			R.drawable.leaderboards,
			R.drawable.achievements
	};
	
	/**
	 * Only four entries, so the fifth slot stays hidden in this submenu; the fourth has a
	 * transparent image.
	 */
	public static final int[] quickGameSubmenuButtons = new int[]
	{
			R.string.quickGame1,
			R.string.quickGame2,
			R.string.quickGame3,
			R.string.quickGame4
	};
	
	public static final int[] quickGameSubmenuImages = new int[]
	{
			R.drawable.number_1,
			R.drawable.number_2,
			R.drawable.number_3,
			R.drawable.transparent_card
	};
	
	/**
	 * The fourth entry is the back label, which ButtonHandler maps to returning to the main menu.
	 */
	public static final int[] leaderboardsSubmenuButtons = new int[]
	{
			R.string.leaderboards1,
			R.string.leaderboards2,
			R.string.leaderboards3,
			R.string.back
	};
	
	public static final int[] leaderboardsSubmenuImages = new int[]
	{
			R.drawable.plus,
			R.drawable.check,
			R.drawable.close,
			R.drawable.transparent_card
	};
	
}
