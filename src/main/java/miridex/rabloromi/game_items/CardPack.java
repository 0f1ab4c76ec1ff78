/*
 * Builds and manages a pile of Card views made from two standard decks plus optional jokers. The
 * pile is shuffled with a seeded Random, or arranged in "easy" mode so that a chosen player
 * receives mostly distinct cards at the positions dealt to them. The pile is shown stacked in a
 * RelativeLayout with a tiny offset per card, can be moved, hidden off screen or refilled, and
 * gives out cards from index 0. The fields layout, x, y and hidden carry the display state between
 * these calls, and attaching a layout through a show call is what first adds the views.
 */
package miridex.rabloromi.game_items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import miridex.rabloromi.data_logic.SharedPreferenceConstants;
import miridex.rabloromi.game_items.CardValues.CardNumber;
import miridex.rabloromi.game_items.CardValues.Color;
import miridex.rabloromi.helper_classes.ConvertHelper;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.online.OnlineActivity;

import static miridex.rabloromi.game_items.Card.Side.BACK;
import static miridex.rabloromi.game_items.CardValues.CardNumber.JOKER_FEKETE;
import static miridex.rabloromi.game_items.CardValues.CardNumber.JOKER_PIROS;
import static miridex.rabloromi.game_items.CardValues.Color.JOKER;

/**A class that makes populated card pack */
public class CardPack {
    private ArrayList<Card> cards;
    private Context context;
    private Random myRandom;

    //temps
    RelativeLayout layout;
    /**
     * Last target translation of the pile, reused by hide to keep the horizontal position.
     */
    int x,y;
    boolean hidden;
    /**Creates a pack of two full decks, shuffled with the given seed*/
    private CardPack(Context context,long seed){
        this.context=context;
        myRandom=new Random(seed);
        cards=new ArrayList<>();
        loadPack();
    }

    private CardPack(Context context,long seed,int playersCount, int currentPlayerNumber,int cardsDealt,boolean fullPackDealt){
        this.context=context;
        myRandom=new Random(seed);
        cards=new ArrayList<>();
        loadEasyPack(playersCount,currentPlayerNumber,cardsDealt,fullPackDealt);
    }

    /**
     * Unseeded and empty; cards appear only after loadPack or fillAgain.
     */
    private CardPack(Context context){
        this.context=context;
        myRandom=new Random();
        cards=new ArrayList<>();
    }

    public static CardPack makeCardPack(Context context,long seed){
        return new CardPack(context,seed);
    }

    public static CardPack makeCardPackEasy(Context context,long seed,int playersCount,int currentPlayerNumber,int cardsDealt,boolean fullPackDealt){
        return new CardPack(context,seed,playersCount,currentPlayerNumber,cardsDealt,fullPackDealt);
    }

    private void loadEasyPack(int playersCount, int currentPlayerNumber,int cardsDealt,boolean fullPackDealt){
        ArrayList<Card> userCards=new ArrayList<>();
        ArrayList<Card> allCards=getCardList();
        allCards.addAll(getCardList());
        Collections.shuffle(allCards);

        // Hand size is an even share of the whole pack when fullPackDealt is set; for example, 100
        // cards and 4 players give 25.
        int n=fullPackDealt?allCards.size()/playersCount:cardsDealt;
        //serve different cards max
        addDifferentCardsToUsersCards(n,allCards,userCards);
        //put a joker among the user's cards
        addJokerToUsersCardsIfPossible(cardsDealt,allCards,userCards);


        //place the user's cards at the positions dealt to the given player
        int packSize=allCards.size()+userCards.size();
        for(int i=0;i<packSize;i++){
            // Assumes round-robin dealing from index 0. With 4 players and currentPlayerNumber 1,
            // (4-1)%4 = 3, so the user's cards land at indices 3, 7, 11 and so on; player 0 gets
            // 0, 4, 8.
            if(!userCards.isEmpty() && i%playersCount==(playersCount-currentPlayerNumber)%playersCount){
                allCards.add(i,userCards.remove(0));
            }
        }
        cards=allCards;
    }

