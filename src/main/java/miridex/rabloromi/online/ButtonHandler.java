/*
 * Drives the online menu screen: it binds five menu buttons with paired images plus sign-in,
 * sign-out, help and back views, and routes every click through onClick by view id and the current
 * MenuType. Switching menus flips the visible buttons out, fades the images, and after
 * EFFECT_DURATION posts a runnable that relabels and flips in the buttons the new menu uses.
 * Sign-in state enables or dims all menu buttons, and disabled CustomButtons ignore clicks. Menu
 * actions go to ConnectionManager, the Games leaderboard and achievement screens, or
 * OnlineActivity for sign-in, help and finishing.
 */
package miridex.rabloromi.online;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.CustomButton;
import miridex.rabloromi.effects.CustomEffect;
import miridex.rabloromi.effects.animators.Techniques;
import miridex.rabloromi.online.connection.ConnectionManager;
import miridex.rabloromi.online.connection.RoomManager;
import miridex.rabloromi.sound.SoundManager;

public class ButtonHandler implements View.OnClickListener
{
	
	/**
	 * Used both as the animation length and as the delay before the new menu appears, so flip-out
	 * finishes before flip-in starts.
	 */
	static final int EFFECT_DURATION = 250;
	
	OnlineActivity onlineActivity;
	CustomEffect flipOutEffect;
	CustomEffect flipInEffect;
	CustomEffect pressEffect;
	
	CustomButton signOutButton;
	
	Handler handler;
	
	MenuType currentMenuType;
	
	SignInButton signInButton;
	/**
	 * Sized for the main menu's five labels; submenus fill only the first four.
	 */
	CustomButton[] buttons = new CustomButton[5];
	ImageView[] buttonImages = new ImageView[5];
	ImageView helpButton;
	ImageView backButton;
	
	ConnectionManager connectionManager;
	RoomManager roomManager;
	boolean versionLowerThan16;
	Runnable showMenuButtonsRunnable;
	
	public ButtonHandler(final ConnectionManager connectionManager, RoomManager roomManager, final OnlineActivity onlineActivity)
	{
		
		this.connectionManager = connectionManager;
		this.roomManager = roomManager;
		this.onlineActivity = onlineActivity;
		handler = new Handler();
		
		currentMenuType = MenuType.MAIN;
		// Views must be found before listeners are attached and before onSignedOut touches them.
		loadViews();
		loadEffects();
		addListeners();
		
		// The menu type is already MAIN, so setCurrentMenuType does nothing here and reloadMenu is
		// not reached before the runnable below is assigned; this call only dims buttons and shows
		// the sign-in button.
		onSignedOut();
		

        /* Below API level 16 the second button and its image are hidden
         * in the main menu. */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			versionLowerThan16 = true;
			buttons[1].setVisibility(View.GONE);
			buttonImages[1].setVisibility(View.GONE);
		}
		
		showMenuButtonsRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				/* Outside the main menu the second button is shown again,
                 * even below API level 16. */
				if (versionLowerThan16 && currentMenuType != MenuType.MAIN)
				{
					buttons[1].setVisibility(View.VISIBLE);
					buttonImages[1].setVisibility(View.VISIBLE);
				}
				
				// Reads currentMenuType when the runnable runs, not when it was posted, so the
				// latest menu wins.
				int[] menuButtonNames = getCurrentMenuButtonNames();
				int[] menuImageResources = getCurrentMenuButtonImages();
				
				/* Fade in the images of the current menu */
				for (int i = 0; i < buttonImages.length; i++)
				{
					final ImageView currentImage = buttonImages[i];
					
					/* Images without a resource in the current menu are cleared */
					if (menuImageResources.length > i && menuImageResources[i] != -1)
					{
						currentImage.setImageResource(menuImageResources[i]);
						currentImage.animate().alpha(1).setDuration(EFFECT_DURATION);
					}
					else
					{
						currentImage.setImageDrawable(null);
					}
				}
				
