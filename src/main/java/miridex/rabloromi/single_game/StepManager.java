/*
 * Runs one player's turn in a single-player game and deals that player a card. The card comes from
 * the card pack, or, when the pack is empty and the out-of-cards rule is not
 * NEW_PACK_IF_OUT_OF_CARDS, it is passed on from the player before. step() sends player 0, the
 * user, and players 1 and up, the auto players held from index 0, to the subclass hooks. The desk
 * animates each deal, and the turn goes on from the animation's callback: userCardDealRunnable or
 * opponentCardDealRunnable calls the matching abstract hook. If a giving player is left with no
 * cards, gameManager.onPlayerWon runs instead.
 */
package miridex.rabloromi.single_game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.Card;
import miridex.rabloromi.game_items.SingleGameDesk;
import miridex.rabloromi.game_logic.AutoPlayer;

public abstract class StepManager {
    SingleGameGraphicManager graphicManager;
    AutoPlayer[] autoPlayers;
    SingleGameDesk desk;
    SingleGameManager gameManager;
    Handler handler;
    /**
     * Read once when constructed, so a settings change during the game does not reach this
     * manager.
     */
    final int OUT_OF_CARDS_TYPE;
    Runnable userCardDealRunnable;
    Runnable opponentCardDealRunnable;

    public StepManager(SingleGameManager gameManager)
    {
        this.gameManager = gameManager;
        graphicManager = gameManager.getGraphicManager();
        autoPlayers = gameManager.getAutoPlayers();
        OUT_OF_CARDS_TYPE = gameManager.getMySettings().getOutOfCardsType();
        desk = gameManager.getDesk();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the UI thread.
        handler = new Handler();
        // Built once so the same callback objects can be passed to every deal animation.
        userCardDealRunnable = new Runnable() {
            @Override
            public void run() {
                onCardDealtToUser();
            }
        };
        opponentCardDealRunnable = new Runnable() {
            @Override
            public void run() {
                onCardDealtToOpponent();
            }
        };
    }