    /**
     * Takes the first n cards of the shuffled pool whose color and number differ from every card
     * already chosen, with jokers always counting as distinct. If too few distinct cards exist,
     * the hand ends up shorter than n.
     */
    private static void addDifferentCardsToUsersCards(int n, ArrayList<Card> allCards, ArrayList<Card> userCards) {
        for(Card c:allCards){
            if(userCards.size()==n){break;}
            boolean isDistinct=true;
            for(Card userCard:userCards) {
                if (userCard.getColor() == c.getColor() &&
                        userCard.getNumber() == c.getNumber() &&
                        c.getColor()!=JOKER) {
                    isDistinct=false;
                    break;
                }
            }
            if (isDistinct) {
                userCards.add(c);
            }
        }
        // Chosen cards are removed only after the iteration, since removing inside the for-each
        // would throw ConcurrentModificationException.
        for(Card c:userCards){
            allCards.remove(c);
        }
    }

    /**
     * When jokers are enabled, moves the first joker in the pool into the hand at a random index
     * below cardsDealt and returns the hand's original first card to the pool, so the hand size is
     * unchanged. It requires a non-empty hand and cardsDealt no larger than the hand size.
     */
    private void addJokerToUsersCardsIfPossible(int cardsDealt, ArrayList<Card> allCards, ArrayList<Card> userCards) {
        SharedPreferences spref = this.context.getApplicationContext().getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE);
        boolean jokerEnabled = spref.getBoolean(SharedPreferenceConstants.JOKERS, SharedPreferenceConstants.JOKERS_DEFAULT);
        if(jokerEnabled) {

            Card joker = null;
            for (Card card : allCards) {
                if (card.getColor() == JOKER) {
                    joker = card;
                    break;
                }
            }
            if (joker != null) {
                Card replaceCard = userCards.get(0);
                userCards.add(myRandom.nextInt(cardsDealt), joker);
                allCards.remove(joker);
                allCards.add(replaceCard);
                userCards.remove(replaceCard);
            }
        }
    }

    public static CardPack makeEmptyCardPack(Context context){
        return new CardPack(context);
    }

    /**
     * Appends to the current cards without clearing them, so fillAgain stacks a new pack on any
     * cards left; reset clears the list first.
     */
    public void loadPack(){
        addAllCards();
        addAllCards();
        Collections.shuffle(cards,myRandom);
    }

    /**
     * Detaches every card view but keeps the list; dropping layout makes the next show add the
     * views again.
     */
    public void remove(){
        for(Card card:cards){
            card.remove();
        }
        layout =null;
    }

    public void reset(){
        cards.clear();
        layout =null;
        x=0;
        y=0;
        loadPack();
    }

    public void resetEasy(int playersCount, int currentPlayerNumber,int cardsDealt,boolean fullPackDealt){
        cards.clear();
        layout =null;
        x=0;
        y=0;
        loadEasyPack(playersCount,currentPlayerNumber,cardsDealt,fullPackDealt);
    }

    /**Refills the pack and shows it in its hidden position*/
    public void fillAgain(){
        loadPack();
        showHidden();
    }

    public ArrayList<Card> getCards(){
        return cards;
    }

    public void move(final int x, final int y, final Animator.AnimatorListener listener){
        this.x=x;
        this.y=y;
        float diff= ConvertHelper.convertDpToPixel(0.1f,context);
        // Iterating from last to first and bringing each card to the front leaves index 0 on top.
        // Each card is offset by 0.1dp per position from the end; for example, at density 2 the
        // card 10 positions from the end is offset by 2 px.
        for (int i=cards.size()-1;i>=0;i--) {
            final Card card= cards.get(i);
            card.bringToFront();
            final int currentDif= (int) ((cards.size()-i-1)*diff);
            // Only the top card carries the listener, so it fires once per move, and it is cleared
            // afterwards so later animations of that card do not call it.
            if(cards.indexOf(card)==0) {
                // The X position jumps at once, while only Y is animated.
                card.setTranslationX(x+ currentDif);
                final ViewPropertyAnimator propertyAnimator= card.animate();
                propertyAnimator.setDuration(Speed.SHOW_DURATION).translationY(y+ currentDif).setListener
                        (listener==null?null:new AnimatorListenerAdapter(){
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                propertyAnimator.setListener(null);
                                listener.onAnimationEnd(animation);
                            }
                        });
            }
            else{
                card.setTranslationX(x+ currentDif);
                final ViewPropertyAnimator propertyAnimator= card.animate();
                propertyAnimator.setDuration(Speed.SHOW_DURATION).translationY(y+ currentDif);
            }


        }
    }

    public void hide(Animator.AnimatorListener endListener){
        hidden=true;
        // Moves the pile two card heights above the layout's top. Nothing happens, not even the
        // listener call, when the pack is empty or has no layout.
        if(!cards.isEmpty()&&layout!=null)
        move(x,-Card.getMyHeight(context)*2,endListener);
    }

    private void showHidden(){
        hidden=true;
        if(!cards.isEmpty())
            show((int)cards.get(0).getTranslationX(),-Card.getMyHeight(context)*2);
    }

    public void showHidden(RelativeLayout relativeLayout){
        this.layout=relativeLayout;
        showHidden();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void show(RelativeLayout relativeLayout, Point point) {
        hidden=false;
       x=point.x;
        y=point.y;
        // The first call adds the views without animation; later calls animate the pile already
        // attached to the layout.
        if(layout==null) {
            this.layout=relativeLayout;
            show(point.x,point.y);
        }
        else {
            move(point.x, point.y,null);
        }
    }

    private void show(int _x, int _y){

        x=_x;
        y=_y;
        float diff= ConvertHelper.convertDpToPixel(0.1f,context);
        for (int i=cards.size()-1;i>=0;i--) {
            Card card= cards.get(i);
                // Every card is placed face down and added in reverse order, so index 0 is added
                // last and drawn on top, with the same offsets move uses.
                card.setSide(BACK);
                card.show(layout);
            int currentDif= (int) ((cards.size()-i-1)*diff);
            card.setTranslationX(_x+ currentDif);
            card.setTranslationY(_y+ currentDif);
        }
    }

    public Card popNextCard(){
        // Takes the top card and returns null when the pile is empty.
        return cards.size()!=0?cards.remove(0):null;
    }

    private void addAllCards(){
       cards.addAll(getCardList());
    }

    /**
     * Builds fresh Card views, one for each pair of non-joker color and non-joker number, so two
     * calls give distinct objects.
     */
    private ArrayList<Card> getCardList(){
        ArrayList<Card> cards=new ArrayList<>();
        for(Color color: Color.values()){
            if(color!=JOKER) {
                for (CardNumber number : CardNumber.values()) {
                    if (number != JOKER_FEKETE && number != JOKER_PIROS) {
                        cards.add(new Card(color,number,context));
                    }
                }
            }
        }

        // Two JOKER_PIROS cards and one JOKER_FEKETE card are added in online games, or when the
        // jokers preference is on.
        if(context instanceof OnlineActivity || context.getApplicationContext()
                .getSharedPreferences(SharedPreferenceConstants.SINGLE_GAME_PREFERENCES, Context.MODE_PRIVATE).getBoolean(SharedPreferenceConstants.JOKERS, SharedPreferenceConstants.JOKERS_DEFAULT)) {
            cards.add(new Card(JOKER, JOKER_PIROS, context));
            cards.add(new Card(JOKER, JOKER_PIROS, context));
            cards.add(new Card(JOKER, JOKER_FEKETE, context));
        }
        return cards;
    }
}