				/* Flip in the buttons that have a label in the current menu */
				for (int i = 0; i < buttons.length; i++)
				{
					final CustomButton button = buttons[i];
					final ImageView currentImage = buttonImages[i];
					
					// Buttons past the menu's label count are not flipped in and stay hidden after
					// the earlier flip-out.
					if (menuButtonNames.length > i)
					{
						button.setText(onlineActivity.getResources().getString(menuButtonNames[i]));
						flipInEffect.applyToView(button, new AnimatorListenerAdapter()
						{
							@Override
							public void onAnimationEnd(Animator animation)
							{
								// Once flip-in ends, a disabled button brighter than 0.6 is dimmed
								// back, matching the half alpha disableButtons gives images.
								if (!button.isButtonEnabled() && button.getAlpha() > 0.6f)
								{
									button.setAlpha(0.6f);
									currentImage.setAlpha(0.5f);
								}
							}
						});
						
					}
				}
			}
		};
	}
	
	public void setCurrentMenuType(MenuType menuType)
	{
		// Choosing the current menu again triggers no animation.
		if (currentMenuType != menuType)
		{
			currentMenuType = menuType;
			reloadMenu();
		}
	}
	
	private void reloadMenu()
	{
		/* Hide buttons first, then show them */
		for (CustomButton button : buttons)
		{
			// Buttons already hidden by the previous menu are not flipped out a second time.
			if (button.getAlpha() >= 0.1f)
			{
				flipOutEffect.applyToView(button);
			}
		}
		
		/* Fade out images to hide them */
		for (ImageView image : buttonImages)
		{
			if (image.getAlpha() != 0)
			{
				image.animate().alpha(0).setDuration(EFFECT_DURATION);
			}
		}
		
		// Shows the new menu only after the hide animations have had EFFECT_DURATION to run.
		handler.postDelayed(showMenuButtonsRunnable, EFFECT_DURATION);

        /* Keep the second button hidden in the main menu below API level 16 */
		if (versionLowerThan16 && currentMenuType == MenuType.MAIN)
		{
			buttons[1].setVisibility(View.GONE);
			buttonImages[1].setVisibility(View.GONE);
		}
	}
	
	private int[] getCurrentMenuButtonNames()
	{
		int[] result;
		switch (currentMenuType)
		{
			case MAIN:
			{
				result = ButtonData.mainMenuButtons;
				break;
			}
			case RANDOM_OPPONENT_SUBMENU:
			{
				result = ButtonData.quickGameSubmenuButtons;
				break;
			}
			// Any other type falls back to the leaderboards tables.
			case LEADERBOARDS_SUBMENU:
			default:
			{
				result = ButtonData.leaderboardsSubmenuButtons;
				break;
			}
		}
		return result;
	}
	
	private int[] getCurrentMenuButtonImages()
	{
		int[] result;
		switch (currentMenuType)
		{
			case MAIN:
			{
				result = ButtonData.mainMenuImages;
				break;
			}
			case RANDOM_OPPONENT_SUBMENU:
			{
				result = ButtonData.quickGameSubmenuImages;
				break;
			}
			case LEADERBOARDS_SUBMENU:
			default:
			{
				result = ButtonData.leaderboardsSubmenuImages;
				break;
			}
		}
		return result;
	}
	
	private void loadViews()
	{
		signInButton = (SignInButton) onlineActivity.findViewById(R.id.onlineSignInButton);
		signOutButton = (CustomButton) onlineActivity.findViewById(R.id.onlineSignOutButton);
		helpButton = (ImageView) onlineActivity.findViewById(R.id.helpButton);
		backButton = (ImageView) onlineActivity.findViewById(R.id.backArrow);
		
		buttons[0] = (CustomButton) onlineActivity.findViewById(R.id.onlineButton1);
		buttons[1] = (CustomButton) onlineActivity.findViewById(R.id.onlineButton2);
		buttons[2] = (CustomButton) onlineActivity.findViewById(R.id.onlineButton3);
		buttons[3] = (CustomButton) onlineActivity.findViewById(R.id.onlineButton4);
		buttons[4] = (CustomButton) onlineActivity.findViewById(R.id.onlineButton5);
		
		buttonImages[0] = (ImageView) onlineActivity.findViewById(R.id.onlineMenuImage1);
		buttonImages[1] = (ImageView) onlineActivity.findViewById(R.id.onlineMenuImage2);
		buttonImages[2] = (ImageView) onlineActivity.findViewById(R.id.onlineMenuImage3);
		buttonImages[3] = (ImageView) onlineActivity.findViewById(R.id.onlineMenuImage4);
		buttonImages[4] = (ImageView) onlineActivity.findViewById(R.id.onlineMenuImage5);
	}
	
	private void addListeners()
	{
		signInButton.setOnClickListener(this);
		signOutButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		for (CustomButton button : buttons)
		{
			button.setOnClickListener(this);
		}
	}
	
	private void loadEffects()
	{
		flipInEffect = new CustomEffect().setTechnique(Techniques.FlipInY).setDuration(EFFECT_DURATION);
		flipOutEffect = new CustomEffect().setTechnique(Techniques.FlipOutY).setDuration(EFFECT_DURATION);
		pressEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(EFFECT_DURATION);
	}
	
	/**
	 * Returns to the main menu, dims every menu button and swaps the sign-out button for the
	 * sign-in button.
	 */
	public void onSignedOut()
	{
		setCurrentMenuType(MenuType.MAIN);
		disableButtons();
		signInButton.setVisibility(View.VISIBLE);
		signOutButton.setVisibility(View.GONE);
	}
	
	/**
	 * Does not change the menu type; it only re-enables buttons and swaps the sign-in and sign-out
	 * buttons.
	 */
	public void onSignedIn()
	{
		enableButtons();
		signInButton.setVisibility(View.GONE);
		signOutButton.setVisibility(View.VISIBLE);
	}
	
	private void enableButtons()
	{
		for (CustomButton b : buttons)
		{
			b.enable();
		}
		for(ImageView image : buttonImages)
		{
			// Restores full image alpha that disableButtons and the flip-in callback lowered.
			image.setAlpha(1f);
		}
	}
	
	private void disableButtons()
	{
		for (CustomButton b : buttons)
		{
			b.disable();
		}
		for(ImageView image : buttonImages)
		{
			image.setAlpha(0.5f);
		}
	}
	
	private void onExitButtonClicked()
	{
		onlineActivity.playSound(SoundManager.SoundType.BUTTON_CLICK);
		// Finishes the activity only after the press animation completes.
		pressEffect.applyToView(backButton, new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Guards against finishing an activity that is already finishing, e.g. after a
				// repeated tap.
				if (onlineActivity != null && !onlineActivity.isFinishing())
				{
					onlineActivity.finish();
				}
			}
		});
	}
	
	private void onHelpButtonClicked()
	{
		onlineActivity.playSound(SoundManager.SoundType.BUTTON_CLICK);
		pressEffect.applyToView(helpButton, new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				onlineActivity.showHelpDialog();
			}
		});
	}
	
	/**
	 * Returns true when the press was consumed by going from a submenu to the main menu, and false
	 * in the main menu so the caller can handle it.
	 */
	public boolean onBackPressed()
	{
		boolean result = false;
		if (currentMenuType != MenuType.MAIN)
		{
			setCurrentMenuType(MenuType.MAIN);
			result = true;
		}
		return result;
		
	}
	
	private void onAskedForLeaderboard(LeaderboardsAndAchievementsManager.LeaderboardType leaderboardType)
	{
		// Opens the platform leaderboard for the type's id; the result comes back with
		// REQUEST_LEADERBOARD.
		onlineActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(onlineActivity.getGoogleApiClient(), leaderboardType.getId()), OnlineActivity.REQUEST_LEADERBOARD);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only CustomButtons can be disabled; sign-in, help and back views always pass.
		boolean ok = true;
		if (v instanceof CustomButton)
		{
			ok = ((CustomButton) v).isButtonEnabled();
		}
		if (ok)
		{
			switch (v.getId())
			{
				// The meaning of each numbered button depends on currentMenuType, matching the
				// label order in ButtonData.
				case R.id.backArrow:
				{
					onExitButtonClicked();
					break;
				}
				case R.id.onlineButton1:
				{
					switch (currentMenuType)
					{
						case MAIN:
						{
							setCurrentMenuType(MenuType.RANDOM_OPPONENT_SUBMENU);
							break;
						}
						case RANDOM_OPPONENT_SUBMENU:
						{
							// Quick-game buttons pass their position, 1 to 3, to startQuickGame.
							connectionManager.startQuickGame(1);
							break;
						}
						case LEADERBOARDS_SUBMENU:
						{
							onAskedForLeaderboard(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_POINTS);
							break;
						}
					}
					break;
				}
				case R.id.onlineButton2:
				{
					switch (currentMenuType)
					{
						case MAIN:
						{
							connectionManager.startPlayWithFriends();
							break;
						}
						case RANDOM_OPPONENT_SUBMENU:
						{
							connectionManager.startQuickGame(2);
							break;
						}
						case LEADERBOARDS_SUBMENU:
						{
							onAskedForLeaderboard(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_WINS);
							break;
						}
					}
					break;
				}
				case R.id.onlineButton3:
				{
					switch (currentMenuType)
					{
						case MAIN:
						{
							connectionManager.showInvitations();
							break;
						}
						case RANDOM_OPPONENT_SUBMENU:
						{
							connectionManager.startQuickGame(3);
							break;
						}
						case LEADERBOARDS_SUBMENU:
						{
							onAskedForLeaderboard(LeaderboardsAndAchievementsManager.LeaderboardType.MOST_GAMES);
							break;
						}
					}
					break;
				}
				
				case R.id.onlineButton4:
				{
					switch (currentMenuType)
					{
						case MAIN:
						{
							setCurrentMenuType(MenuType.LEADERBOARDS_SUBMENU);
							break;
						}
						case RANDOM_OPPONENT_SUBMENU:
						{
							// The fourth button in both submenus is labelled back and returns to
							// the main menu.
							setCurrentMenuType(MenuType.MAIN);
							break;
						}
						case LEADERBOARDS_SUBMENU:
						{
							setCurrentMenuType(MenuType.MAIN);
							break;
						}
					}
					break;
				}
				case R.id.onlineButton5:
				{
					// Opens achievements whatever the menu, though only the main menu gives this
					// slot a label.
					onlineActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(onlineActivity.getGoogleApiClient()), OnlineActivity.REQUEST_ACHIEVEMENTS);
					break;
				}
				case R.id.onlineSignOutButton:
				{
					// Updates the menu right away instead of waiting for a sign-out callback.
					onlineActivity.signOut();
					onSignedOut();
					break;
				}
				case R.id.onlineSignInButton:
				{
					// Flag is set before signIn so the activity can tell a user-initiated sign-in.
					onlineActivity.mSignInClicked = true;
					onlineActivity.signIn();
					break;
				}
				case R.id.helpButton:
				{
					onHelpButtonClicked();
					break;
				}
			}
		}
	}
	
	/**
	 * Selects which ButtonData tables label the buttons and what each button does.
	 */
	public enum MenuType
	{
		MAIN,
		RANDOM_OPPONENT_SUBMENU,
		LEADERBOARDS_SUBMENU
	}
}
