/*
 * Runs one single-player card game between the user and several auto players. The constructor
 * builds the settings, desk, graphics and step manager. init then starts a new game or restores a
 * saved one. onStart deals cards through delayed runnables, and play then advances turn by turn
 * through step and nextPlayer. onPlayerWon or onUserWon scores the finished game, and
 * onRestartButtonClicked deals the next one. Player number 0 is the user and number n above 0 is
 * autoPlayers[n-1]. The turn state lives in fields with public accessors;
 * GameSnapshot.makeSnapshot(this) captures it, save() persists it and applySnapshot restores it.
 */
package miridex.rabloromi.single_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;

import java.util.Random;

import miridex.rabloromi.R;
import miridex.rabloromi.custom_views.Coin;
import miridex.rabloromi.data_logic.GameSnapshot;
import miridex.rabloromi.data_logic.SaveGameConstants;
import miridex.rabloromi.data_logic.SavedGameSettingsData;
import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.CardPack;
import miridex.rabloromi.game_items.Desk;
import miridex.rabloromi.game_items.SingleGameDesk;
import miridex.rabloromi.game_logic.AutoPlayer;
import miridex.rabloromi.game_logic.Player;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

public class SingleGameManager
{
	/**
	 * Starting score for the user and for each auto player created by createNewAutoPlayer.
	 */
	static final int DEFAULT_STARTING_POINTS = 100;

	AppCompatActivity context;
	SingleGameDesk desk;
	Runnable dealRunnable;
	Runnable lastRoundDealRunnable;
	CardPack cardPack;
	AutoPlayer[] autoPlayers;
	Handler handler;
	SingleGameGraphicManager graphicManager;

	StepManager stepManager;

	/**
	 * Rollback point taken in onUserPackedDown and replayed by loadUserRoundStartSnapshot; it
	 * stays null until the user has packed down in this session.
	 */
	GameSnapshot snapshotAtUserRoundStart;

	Random random;

	SingleGameSettings mySettings;

	/**
	 * Range is 0 to autoPlayers.length, wrapping in nextPlayer; 0 means the user's turn.
	 */
	int currentPlayerNum = 0;
	int starterPlayerNum = 0;
	/**
	 * Incremented once per deal in onStart; isLastGame divides it by the player count to find the
	 * round.
	 */
	int gameCount = 0;
	int firstStarterPlayerNum = 0;
	/**
	 * User's running score, separate from the desk's packed-down points returned by getUserPoints.
	 */
	int userPlayerPoints;

	/**
	 * Cleared at every deal start; once true, messageUserNext switches to its packed-down
	 * messages.
	 */
	boolean userPackedDown;
	boolean inGame = false;
	/* True while the user is still in the round in which they packed down */
	boolean userJustPackedDown = false;

	public SingleGameManager(AppCompatActivity c)
	{
		this.context = c;

		// findViewById inside loadMainData returns null if the activity layout is not yet set, so
		// the activity must set its content view before building this manager.
		loadMainData();
	}

	public void init(boolean isLoadSavedGame)
	{
		desk.doBeforeStart();

		if(isLoadSavedGame)
		{
			// The NONE marker means nothing is stored, so a new game is started instead.
			String gameData = SavedGameSettingsData.getSavedGameString(context, mySettings);
			if(gameData.equals(SaveGameConstants.NONE))
				startNewGame();
			else
				loadSavedGame(gameData);
		}
		else
		{
			startNewGame();
		}

		// Falls back to the default name when none is stored, then asks the user for one.
		graphicManager.initUserName(mySettings.getUserName() == null ? SharedPreferenceConstants.DEFAULT_USERNAME : mySettings.getUserName());

		if(mySettings.getUserName() == null)
			graphicManager.showInitUsernameDialog();
	}