    /**
     * function to manage the step with the actual player
     * @param currentPlayerNum the number of the actual Player (1,2..)  zero means the user
     */
    public void step(int currentPlayerNum)
    {
        // The user gets a turn prompt. For an auto player's turn, any message to the user is
        // cleared first.
        if(currentPlayerNum==0)
        {
            gameManager.messageUserNext(true);
            stepWithUserPlayer(currentPlayerNum);
        }
        else
        {
            graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NONE);
            stepWithOpponentPlayer(currentPlayerNum);
        }
    }
    protected abstract void onCardDealtToUser();
    protected abstract void onCardDealtToOpponent();
    protected abstract void stepWithUserPlayer(int currentPlayerNum);
    protected abstract void stepWithOpponentPlayer(int currentPlayerNum);
    public void onUserChoseCardForNextPlayer(Card card)
    {//but he can only choose when the out of cards rule asks the user
        // Gives the card the user picked to player 1, which is autoPlayers[0], and animates it
        // from the user's row. If the user's row holds zero or one card at the check, null is
        // passed, so no opponent follow-up runs after the animation.
        graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.NONE);
        autoPlayers[0].addCard(card);
        desk.showCardDeal(card,null, autoPlayers[0].getType(),
                desk.getUserCardRow().getCards().size()==1||desk.getUserCardRow().getCards().size()==0? null: opponentCardDealRunnable);
    }

    public boolean isCardPackEmpty()
    {
        return gameManager.getCardPack().getCards().isEmpty();
    }
    protected void dealACardForPlayer(int currentPlayerNum)
    {
        if(currentPlayerNum==0)//its the users turn
        {
            if(OUT_OF_CARDS_TYPE!=SharedPreferenceConstants.NEW_PACK_IF_OUT_OF_CARDS&&isCardPackEmpty())//if cards are passed between players when the pack runs out
            {//and if the pack is empty, take a card from the last player
                // The user is player 0, so the player before them is the last auto player: with 3
                // auto players the card comes from autoPlayers[2].
                final AutoPlayer lastPlayer = autoPlayers[autoPlayers.length-1];
                // The out-of-cards rule value is passed to getCard to choose which card the giver
                // hands over.
                Card card = lastPlayer.getCard(OUT_OF_CARDS_TYPE);
                lastPlayer.removeCard(card);
                // An emptied giver has run out of cards, so onPlayerWon runs after the animation
                // instead of the user's deal hook.
                desk.showCardDeal(card, lastPlayer.getType(), null,
                        lastPlayer.getCards().isEmpty()? new Runnable() {
                            @Override
                            public void run() {
                                gameManager.onPlayerWon(lastPlayer);
                            }
                        }:userCardDealRunnable);
            }
            else
            {
                desk.dealNextCardToUserFromCardPack(gameManager.getCardPack(), userCardDealRunnable);
            }
        }
        else
        {
            // Auto players are numbered from 1, so player n sits at index n-1: player 2 is
            // autoPlayers[1].
            AutoPlayer player = autoPlayers[currentPlayerNum-1];
            if(OUT_OF_CARDS_TYPE!=SharedPreferenceConstants.NEW_PACK_IF_OUT_OF_CARDS&&isCardPackEmpty())
            {
                if(currentPlayerNum==1)
                {//the user just put one card on his desk in the last round, so the other players can take it from him
                    // Under the throw rule the user picks the card. The user's row is made
                    // selectable and a prompt is shown, and no deal or callback starts here.
                    if (OUT_OF_CARDS_TYPE==SharedPreferenceConstants.THROW_CARD_IF_OUT_OF_CARDS) {
                        // The prompt depends on the round rule: only
                        // ROUND_RULE_BOTH_PACK_DOWN_AND_PULL gets THROW_A_CARD.
                        if(gameManager.getMySettings().getRoundRuleType()==SharedPreferenceConstants.ROUND_RULE_BOTH_PACK_DOWN_AND_PULL)
                        {
                            graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.THROW_A_CARD);
                        }
                        else
                        {
                            graphicManager.messageUser(SingleGameGraphicManager.UserMessageType.THROW_A_CARD_FOR_ASK);
                        }
                        desk.getUserCardRow().setGoalSelectable(true);
                    }
                    else
                    {
                        // A random card from the user's row is passed instead. With one card left,
                        // null is passed, so the turn does not continue to onCardDealtToOpponent.
                        Card cardToPass = desk.getUserCardRow().getRandomCard();
                        player.addCard(cardToPass);
                        desk.showCardDeal(cardToPass, null, player.getType(), desk.getUserCardRow().getCards().size()==1?null: opponentCardDealRunnable);
                    }
                }
                else
                {
                    // Player n takes from player n-1, which is stored at index n-2: player 3 takes
                    // from autoPlayers[1].
                    final AutoPlayer playerBeforeActualPlayer = autoPlayers[currentPlayerNum-2];
                    Card cardToPass = playerBeforeActualPlayer.getCard(OUT_OF_CARDS_TYPE);
                    playerBeforeActualPlayer.removeCard(cardToPass);
                    player.addCard(cardToPass);
                    desk.showCardDeal(cardToPass, playerBeforeActualPlayer.getType(), player.getType(),
                            playerBeforeActualPlayer.getCards().isEmpty()?
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            gameManager.onPlayerWon(playerBeforeActualPlayer);
                                        }
                                    }: opponentCardDealRunnable);
                }
            }
            else
            {
                // A pack deal to an auto player takes an animator listener rather than a Runnable,
                // but ends in the same onCardDealtToOpponent hook.
                desk.dealCardFromPack(gameManager.getCardPack(), player,  new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onCardDealtToOpponent();
                    }
                });
            }
        }
    }
    public void startUserPackDownRound()
    {//function to start a user packdown round (means we show the user his controlling buttons, start the desks routine and save the round start snapshot)
        graphicManager.showUserGameButton();
        desk.startUserSession();
        gameManager.saveUserRoundStartSnapshot();
    }
}
