/*
 * Models one combination of cards on the desk. It keeps the card list and works out again, after
 * every change, whether the cards form a queue, a same-value group or neither. It lays the cards
 * out as an overlapping fan that starts at its place point. The owning Desk drives it through
 * State values, and the combination reports back through desk callbacks when cards are added or
 * removed, when regularity changes, when a card is clicked, or when it is chosen as a goal. Place
 * must be set through showAt or moveTo before cards can be laid out, and selection itself is
 * stored on each Card.
 */
package miridex.rabloromi.game_items;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;

import miridex.rabloromi.helper_classes.RegularCombinationChecker;
import miridex.rabloromi.helper_classes.Speed;
import miridex.rabloromi.sound.SoundManager;
import miridex.rabloromi.sound.SoundPlayingActivity;

//simple representation of a combination at the desk
public class RegularCombination implements View.OnClickListener, SelectableCardList {
    /**
     * Horizontal offset between neighbouring cards in a fan, shared by every combination and set
     * by the first call to setTranslation that sees a nonzero card height.
     */
    public static int TRANSLATION;
    /**
     * Vertical distance a card is lifted while the user has it selected, shared like TRANSLATION.
     */
    public static int SELECT_TRANSLATION;
    private ArrayList<Card> cards = new ArrayList<>();

    /**
     * onNewSession moves a combination to ADDED_EARLIER, and onAddViewPressed sets it back to
     * ADDED_IN_THIS_ROUND; the value gates selectability and point counting.
     */
    public enum AddState {
        ADDED_IN_THIS_ROUND,
        ADDED_EARLIER
    }

    /**
     * A null combinationType stands for an irregular combination, so isRegular only tests for
     * null.
     */
    public enum CombinationType {
        QUEUE,
        SAME_VALUE
    }

    /**
     * Drives both how the cards are highlighted (setState) and what a click on a card does
     * (onClick).
     */
    public enum State{
        SELECTABLE,
        GOAL_SELECTABLE,
        NOT_SELECTABLE,
        INVISIBLE_GOAL_SELECTABLE
    }

    private State myState;

    private int cardHeight;
    private Point place;

    private CombinationType combinationType;
    private AddState addState;