	private void loadMainData()
	{
		mySettings = new SingleGameSettings(context);
		random = new Random();

		graphicManager = new SingleGameGraphicManager(this, context);

		desk = context.findViewById(R.id.desk);
		handler = new Handler();
		desk.setGameManager(this);
		// Used for every deal round except the last, so its cards carry no end listener.
		dealRunnable = new DealRunnable(null);
		// Only sized here; loadAutoPlayers fills it when a new game starts.
		autoPlayers = new AutoPlayer[mySettings.getAutoPlayerCount()];
		// The listener fires after the last card of the final deal round lands. It hides the pack
		// and only then starts the desk and the first turn. The finishing checks drop callbacks
		// that arrive after the activity has closed.
		lastRoundDealRunnable = new DealRunnable(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(context == null || context.isFinishing())
					return;

				cardPack.hide(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						if(context != null && !context.isFinishing())
						{
							desk.onStartGame();

							// Saved before the first step, as nextPlayer does, so leaving in the
							// deal's first turn keeps the deal.
							save();
							step();
						}
					}
				});
			}
		});

		// The both-rule gets DealCardAndPutDownStepManager and every other rule gets
		// DealCardOrPutDownStepManager, which onPassButtonClicked relies on when it casts.
		stepManager = mySettings.roundRuleType == SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL ? new DealCardAndPutDownStepManager(this) : new DealCardOrPutDownStepManager(this);
	}

	private void startNewGame()
	{
		loadAutoPlayers();

		userPlayerPoints = DEFAULT_STARTING_POINTS;
		graphicManager.setUserPoints(userPlayerPoints);

		// Picks any seat from 0 to autoPlayerCount, so the user can start; with 3 auto players the
		// range is 0..3.
		starterPlayerNum = random.nextInt(mySettings.getAutoPlayerCount() + 1);
		cardPack = CardPack.makeCardPackEasy(context, random.nextLong(), mySettings.getAutoPlayerCount() + 1, starterPlayerNum, mySettings.getDealtCardsAtStart(), mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL);
		firstStarterPlayerNum = starterPlayerNum;

		// Saved with gameCount 0 and inGame false, so reloading before the first deal leads
		// loadSavedGame to drop the pack and show the start view again.
		save();

		graphicManager.showStartView();
	}

	private void loadSavedGame(String gameStr)
	{
		GameSnapshot snapshot = GameSnapshot.loadSnapshotFromString(gameStr);

		// An unparsable save string falls back to a fresh game.
		if(snapshot == null)
		{
			startNewGame();
		}
		else
		{
			snapshot.applySnapshot(this, context);

			graphicManager.setGameCount(gameCount);
			cardPack.showHidden(desk.getMainView());
			graphicManager.setUserPoints(userPlayerPoints);

			// A mid-game save resumes either the user's pack-down round or the saved current
			// player's turn.
			if(inGame)
			{
				desk.onStartGame();

				if(userJustPackedDown)
				{
					messageUserNext(false);
					stepManager.startUserPackDownRound();
				}
				else
				{
					step();
				}
			}
			else
			{
				// A gameCount of 0 means no deal happened yet; otherwise the save sits between
				// games.
				if(gameCount == 0)
				{
					cardPack.remove();

					graphicManager.showStartView();
				}
				else
				{
					graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.GAME_ENDED);
					onGameEnded();
				}
			}
		}
	}

	public void saveUserRoundStartSnapshot()
	{
		snapshotAtUserRoundStart = GameSnapshot.makeSnapshot(this);
	}

	/**
	 * Requires snapshotAtUserRoundStart to be set. The desk is cleared before the snapshot is
	 * reapplied so that its cards are not added on top of the current ones.
	 */
	public void loadUserRoundStartSnapshot()
	{
		desk.clearDesk();

		snapshotAtUserRoundStart.applySnapshot(this, context);

		desk.onStartGame();
		cardPack.showHidden(desk.getMainView());
		messageUserNext(false);
		stepManager.startUserPackDownRound();

		if(!userPackedDown)
			checkPackedDownPoints();
	}

	public void onStartButtonClicked()
	{
		onStart();
	}

	/**
	 * Each deal round is posted Speed.DEAL_DURATION after the previous one; with 3 cards, rounds
	 * run at 0, D and 2D, and only the last uses lastRoundDealRunnable.
	 */
	private void onStart()
	{
		userPackedDown = false;
		userJustPackedDown = false;

		currentPlayerNum = starterPlayerNum;
		showStarterPlayer();

		desk.showCardPack(cardPack);

		inGame = true;
		gameCount++;
		graphicManager.setGameCount(gameCount);

		int delay = 0;
		Runnable runnable;

		for(int i = 0; i < mySettings.getDealtCardsAtStart(); i++)
		{
			if(i == mySettings.getDealtCardsAtStart() - 1)
				runnable = lastRoundDealRunnable;
			else
				runnable = dealRunnable;

			handler.postDelayed(runnable, delay);
			delay += Speed.DEAL_DURATION;
		}
	}

	private void showStarterPlayer()
	{
		if(starterPlayerNum == 0)
		{
			graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.START);
		}
		else
		{
			// Auto player n sits at index n-1 because seat 0 belongs to the user.
			autoPlayers[starterPlayerNum - 1].onRoundStarted(true, null);
		}
	}

	public void onPassButtonClicked()
	{
		// Under the both-rule a pass always ends the turn.
		if(mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL)
		{
			nextPlayer();
		}
		else
		{
			desk.stopUserSession();
			// Under the either-rule, an unchanged card row outside the pack-down round means the
			// user asked for a card instead of passing.
			if(desk.getUserCardRow().hasNotChanged() && !userJustPackedDown)
				((DealCardOrPutDownStepManager) stepManager).onPlayerAskedForCard();
			else
				nextPlayer();
		}
	}

	public void onRestartButtonClicked()
	{
		graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NONE);
		onReset();

		// Waits 250 ms after the reset before dealing the next game.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onStart();
			}
		}, 250);
	}

	public void onIrregularCombinationFound()
	{
		if(currentPlayerNum == 0)
		{
			graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
			graphicManager.disableUserGameButton();
		}
	}

	public void onUserCardRowChanged()
	{
		if(mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_EITHER_PACK_DOWN_OR_PULL)
			messageUserNext(false);
	}

	public void onIrregularCombinationRemoved()
	{
		if(currentPlayerNum == 0)
		{
			messageUserNext(false);
			graphicManager.enableUserGameButton();
		}
	}

	public boolean isIrregularCombinationOnTable()
	{
		return desk.isIrregularCombinationOnTable();
	}

	public void messageUserNext(boolean isRoundStart)
	{
		// The either-rule prompt to choose wins while the user's row is unchanged; otherwise the
		// message depends on whether the user has packed down.
		if(mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_EITHER_PACK_DOWN_OR_PULL && desk.getUserCardRow().hasNotChanged() && !userJustPackedDown)
		{
			if(isRoundStart)
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP_HAS_TO_CHOOSE);
			else
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.HAS_TO_CHOOSE_NOT_FIRST);
		}
		else if(userPackedDown)
		{
			if(isRoundStart)
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_PACKED_DOWN);
			else
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP);
		}
		else
		{
			if(isRoundStart)
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_NOT_PACKED_DOWN);
			else
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NEXT_STEP_NOT_PACKED_DOWN);
		}
	}

	public void nextPlayer()
	{
		if(currentPlayerNum == 0)
			desk.stopUserSession();

		// Wraps back to the user; with 3 auto players, seat 3 becomes (3 + 1) % 4 = 0.
		currentPlayerNum = (currentPlayerNum + 1) % (autoPlayers.length + 1);
		userJustPackedDown = false;

		// Saved before the step so a reload resumes with the new current player.
		save();

		step();
	}

	private void save()
	{
		SavedGameSettingsData.saveGameString(context, GameSnapshot.makeSnapshot(this).getSnapshotAsString(), mySettings);
	}

	private void step()
	{
		// Refills only when the pack is empty and the setting asks for a new pack; otherwise the
		// step manager proceeds with an empty pack.
		if(cardPack.getCards().isEmpty() && mySettings.getOutOfCardsType() == SharedPreferenceConstants.NEW_PACK_IF_OUT_OF_CARDS)
			cardPack.fillAgain();

		stepManager.step(currentPlayerNum);
	}

	public void onUserChoseCardForNextPlayer(Card chosenCard)
	{
		stepManager.onUserChoseCardForNextPlayer(chosenCard);
	}

	private void loadAutoPlayers()
	{
		int autoPlayersCount = mySettings.getAutoPlayerCount();

		// Seats depend on the count; for 5 the first five PlayerType constants are used in
		// declaration order, and any other count leaves the array unfilled.
		if(autoPlayersCount == 1)
		{
			autoPlayers[0] = createNewAutoPlayer(Player.PlayerType.TOP);
		}
		else if(autoPlayersCount == 2)
		{
			autoPlayers[0] = createNewAutoPlayer(Player.PlayerType.LEFT);
			autoPlayers[1] = createNewAutoPlayer(Player.PlayerType.RIGHT);
		}
		else if(autoPlayersCount == 3)
		{
			autoPlayers[0] = createNewAutoPlayer(Player.PlayerType.LEFT);
			autoPlayers[1] = createNewAutoPlayer(Player.PlayerType.TOP);
			autoPlayers[2] = createNewAutoPlayer(Player.PlayerType.RIGHT);
		}
		else if(autoPlayersCount == 4)
		{
			autoPlayers[0] = createNewAutoPlayer(Player.PlayerType.LEFT);
			autoPlayers[1] = createNewAutoPlayer(Player.PlayerType.LEFT_CORNER);
			autoPlayers[2] = createNewAutoPlayer(Player.PlayerType.TOP);
			autoPlayers[3] = createNewAutoPlayer(Player.PlayerType.RIGHT);
		}
		else if(autoPlayersCount == 5)
		{
			for(int i = 0; i < autoPlayersCount; i++)
				autoPlayers[i] = createNewAutoPlayer(Player.PlayerType.values()[i]);
		}
	}

	private AutoPlayer createNewAutoPlayer(Player.PlayerType playerType)
	{
		// Each player receives the shared array while it is still being filled.
		return AutoPlayer.create(autoPlayers, DEFAULT_STARTING_POINTS, graphicManager.getPlayerView(playerType), playerType);
	}

	public void onUserPackedDown()
	{
		desk.onUserPackedDown();
		((SoundPlayingActivity) context).playSound(SoundManager.SoundType.START);
		userPackedDown = true;
		userJustPackedDown = true;

		// The save comes first and the snapshot second, so both the stored game and the rollback
		// point include the pack-down.
		save();
		saveUserRoundStartSnapshot();

		graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.PACKED_DOWN);

		// After 3 s the next-step hint appears only if the desk is still in a user-active state.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if(desk != null && desk.getContext() != null && desk.getCurrentState() != Desk.DeskState.USER_NOT_ACTIVE)
					messageUserNext(false);
			}
		}, 3000);
	}

	public void checkPackedDownPoints()
	{
		int userPackedDownPoints = desk.getPackedDownPoints();

		// Example with a threshold of 51: 60 points packs down unless an illegal combination is on
		// the table, while 30 points shows the points message.
		if(userPackedDownPoints >= getPointsForPackDown())
		{
			if(desk.isIrregularCombinationOnTable())
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
			else
			{
				graphicManager.enableUserGameButton();
				onUserPackedDown();
			}
		}
		else
		{
			graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.POINTS);

			// The button stays usable only when nothing has been laid down and nothing is illegal,
			// so a partial meld below the threshold blocks ending the turn.
			if(userPackedDownPoints == 0 && !isIrregularCombinationOnTable())
				graphicManager.enableUserGameButton();
			else
				graphicManager.disableUserGameButton();

			if(isIrregularCombinationOnTable())
				graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.ILLEGAL_COMBINATION);
		}
	}

	public void onPlayerWon(final AutoPlayer player)
	{
		// Scores and saves with inGame false before any animation, so a reload lands in the
		// between-games branch.
		inGame = false;
		setPoints(player.getType());
		save();

		graphicManager.showOtherPlayerWonMessage(player.getName());

		if(!isLastGame())
			graphicManager.messageUserAtTheEndOfGame(player.getName());

		// Hides the view of whichever auto player held the turn if it is not the winner; on the
		// user's turn it closes the user session instead.
		if(currentPlayerNum > 0 && autoPlayers[currentPlayerNum - 1] != player)
		{
			autoPlayers[currentPlayerNum - 1].hideView();
		}
		else if(currentPlayerNum == 0)
		{
			desk.stopUserSession();
			graphicManager.hideUserGameButton();
		}

		((SoundPlayingActivity)context).playSound(SoundManager.SoundType.PLAYER_LOST);

		moveCoins(player.getType());

		// The winner's view stays up for the win duration plus 100 ms before the game-end step.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				player.hideView();
				new EndGameRunnable().run();
			}
		}, Speed.SHOW_WIN_DURATION + 100);
	}

	public void onUserWon()
	{
		// Guards against a second call scoring the same game twice.
		if(!inGame)
			return;

		desk.stopUserSession();
		graphicManager.hideUserGameButton();
		inGame = false;

		setPoints(null);

		if(currentPlayerNum > 0)
		{
			autoPlayers[currentPlayerNum - 1].hideView();
		}

		save();

		if(!isLastGame())
			graphicManager.messageUserAtTheEndOfGame();

		((SoundPlayingActivity)context).playSound(SoundManager.SoundType.PLAYER_WON);

		moveCoins(null);

		graphicManager.showWinAnimation(new EndGameRunnable());
	}

	public void onUsernameChanged(String username)
	{
		mySettings.setUserName(username);
	}

	private void onGameEnded()
	{
		if(isLastGame())
		{
			graphicManager.onFullGameEnded();
		}
		else
		{
			graphicManager.showRestartButton();
		}
	}

	private boolean isLastGame()
	{
		// Integer division counts full rounds, one per player. With 4 players and round count type
		// 1, this is true once gameCount reaches 8.
		return (gameCount / (autoPlayers.length + 1)) == mySettings.getRoundCountType() + 1;
	}

	public void onOutOfCards()
	{
		if(mySettings.getOutOfCardsType() != SharedPreferenceConstants.NEW_PACK_IF_OUT_OF_CARDS)
			graphicManager.showOutOfCardsMessage();
	}

	private void moveCoins(Player.PlayerType winnerType)
	{
		// Each losing auto player sends a coin toward the winner. A null winnerType means the user
		// won, and no coin leaves the bottom seat then.
		for(Player player : autoPlayers)
		{
			if(player.getType() == winnerType)
				continue;

			new Coin(context).showAndMove((ConstraintLayout)context.findViewById(R.id.mainLayout), Coin.convertPlayerTypeToCoinAlign(player.getType()), Coin.convertPlayerTypeToCoinAlign(winnerType));
		}

		if(winnerType != null)
			new Coin(context).showAndMove((ConstraintLayout)context.findViewById(R.id.mainLayout), Coin.CoinAlign.BOTTOM, Coin.convertPlayerTypeToCoinAlign(winnerType));
	}

	private void onReset()
	{
		clearDesk();

		stepStarterPlayer();

		// In a non-easy game, 3 of the 5 outcomes of nextInt(5) use a plain reset. The rest use
		// resetEasy, which deals cards and lays them down only under the both-rule, and then with
		// a 1 in 3 chance.
		if(!mySettings.isEasyGame() && random.nextInt(5) <= 2)
		{
			cardPack.reset();
		}
		else
		{
			boolean dealCardAndPutDown;

			if(mySettings.isEasyGame())
				dealCardAndPutDown = mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL;
			else
				dealCardAndPutDown = random.nextInt(3) == 0 && mySettings.getRoundRuleType() == SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL;

			cardPack.resetEasy(mySettings.getAutoPlayerCount() + 1, starterPlayerNum, mySettings.getDealtCardsAtStart(), dealCardAndPutDown);
		}
	}

	/**
	 * Each loser pays either its card count or the sum of its cards' lost values, and the pool
	 * goes to the winner. Example under the count rule: losers holding 3 and 5 cards pay 8 to the
	 * user. Under the 100 rule the losers still pay their card values, but the winner gains
	 * exactly 100.
	 */
	private void setPoints(Player.PlayerType winnerPlayerType)
	{
		int points = 0;
		Player winnerPlayer = null;

		for(Player player : autoPlayers)
		{
			if(player.getType() == winnerPlayerType)
			{
				winnerPlayer = player;
				continue;
			}

			int myPoints = 0;
			for(Card card : player.getCards())
			{
				if(mySettings.getPointRuleType() == SharedPreferenceConstants.POINT_DEAL_RULE_DEAL_POINTS_BY_CARD_COUNT)
					myPoints++;
				else
					myPoints += card.getLostPointsValue();
			}

			player.setPoints(player.getPoints() - myPoints);
			points += myPoints;
		}

		// An auto player won, so the user's remaining cards are charged as well.
		if(winnerPlayer != null)
		{
			int myPoints = 0;
			for(Card card : desk.getUserCardRow().getCards())
			{
				if(mySettings.getPointRuleType() == SharedPreferenceConstants.POINT_DEAL_RULE_DEAL_POINTS_BY_CARD_COUNT)
					myPoints++;
				else
					myPoints += card.getLostPointsValue();
			}

			userPlayerPoints -= myPoints;

			points += myPoints;

			if(mySettings.getPointRuleType() == SharedPreferenceConstants.POINT_DEAL_RULE_100_FOR_THE_WINNER_MINUS_CARD_VALUES)
				points = 100;

			winnerPlayer.setPoints(winnerPlayer.getPoints() + points);
		}
		else
		{
			if(mySettings.getPointRuleType() == SharedPreferenceConstants.POINT_DEAL_RULE_100_FOR_THE_WINNER_MINUS_CARD_VALUES)
				points = 100;

			userPlayerPoints += points;
		}

		graphicManager.setUserPoints(userPlayerPoints);
		for(AutoPlayer player : autoPlayers)
			player.updatePointsView();
	}

	private void clearDesk()
	{
		desk.clearDesk();
		// Each auto player is notified too, so their hands are cleared along with the desk.
		for(AutoPlayer player : autoPlayers)
			player.onGameFinished();
	}

	private void stepStarterPlayer()
	{
		// Rotates the starter seat by one; with 2 auto players, seat 2 wraps to 0.
		starterPlayerNum = (starterPlayerNum + 1) % (mySettings.getAutoPlayerCount() + 1);
	}

	public boolean hasUserPackedDown()
	{
		return userPackedDown;
	}

	public int getPointsForPackDown()
	{
		return mySettings.getPointsToPackDown();
	}

	/**
	 * Returns the desk's packed-down points, not the running score in userPlayerPoints.
	 */
	public int getUserPoints()
	{
		return desk.getPackedDownPoints();
	}

	public SingleGameDesk getDesk()
	{
		return desk;
	}

	public int getCurrentPlayerNum()
	{
		return currentPlayerNum;
	}

	public int getStarterPlayerNum()
	{
		return starterPlayerNum;
	}

	public CardPack getCardPack()
	{
		return cardPack;
	}

	public AutoPlayer[] getAutoPlayers()
	{
		return autoPlayers;
	}

	public SingleGameGraphicManager getGraphicManager()
	{
		return graphicManager;
	}

	public void setCardPack(CardPack cardPack)
	{
		this.cardPack = cardPack;
	}

	public void setUserPackedDown(boolean userPackedDown)
	{
		this.userPackedDown = userPackedDown;
	}

	public void setCurrentPlayerNum(int currentPlayerNum)
	{
		this.currentPlayerNum = currentPlayerNum;
	}

	public void setStarterPlayerNum(int starterPlayerNum)
	{
		this.starterPlayerNum = starterPlayerNum;
	}

	public int getUserPlayerPoints()
	{
		return userPlayerPoints;
	}

	public void setUserPlayerPoints(int userPlayerPoints)
	{
		this.userPlayerPoints = userPlayerPoints;
	}

	public int getGameCount()
	{
		return gameCount;
	}

	public void setGameCount(int gameCount)
	{
		this.gameCount = gameCount;
	}

	public int getFirstStarterPlayerNum()
	{
		return firstStarterPlayerNum;
	}

	public void setFirstStarterPlayerNum(int firstStarterPlayerNum)
	{
		this.firstStarterPlayerNum = firstStarterPlayerNum;
	}

	public SingleGameSettings getMySettings()
	{
		return mySettings;
	}

	public boolean isInGame()
	{
		return inGame;
	}

	public void setInGame(boolean inGame)
	{
		this.inGame = inGame;
	}

	public boolean hasUserJustPackedDown()
	{
		return userJustPackedDown;
	}

	public void setUserJustPackedDown(boolean userJustPackedDown)
	{
		this.userJustPackedDown = userJustPackedDown;
	}

	/**
	 * Deals one card to every player, starting from the starter seat; only the final card of the
	 * round carries endListener.
	 */
	class DealRunnable implements Runnable
	{
		Animator.AnimatorListener endListener;

		public DealRunnable(Animator.AnimatorListener endListener)
		{
			this.endListener = endListener;
		}

		@Override
		public void run()
		{
			if(context == null)
				return;

			((SoundPlayingActivity)context).playSound(SoundManager.SoundType.DEAL_CARD);
			int playerNum = starterPlayerNum;
			int playersCount = mySettings.getAutoPlayerCount() + 1;
			for(int i = 0; i < playersCount; i++, playerNum++)
			{
				Animator.AnimatorListener listener = i == playersCount - 1 ? endListener : null;

				// Wraps the seat index; with 3 players and starter 2, cards go to seats 2, 0 and
				// 1.
				playerNum = playerNum % (playersCount);
				if(playerNum == 0)
					desk.dealCardFromPack(cardPack, null, listener);
				else
					desk.dealCardFromPack(cardPack, autoPlayers[playerNum - 1], listener);
			}
		}
	}

	/**
	 * Lets the win animation or a delayed post finish the game through onGameEnded.
	 */
	class EndGameRunnable implements Runnable
	{
		@Override
		public void run()
		{
			onGameEnded();
		}
	}
}