    private int id;
    /**
     * A new combination starts unselectable and counts as added in this round, so its points are
     * counted until the next session.
     */
    public RegularCombination(Desk desk){
        this.desk = desk;
        myState = State.NOT_SELECTABLE;
        //noinspection SuspiciousNameCombination
        cardHeight = Card.getMyHeight();
        setTranslation();
        addState = AddState.ADDED_IN_THIS_ROUND;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Earlier combinations stop counting as packed down this round; if the user is active, an
     * empty combination also gets the desk's empty view.
     */
    public void onNewSession() {
        addState = AddState.ADDED_EARLIER;
        if(desk.getCurrentState() != Desk.DeskState.USER_NOT_ACTIVE){
            onUserSessionStarted();
        }
    }

    public boolean isAddedInThisRound() {
        return addState == AddState.ADDED_IN_THIS_ROUND;
    }

    public int getValue() {
        // Irregular combinations score 0; regular ones are valued by the checker from the whole
        // card list.
        return !isRegular() ? 0 : RegularCombinationChecker.getValueOfCardList(cards);
    }

    public ArrayList<Card> getSelectedCards() {
        ArrayList<Card> retList = new ArrayList<>();
        for (Card card : cards) {
            if(card.getSelection() == Card.Selection.BASE){
                retList.add(card);
            }
        }
        return retList;
    }

    /**
     * The right edge is the last card's offset plus two-thirds of the card height; e.g. x 100,
     * three cards, height 150 and TRANSLATION 50 give 100 + 100 + 100 = 300.
     */
    public int getRight() {
        return place.x + TRANSLATION * (cards.size() - 1) + 2 * cardHeight / 3;
    }

    public int getLeft() {
        return place.x;
    }

    /**
     * True only when the combination holds a joker and stays regular once the first joker found is
     * taken out of a copy of the list; with no joker it is false.
     */
    public boolean canTakeAJoker() {
        boolean result = false;
        Card joker = getJoker();
        if(joker != null) {
            ArrayList<Card> cardsWithoutJoker = (ArrayList<Card>) cards.clone();
            cardsWithoutJoker.remove(joker);
            if(RegularCombinationChecker.getRegularCombinationType(cardsWithoutJoker) != null){
                result = true;
            }
        }
        return result;
    }

    @Nullable
    private Card getJoker() {
        for (Card card : cards) {
            if(card.getColor() == CardValues.Color.JOKER){
                return card;
            }
        }
        return null;
    }

    /**
     * Combinations of three cards or fewer give up nothing. A same-value group offers every card,
     * returned as the combination's own list rather than a copy, while a queue offers only its
     * first and last card.
     */
    public ArrayList<Card> getStealableCards() {
        ArrayList<Card> retList = new ArrayList<>();
        if (cards.size() > 3){
            if(combinationType == CombinationType.SAME_VALUE){
                retList = cards;
            } else if(combinationType == CombinationType.QUEUE){
                retList.add(cards.get(0));
                retList.add(cards.get(cards.size() -1));
            }
        }
        return retList;
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * Acts only while this combination is offered as a goal; it then hides the empty view, counts
     * as added this round and tells the desk it was chosen.
     */
    public void onAddViewPressed() {
        if (myState == State.GOAL_SELECTABLE || myState == State.INVISIBLE_GOAL_SELECTABLE){
            desk.hideEmptyView();
            addState = AddState.ADDED_IN_THIS_ROUND;
            desk.onGoalCombinationSelected(this);
        }
    }

    /**
     * Cards not yet in the desk's main view are attached and placed straight at their slot. When a
     * card is already attached, the whole combination is rearranged with animation instead. An
     * empty combination shows the desk's empty view unless the user is inactive.
     */
    public void showAt(Point point){
        this.place = point;
        if(isEmpty() && desk.getCurrentState() != Desk.DeskState.USER_NOT_ACTIVE){
            desk.showEmptyView(this);
        }
        for (Card card : cards){
            if(card.getParent() != desk.getMainView()) {
                card.show(desk.getMainView());
                card.setTranslationX(point.x + TRANSLATION * cards.indexOf(card));
                card.setTranslationY(point.y);
            } else {
                rearrangeCards(null);
            }
        }
    }

    /**
     * Runs once per process while TRANSLATION is still 0; e.g. a card height of 150 gives
     * TRANSLATION 50 and SELECT_TRANSLATION 30.
     */
    private void setTranslation() {
        if (TRANSLATION == 0){
            TRANSLATION = cardHeight / 3;
            SELECT_TRANSLATION = cardHeight / 5;
        }
    }

    public void moveTo(Point point) {
        this.place = point;
        if(!cards.isEmpty()){
            rearrangeCards(null);
        }
    }

    public void addCards(ArrayList<Card> cards) {
        for (Card card : cards){
            addACard(card);
        }
    }

    public CombinationType getCombinationType() {
        return combinationType;
    }

    /**
     * A card already in the list is ignored. Otherwise the type is rechecked and the cards are
     * laid out only once a place exists. Sound and desk callbacks run only when the desk has a
     * context. wasEmpty is taken before the add, so onPackedToEmptyCombination fires only for the
     * first card.
     */
    public void addACard(Card card) {
        boolean wasEmpty = isEmpty();
        if(!cards.contains(card)) {
            cards.add(card);
            card.setOnClickListener(this);
            checkCombinationType();
            setTranslation();
            if (place != null) {
                rearrangeCards(card);
            }
            if(desk.getContext() != null){
                ((SoundPlayingActivity) desk.getContext()).playSound(SoundManager.SoundType.CARD_SLIDE);
                desk.onCombinationChanged(this);
                if(wasEmpty){
                    desk.onPackedToEmptyCombination();
                }
            }
        }
    }

    /**
     * Rechecks regularity, lays the remaining cards out again and tells the desk the combination
     * changed.
     */
    public void removeACard(Card card){
        cards.remove(card);
        checkCombinationType();
        rearrangeCards(null);
        desk.onCombinationChanged(this);
    }

    /**
     * QUEUE replaces the list with an ordered copy; jokers alone keep their order. Cards are
     * brought to front in order so later cards overlap earlier ones. Only the new card uses
     * MOVE_DURATION.
     */
    private void rearrangeCards(@Nullable Card newlyAddedCard) {
        if(!cards.isEmpty()){
            if(combinationType == CombinationType.QUEUE && !RegularCombinationChecker.containsOnlyJokers(cards)){
                cards = CardValues.getOrderedCards(cards);
            }
            for(Card card : cards){
                card.bringToFront();
                // The x offset comes from the index in the possibly reordered list, so the card at
                // index 2 lands at place.x + 2 * TRANSLATION.
                card.move(place.x + TRANSLATION * cards.indexOf(card),place.y,0,null,(card == newlyAddedCard) ? Speed.MOVE_DURATION : Speed.DEAL_DURATION);
            }
        }
    }

    /**
     * Any lifted card is lowered first so its offset is undone. Then every card gets NONE if the
     * combination is regular, or IRREGULAR to flag it.
     */
    public void showCombinationIsRegular() {
        if(isRegular()){
            for (Card card : cards){
                if(card.getSelection() == Card.Selection.BASE)
                    hideSimpleSelection(card);
                card.setSelection(Card.Selection.NONE);
            }
        } else {
            for (Card card : cards){
                if(card.getSelection() == Card.Selection.BASE)
                    hideSimpleSelection(card);
                card.setSelection(Card.Selection.IRREGULAR);
            }
        }
    }

    public boolean isRegular() {
        return combinationType != null;
    }

    /**
     * The desk hears about irregularity on every check that finds it, but hears of removal only on
     * a change from irregular to regular. A fresh combination starts with a null type, so its
     * first regular check also reports a removal.
     */
    private void checkCombinationType() {
        boolean wasIrregular = (combinationType == null);
        combinationType = RegularCombinationChecker.getRegularCombinationType(cards);
        if(combinationType == null) {
            desk.onIrregularCombinationFound(this);
        }
        else if(wasIrregular) {
            desk.onIrregularCombinationRemoved(this);
        }
    }

    Desk desk;


    /**
     * Stores the state without changing any card highlighting; applyState renders it later.
     */
    public void setStateWithoutGraphicChange(State state){
        myState = state;
    }

    public void applyState(){
        setState(myState);
    }

    /**
     * SELECTABLE refreshes the regular or irregular marking, GOAL_SELECTABLE marks every card as a
     * goal, NOT_SELECTABLE clears all selections, and INVISIBLE_GOAL_SELECTABLE marks cards with
     * the invisible goal. An empty combination moves the desk's empty view in step.
     */
    public void setState(State state) {
            myState = state;
            switch (state) {
                case SELECTABLE:
                    showCombinationIsRegular();
                    if(isEmpty()){
                        desk.unsetEmptyViewGoal();
                    }
                    break;
                case GOAL_SELECTABLE:
                    setSelectableGoal();
                    break;
                case NOT_SELECTABLE:
                    hideAllSelections();
                    break;
                case INVISIBLE_GOAL_SELECTABLE:
                    setSelectableIrregularGoal();
                    break;
            }

    }

    public boolean isSelectableGoal(ArrayList<Card> cards) {
        boolean result = false;
        //needs selected cards, and the desk has to be fully active or this combination has to be added in this round or empty
        if (cards.isEmpty() || (!(desk.getCurrentState() == Desk.DeskState.USER_FULL_ACTIVE || isAddedInThisRound() || isEmpty()))){
            return false;
        }

        // The selected cards come first, then this combination's cards, and the checker judges the
        // merged list as one combination.
        ArrayList<Card> cardList = new ArrayList<>();
        cardList.addAll(cards);
        cardList.addAll(this.cards);
        ///has to make it regular
        if(RegularCombinationChecker.getRegularCombinationType(cardList) != null){
            result = true;
        }
        return result;
    }

    /**
     * An empty combination always qualifies. Otherwise there must be selected cards, and the desk
     * must be fully active or this combination added this round; regularity is not checked.
     */
    public boolean isSelectableGoalButIrregular(ArrayList<Card> cards) {
        return this.cards.isEmpty() ||
                (!(cards.isEmpty() ||
                        !(desk.getCurrentState() == Desk.DeskState.USER_FULL_ACTIVE || isAddedInThisRound())));
    }

    /**
     * Combinations from earlier rounds can be picked only when the desk is fully active; empty
     * ones and ones added this round always can.
     */
    public boolean isSelectable() {
        return ((desk.getCurrentState() == Desk.DeskState.USER_FULL_ACTIVE) || isEmpty() || isAddedInThisRound());
    }

    private void setSelectableGoal() {
        for(Card card : cards){
            card.setSelection(Card.Selection.GOAL);
        }
        if(isEmpty())
            desk.setEmptyViewGoal(true);
    }

    private void setSelectableIrregularGoal() {
        for(Card card : cards){
            card.setSelection(Card.Selection.INVISIBLE_GOAL);
        }
        if(isEmpty())
            desk.setEmptyViewGoal(false);
    }

    private void hideAllSelections() {
        for (Card card : cards) {
            hideSimpleSelection(card);
        }
        if(isEmpty()){
            desk.unsetEmptyViewGoal();
        }
    }

    /**
     * The whole combination is raised so the lifted card is drawn above its neighbours.
     */
    private void showSimpleSelection(Card card) {
        bringCombinationToFront();
        card.setSelection(Card.Selection.BASE);
        card.animate().translationYBy(-SELECT_TRANSLATION).setDuration(Speed.DEAL_DURATION);
    }

    private void bringCombinationToFront() {
        for (Card card : cards){
            card.bringToFront();
        }
    }

    /**
     * The card is lowered only if it was lifted, which keeps each card's lift offsets balanced.
     */
    private void hideSimpleSelection(Card card) {
        if(card.getSelection() == Card.Selection.BASE) {
            card.animate().translationYBy(SELECT_TRANSLATION).setDuration(Speed.DEAL_DURATION);
        }
        card.setSelection(Card.Selection.NONE);
    }

    /**
     * Clears the selection on each removed card and lays the rest out again; unlike removeACard,
     * it does not call desk.onCombinationChanged.
     */
    public void removeSelectedCards(ArrayList<Card> selectedCards) {
        for(Card card : selectedCards){
            cards.remove(card);
            card.setSelection(Card.Selection.NONE);
        }
        checkCombinationType();
        rearrangeCards(null);
    }

    public void onUserSessionStarted() {
        if(isEmpty()){
            desk.showEmptyView(this);
        }
    }
    public void onUserSessionEnded() {
        if(isEmpty()){
            desk.hideEmptyView();
        }
    }

    public State getMyState() {
        return myState;
    }

    public AddState getAddState() {
        return addState;
    }

    public void setAddState(AddState addState) {
        this.addState = addState;
    }

    @Override
    public boolean isRegularCombination() {
        return true;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * Replaces the list outright and wires click handling and type checks, but does not lay the
     * cards out; showAt or moveTo does that.
     */
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
        for (Card card : cards){
            card.setOnClickListener(this);
        }
        checkCombinationType();
    }

    public int getId() {
        return id;
    }

    /**
     * In SELECTABLE a click toggles the clicked card's lift and reports the change. In either goal
     * state the whole combination is reported as the chosen goal, and in NOT_SELECTABLE clicks do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (myState){
            case SELECTABLE:
                ((SoundPlayingActivity) desk.getContext()).playSound(SoundManager.SoundType.CLICK);
                Card card = (Card) view;
                if (card.getSelection() == Card.Selection.BASE) {
                    hideSimpleSelection(card);
                } else {
                    showSimpleSelection(card);
                }
                desk.onSelectionChanged(this);
                break;
            case GOAL_SELECTABLE:
            case INVISIBLE_GOAL_SELECTABLE:
                ((SoundPlayingActivity) desk.getContext()).playSound(SoundManager.SoundType.CLICK);
                desk.onGoalCombinationSelected(this);


        }
    }

}
